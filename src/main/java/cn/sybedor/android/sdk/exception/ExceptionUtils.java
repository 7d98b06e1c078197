package cn.sybedor.android.sdk.exception;

import java.io.IOException;

public class ExceptionUtils {

	/**
	 * True when the error or one of its causes is an I/O failure, i.e. the network.
	 */
	public static boolean isNetworkError(Throwable e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof IOException)
				return true;
		}
		return false;
	}
}
