package cn.sybedor.android.transfer;

import cn.sybedor.android.transfer.file.DownloadInfo;
import cn.sybedor.android.transfer.file.TransferListener;

/**
 * getInfo returns a DownloadInfo, not a TransferInfo.
 */
public interface TransferSession {
	
	TransferListener getListener();
	DownloadInfo getInfo();
	
}
