package cn.sybedor.android.sdk.oauth;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the app token and the access token that go with every request.
 */
public abstract class BaseSession {

	private final AppToken appToken;
	private AccessToken accessToken;
	private final TokenRefresher refresher;

	public BaseSession(AppToken appToken, AccessToken accessToken, TokenRefresher refresher) {
		this.appToken = appToken;
		this.accessToken = accessToken;
		this.refresher = refresher;
	}

	public BaseSession(String appKey, String appSecret, TokenRefresher refresher) {
		this(new AppToken(appKey, appSecret), null, refresher);
	}

	public final boolean isAuth() {
		return appToken != null && accessToken != null;
	}

	public final void unAuth() {
		accessToken = null;
	}

	public final void setAuthToken(String key, String secret) {
		accessToken = new AccessToken(key, secret);
	}

	/**
	 * Adds the consumer key and the access token to a request's parameters.
	 */
	public final void addAuthParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("oauth_consumer_key", appToken == null ? "" : appToken.first));
		params.add(new BasicNameValuePair("oauth_token", accessToken == null ? "" : accessToken.first));
	}
}
