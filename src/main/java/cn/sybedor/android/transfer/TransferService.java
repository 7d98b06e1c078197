/*
 * Remote side of transfers: opens sessions, builds transfer info, registers uploaded file ids,
 * names itself.
 */
package cn.sybedor.android.transfer;

import cn.sybedor.android.transfer.kss.KssInfo;

public interface TransferService {
	TransferSession openSession(String remotePath, int rev);
	
	TransferInfo createInfo(KssInfo kss, long size, String rev);
	void register(String fileId, String rev);
	
	String getName();
}
