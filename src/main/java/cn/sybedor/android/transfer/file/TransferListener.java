package cn.sybedor.android.transfer.file;

import cn.sybedor.android.traffic.ProgressListener;

import java.io.File;

/**
 * Receives a session's file data.
 */
public interface TransferListener {

	/**
	 * Appends the file's bytes from offset on to target.
	 */
	void receive(File target, long offset, ProgressListener listener);
}
