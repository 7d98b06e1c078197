package cn.sybedor.android.sdk.oauth;

import android.util.Pair;

/**
 * The application's consumer key (first) and secret (second).
 */
public class AppToken extends Pair<String, String> {

	public AppToken(String key, String secret) {
		super(key, secret);
	}
}
