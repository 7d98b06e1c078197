package cn.sybedor.android.util;

public class Clock {

	/**
	 * Wall-clock time in milliseconds.
	 */
	public static long now() {
		return System.currentTimeMillis();
	}
}
