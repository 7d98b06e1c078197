package cn.sybedor.android.traffic;

/**
 * A cipher that data is written into and read out of, for data streamed on the wire.
 */
public interface StreamCipher extends Cloneable {

    void reset();

    void seek(long dst);

    void write(byte[] in, int offset, int length);

    int read(byte[] out, int offset, int length);

    boolean canSeek();

    void clear();

    Object clone();

    int remaining();

    boolean keepsLength();
}
