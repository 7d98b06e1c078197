package cn.sybedor.android.openapi.session;

/**
 * The application key and secret the cloud store issued for the app.
 */
public class AppKeyPair {
	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
