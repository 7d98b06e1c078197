/*
 * Downloads a remote path at a revision into a local file, reporting progress.
 */
package cn.sybedor.android.transfer;

import cn.sybedor.android.traffic.ProgressListener;

import java.io.File;

public interface FileDownloader {
	File download(String remotePath, int rev, File file, boolean rename, ProgressListener listener);
}
