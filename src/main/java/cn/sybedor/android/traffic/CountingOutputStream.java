/*
 * Counts bytes pushed through a wrapped output stream, passing each write's byte count to the
 * transfer counter and to the listener as sent or received bytes, depending on isSend.
 */
package cn.sybedor.android.traffic;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

    private final boolean isSend;
    private final TransferCounter counter;
    private final ProgressListener listener;

    public CountingOutputStream(final OutputStream out,
            final TransferCounter counter, ProgressListener listener, boolean isSend) {
        super(out);
        this.counter = counter;
        this.listener = listener;
        this.isSend = isSend;
    }

    private void addCount(long bytes) {
        if (bytes >= 0) {
            if (counter != null) {
                counter.recordBytes(bytes);
            }
            if (listener != null) {
                if (isSend)
                    listener.sended(bytes);
                else
                    listener.received(bytes);
            }
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        addCount(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Writes the whole range to the wrapped stream in one call, rather than byte by byte as
        // FilterOutputStream's default does, and counts len only after the write returns, so a
        // write that throws is not counted.
        out.write(b, off, len);
        addCount(len);
    }
}
