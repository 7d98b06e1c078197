/*
 * Logs one transfer's progress with its name as the log tag, giving done and total bytes.
 */
package cn.sybedor.android.openapi;

import android.util.Log;

import cn.sybedor.android.traffic.TransferProgress;

/**
 * Logs the progress of one transfer; type 0 is an upload, 1 a download.
 */
public class TransportListener extends TransferProgress {

	private final int type;
	private final String name;

	public TransportListener(int type, String name) {
		this.type = type;
		this.name = name;
	}

	@Override
	public void onDataReceived(long done, long total) {
		// Each callback logs only for its own type, so a type other than 0 or 1 logs nothing.
		if (type == 1)
			Log.v(name, "received " + done + "/" + total);
	}

	@Override
	public void onDataSended(long done, long total) {
		if (type == 0)
			Log.v(name, "sended " + done + "/" + total);
	}
}
