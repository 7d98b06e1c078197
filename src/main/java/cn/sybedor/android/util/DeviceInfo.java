/*
 * Each DeviceInfoKey maps to a value taken from PackageManager, Build, Settings or a system
 * service. getInfo catches any exception and gives null in its place, and get turns that null into
 * "" for use in headers.
 */
package cn.sybedor.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Facts about the app and the device, for request headers and reports.
 */
public class DeviceInfo {

	/**
	 * Like getInfo, but "" instead of null, for header values.
	 */
	public static String get(Context context, DeviceInfoKey key) {
		String value = getInfo(context, key);
		return value == null ? "" : value;
	}

	/**
	 * The value for the key, or null when the device does not tell it.
	 */
	public static String getInfo(Context context, DeviceInfoKey key) {
		try {
			switch (key) {
			case APP_VERSION:
				// versionName can itself be null when the manifest sets none.
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			case SDK_VERSION:
				return String.valueOf(Build.VERSION.SDK_INT);
			case CHANNEL:
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				// The value comes from the manifest's application meta-data under "channel", and
				// Bundle.getString gives null when that entry is not a string.
				return info.metaData == null ? null : info.metaData.getString("channel");
			case DEVICE_ID:
				return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			case DEVICE_MODEL:
				return Build.MODEL;
			case APP_PACKAGE:
				return context.getPackageName();
			case SCREEN_SIZE:
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// The size is the current display in pixels, so rotating the device swaps the two
				// numbers, for example from 1080x1920 to 1920x1080.
				return dm.widthPixels + "x" + dm.heightPixels;
			case OPERATORS:
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				return tm == null ? null : tm.getNetworkOperatorName();
			case PROCESS_NAME:
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// The process name is found by matching this process's pid against the running
				// processes, and null is returned when the list is unavailable or has no match.
				List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
				if (processes != null) {
					for (ActivityManager.RunningAppProcessInfo p : processes) {
						if (p.pid == Process.myPid())
							return p.processName;
					}
				}
				return null;
			}
		} catch (Exception e) {
			// an unknown value is reported as null
		}
		// This line is reached by a key with no case above, or after an exception.
		return null;
	}
}
