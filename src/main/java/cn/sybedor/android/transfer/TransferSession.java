package cn.sybedor.android.transfer;

import cn.sybedor.android.transfer.file.TransferListener;
import cn.sybedor.android.transfer.file.TransferTracker;

/**
 * getInfo returns a TransferTracker, not a TransferInfo.
 */
public interface TransferSession {
	
	TransferListener getListener();
	TransferTracker getInfo();
	
}
