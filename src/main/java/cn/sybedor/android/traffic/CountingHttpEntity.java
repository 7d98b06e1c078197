/*
 * Wraps an HTTP entity so that the bytes read from it or written through it are counted and
 * reported. The first call to getContent or writeTo reports the entity length to the listener as
 * the send or receive total. It then wraps the stream in a counting stream that feeds the counter
 * and listener. The wrapped flag limits this to one stream per entity.
 */
package cn.sybedor.android.traffic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class CountingHttpEntity extends HttpEntityWrapper {

    private final TransferCounter counter;
    private final ProgressListener listener;
    private final boolean isSend;
    /**
     * Set once either getContent or writeTo has wrapped a stream; after that, both methods pass
     * their streams through without counting.
     */
    private boolean wrapped;

    public CountingHttpEntity(HttpEntity wrapped, TransferCounter counter,
            ProgressListener listener, boolean isSend) {
        super(wrapped);
        this.counter = counter;
        this.listener = listener;
        this.isSend = isSend;
        this.wrapped = false;
    }

    @Override
    public InputStream getContent() throws IOException {
        InputStream ret = super.getContent();

        if (wrapped == false) {
            if (listener != null) {
                // getContentLength can be negative when the length is unknown, and that value is
                // passed to the listener as it is.
                if (isSend)
                    listener.setSendTotal(getContentLength());
                else
                    listener.setReceiveTotal(getContentLength());
            }
            ret = new CountingInputStream(ret, counter, listener, isSend);
            wrapped = true;
        }

        return ret;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {

        if (wrapped == false) {
            if (listener != null) {
                if (isSend)
                    listener.setSendTotal(getContentLength());
                else
                    listener.setReceiveTotal(getContentLength());
            }
            outputStream = new CountingOutputStream(outputStream, counter,
                    listener, isSend);
            wrapped = true;
        }

        super.writeTo(outputStream);
    }
}
