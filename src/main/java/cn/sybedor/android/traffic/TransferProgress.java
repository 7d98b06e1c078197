/*
 * Subclasses supply the two callbacks. Every count change, whether a byte count is added or a
 * position is set outright, updates the field first and then calls back with the current total.
 * Setting a total only stores it, and it is reported with the next count change.
 */
package cn.sybedor.android.traffic;

/**
 * Keeps the counts of a transfer and reports each change as done/total.
 */
public abstract class TransferProgress implements ProgressListener {

    private long received;
    /**
     * -1 stands for a total not given yet, and any callback fired before setReceiveTotal or
     * setSendTotal passes that -1 on.
     */
    private long receiveTotal = -1;
    private long sended;
    private long sendTotal = -1;

    public abstract void onDataReceived(long done, long total);

    public abstract void onDataSended(long done, long total);

    @Override
    public void received(long byteN) {
        received += byteN;
        onDataReceived(received, receiveTotal);
    }

    @Override
    public void sended(long byteN) {
        sended += byteN;
        onDataSended(sended, sendTotal);
    }

    @Override
    public void setReceivePos(long pos) {
        received = pos;
        onDataReceived(received, receiveTotal);
    }

    @Override
    public void setReceiveTotal(long length) {
        receiveTotal = length;
    }

    @Override
    public void setSendPos(long pos) {
        sended = pos;
        onDataSended(sended, sendTotal);
    }

    @Override
    public void setSendTotal(long length) {
        sendTotal = length;
    }

    public long getReceived() {
        return received;
    }

    public long getSended() {
        return sended;
    }
}
