/*
 * Counts bytes pulled through a wrapped input stream. Each successful read or skip adds its byte
 * count to a running total and passes the same count to the transfer counter and to the listener,
 * as sent or received bytes depending on isSend. Mark and reset keep the running total aligned
 * with the stream position, and reset reports the restored position to the listener.
 */
package cn.sybedor.android.traffic;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {

    private final TransferCounter counter;
    private final ProgressListener listener;
    private final boolean isSend;
    /**
     * Bytes read or skipped so far, moved back by reset to the value saved at mark; it tracks the
     * wrapped stream's position.
     */
    private long count;
    private long markPosition;

    protected CountingInputStream(final InputStream in,
            final TransferCounter counter, ProgressListener listener, boolean isSend) {
        super(in);
        this.count = 0;
        this.markPosition = 0;
        this.counter = counter;
        this.listener = listener;
        this.isSend = isSend;
    }

    private void addCount(long bytes) {
        // Negative values are dropped, so addCount never lowers the total; only reset moves it
        // back.
        if (bytes >= 0) {
            count += bytes;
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
    public synchronized void mark(final int readlimit) {
        super.mark(readlimit);
        markPosition = count;
    }

    @Override
    public int read() throws IOException {
        int result = super.read();
        if (result != -1) {
            addCount(1);
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = super.read(b, off, len);
        // A return of 0, or -1 at end of stream, adds nothing.
        if (result > 0) {
            addCount(result);
        }
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        count = markPosition;
        if (listener != null) {
            if (isSend)
                listener.setSendPos(count);
            else
                listener.setReceivePos(count);
        }
    }

    @Override
    public long skip(final long n) throws IOException {
        long result = super.skip(n);
        if (result > 0) {
            addCount(result);
        }
        return result;
    }
}
