package cn.sybedor.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A handler whose calls run on its looper thread while the caller waits for the result.
 */
public class SyncHandler extends Handler {

	public SyncHandler(Looper looper) {
		super(looper);
	}

	/**
	 * Subclasses handle their codes here and pass the rest up.
	 */
	public Object handleCall(int code, Object... arguments) {
		throw new IllegalArgumentException("Unknown call " + code);
	}

	/**
	 * Runs handleCall on the looper thread and returns its result; what it throws is thrown here.
	 * An interrupted wait is thrown on as an InterruptedException.
	 */
	public Object sendAndWait(final int code, final Object... arguments) {
		if (Looper.myLooper() == getLooper())
			return handleCall(code, arguments);
		final Object[] result = new Object[1];
		final Throwable[] error = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		post(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = handleCall(code, arguments);
				} catch (Throwable e) {
					error[0] = e;
				} finally {
					done.countDown();
				}
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			throw rethrow(e);
		}
		if (error[0] != null)
			throw rethrow(error[0]);
		return result[0];
	}

	@SuppressWarnings({"unchecked"})
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
