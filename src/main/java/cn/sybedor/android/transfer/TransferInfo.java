/*
 * Read-only view of a transfer's KssState, its hash and its path.
 */
package cn.sybedor.android.transfer;

import cn.sybedor.android.transfer.kss.KssState;

public interface TransferInfo {

	KssState getState();
	
	String getHash();
	
	String getPath();
}
