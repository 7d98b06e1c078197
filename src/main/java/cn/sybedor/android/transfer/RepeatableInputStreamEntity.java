package cn.sybedor.android.transfer;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

/**
 * Marks the stream when built and, where the stream supports that, resets it before every read,
 * so the body can be sent more than once.
 */
public class RepeatableInputStreamEntity extends InputStreamEntity {

	private final InputStream input;

	public RepeatableInputStreamEntity(InputStream instream, long length) {
		super(instream, length);
		// The mark limit is an int, so lengths above Integer.MAX_VALUE are capped there.
		instream.mark((int) Math.min(Integer.MAX_VALUE, length));
		this.input = instream;
	}

	@Override
	public InputStream getContent() {
		try {
			if (input.markSupported())
				input.reset();
			return super.getContent();
		} catch (Throwable e) {
			throw rethrow(e);
		}
		
	}

	@Override
	public boolean isRepeatable() {
		return super.isRepeatable() || input.markSupported();
	}

	@Override
	public void writeTo(OutputStream outstream) {
		try {
			if (input.markSupported())
				input.reset();
			super.writeTo(outstream);
		} catch (Throwable e) {
			throw rethrow(e);
		}
		
	}
	
	@SuppressWarnings({"unchecked"})
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

}
