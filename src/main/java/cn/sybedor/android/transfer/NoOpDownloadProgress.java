/*
 * TransferProgress whose data callbacks do nothing, used for downloads when the caller passes no
 * listener.
 */
package cn.sybedor.android.transfer;

import cn.sybedor.android.traffic.TransferProgress;

final class NoOpDownloadProgress extends TransferProgress {

	@Override
	public final void onDataReceived(long done, long total) {
	}

	@Override
	public final void onDataSended(long done, long total) {
	}

}
