package cn.sybedor.android.sdk.oauth;

import android.util.Pair;

/**
 * The access token key (first) and secret (second) a user's session is granted.
 */
public class AccessToken extends Pair<String, String> {

	public AccessToken(String key, String secret) {
		super(key, secret);
	}
}
