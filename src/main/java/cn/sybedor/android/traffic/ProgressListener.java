package cn.sybedor.android.traffic;

/**
 * Told how many bytes move, or where a transfer stands, while data goes up or down.
 */
public interface ProgressListener {

    void received(long byteN);

    void sended(long byteN);

    void setReceivePos(long pos);

    void setReceiveTotal(long length);

    void setSendPos(long pos);

    void setSendTotal(long length);
}
