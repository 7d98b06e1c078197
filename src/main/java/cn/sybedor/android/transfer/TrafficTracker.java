/*
 * Listener for one part of a transfer that turns absolute positions into deltas: setReceivePos and
 * setSendPos subtract the bytes this tracker has already seen and pass on only the difference.
 * Received deltas also go into the owner's shared count, so several trackers add up to one file
 * total. The constructor reports position 0 in both directions.
 */
package cn.sybedor.android.transfer;

import cn.sybedor.android.traffic.ProgressListener;

final class TrafficTracker implements ProgressListener {
	
	private FileTrafficStats owner;
	
	private long sendedBytes;
	private long receivedBytes;
	
	TrafficTracker(FileTrafficStats owner) {
		this.owner = owner;
		this.sendedBytes = 0;
		this.receivedBytes = 0;
		setSendPos(0);
		setReceivePos(0);
	}

	@Override
	public final void received(long byteN) {
		owner.receivedBytes += byteN;
		owner.listener.received(byteN);
		receivedBytes += byteN;
	}

	@Override
	public final void sended(long byteN) {
		owner.listener.sended(byteN);
		sendedBytes += byteN;
	}

	@Override
	public final void setReceivePos(long pos) {
		long byteN = pos - receivedBytes;
		owner.receivedBytes += byteN;
		owner.listener.received(byteN);
		receivedBytes += byteN;
	}

	@Override
	public final void setReceiveTotal(long length) {
		owner.setReceiveTotal(length);
	}

	@Override
	public final void setSendPos(long pos) {
		long byteN = pos - sendedBytes;
		owner.listener.sended(byteN);
		sendedBytes += byteN;
	}

	@Override
	public final void setSendTotal(long length) {
		owner.noop();
	}

}
