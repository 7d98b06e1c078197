/*
 * TransferProgress with empty data callbacks, substituted when an upload is given no listener.
 */
package cn.sybedor.android.transfer;

import cn.sybedor.android.traffic.TransferProgress;

final class NoOpUploadProgress extends TransferProgress {

	@Override
	public final void onDataReceived(long done, long total) {
	}

	@Override
	public final void onDataSended(long done, long total) {
	}

}
