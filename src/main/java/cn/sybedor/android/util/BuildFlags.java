package cn.sybedor.android.util;

/**
 * Build switches, read from the system properties of the same name ("true" turns one on).
 */
public class BuildFlags {

	public static boolean isEnabled(String name) {
		return Boolean.getBoolean(name);
	}
}
