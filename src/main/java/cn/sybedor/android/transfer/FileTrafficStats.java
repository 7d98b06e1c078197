/*
 * Keeps one received-byte count that every tracker it creates adds to, and forwards to one
 * listener; setReceiveTotal adds that count to the given length, so a resumed part reports the
 * whole file's total.
 */
package cn.sybedor.android.transfer;

import cn.sybedor.android.traffic.ProgressListener;

/**
 * 为了完成断点续传功能，底层接收/发送数据的API
 * 会根据 当前数据位置/总数据长度 来设置状态。但如果
 * 这些数据属于同一个文件，就有可能导致状态跳变，
 * 产生符号错误甚至负数结果。
 * 
 * 此类为同一个文件数据提供一个互相独立的统计。方便中间调用
 * 
 *
 */
public class FileTrafficStats {

	long receivedBytes;
	final ProgressListener listener;
	
	public FileTrafficStats(ProgressListener listener) {
		this.listener = listener;
	}
	
	public static void noop() {}

	public final ProgressListener newTracker() {
		return new TrafficTracker(this);
	}

	public final void setReceiveTotal(long length) {
		listener.setReceiveTotal(receivedBytes + length);
	}

	public final void setSendPos(long position) {
		listener.setSendPos(position);
	}

}
