package cn.sybedor.android.openapi.session;

/**
 * The access key and secret that authorize requests on the user's store.
 */
public class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
