package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's ShareSDK, the social sharing service. Here sharing goes through
 * Android's own chooser (see OnekeyShare), which needs no set-up.
 */
public class ShareSDK {

	/** The service would read its app keys here; the chooser has none to read. */
	public static void initSDK(Context context) {
	}
}
