/*
 * Uploads a file to a path under a numeric id, returning a KssTask.
 */
package cn.sybedor.android.transfer;

import cn.sybedor.android.traffic.ProgressListener;
import cn.sybedor.android.transfer.kss.KssInfo;

import java.io.File;

public interface Uploader {
	KssTask upload(File file, String path, ProgressListener listener, int id, KssInfo kssInfo);
}
