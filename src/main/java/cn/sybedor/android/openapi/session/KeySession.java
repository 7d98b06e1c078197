package cn.sybedor.android.openapi.session;

/**
 * A session authorized with keys handed out ahead of time, so no authorization flow runs.
 */
public class KeySession extends AbstractSession {

	public KeySession(AppKeyPair appKeyPair, AccessTokenPair accessTokenPair) {
		super(appKeyPair, accessTokenPair);
	}
}
