package cn.sybedor.android.openapi.session;

import android.content.Context;

import cn.sybedor.android.sdk.oauth.AccessToken;
import cn.sybedor.android.sdk.oauth.AppToken;
import cn.sybedor.android.sdk.oauth.BaseSession;
import cn.sybedor.android.sdk.oauth.TokenRefresher;

/**
 * Keeps its own AppKeyPair and AccessTokenPair alongside the tokens held by BaseSession. Every
 * setter below changes both together.
 */
public abstract class AbstractSession extends BaseSession implements ISession {
	private final AppKeyPair appKeyPair;

	private AccessTokenPair accessTokenPair = null;

	/**
	 * <p>
	 * Creates an unauthorized session. To make it usable, you must follow the
	 * access token retrieval flow and provide the access token using
	 * {@link #setAccessTokenPair(AccessTokenPair)}.
	 * </p>
	 * 
	 * @param appKeyPair
	 *            Contains the application key and secret/private access
	 *            information needed to perform api call
	 */
	public AbstractSession(AppKeyPair appKeyPair) {
		// Every constructor except the key/secret one ends in the three-argument constructor.
		this(appKeyPair, (TokenRefresher) null);
	}
	
	/**
	 * <p>
	 * Creates an unauthorized session. To make it usable, you must follow the
	 * access token retrieval flow and provide the access token using
	 * {@link #setAccessTokenPair(AccessTokenPair)}.
	 * </p>
	 * 
	 * @param appKeyPair
	 *            Contains the application key and secret/private access
	 *            information needed to perform api call
	 * @param tokensRefresher
	 *            invoked if token expire and we should refresh it
	 */
	public AbstractSession(AppKeyPair appKeyPair,
			TokenRefresher tokensRefresher) {
		this(appKeyPair, null, tokensRefresher);
	}
	
	/**
	 * <p>
	 * Create a session with the given {@link AppKeyPair} and
	 * {@link AccessTokenPair}.
	 * </p>
	 * 
	 * @param appKeyPair
	 *            Contains the application key and secret/private access
	 *            information needed to perform api call
	 * @param accessTokenPair
	 *            an OAuth access token
	 */
	public AbstractSession(AppKeyPair appKeyPair,
			AccessTokenPair accessTokenPair){
		this(appKeyPair, accessTokenPair, null);
	}

	/**
	 * <p>
	 * Create a session with the given {@link AppKeyPair} and
	 * {@link AccessTokenPair}.
	 * </p>
	 * 
	 * @param appKeyPair
	 *            Contains the application key and secret/private access
	 *            information needed to perform api call
	 * @param accessTokenPair
	 *            an OAuth access token
	 * @param tokensRefresher
	 *            invoked if token expire and we should refresh it
	 */
	public AbstractSession(AppKeyPair appKeyPair,
			AccessTokenPair accessTokenPair, TokenRefresher tokensRefresher) {
		// Null pairs become null tokens in BaseSession, giving an unauthorized session.
		super(appKeyPair != null ? new AppToken(appKeyPair.key, appKeyPair.secret) : null,
				accessTokenPair != null ? new AccessToken(accessTokenPair.key, accessTokenPair.secret) : null,
				tokensRefresher);
		this.appKeyPair = appKeyPair;
		this.accessTokenPair = accessTokenPair;
	}

	/**
	 * <p>
	 * Create an unauthorized session with the given app token.
	 * </p>
	 * 
	 * @param authPair the appKey and appScrect
	 */
	public AbstractSession(AppToken authPair){
		// The AppToken's first and second values are taken as key and secret.
		this(authPair != null ? new AppKeyPair(authPair.first, authPair.second) : null);
	}

	/**
	 * <p>
	 * Create an unauthorized session with the given app key and secret.
	 * </p>
	 * 
	 * @param appKey the appKey
	 * @param appSecret the appScrect
	 * @param tokensRefresher
	 *            invoked if token expire and we should refresh it
	 */
	public AbstractSession(String appKey, String appSecret, TokenRefresher tokensRefresher) {
		// Builds the AppKeyPair from the raw strings and leaves accessTokenPair null, so the
		// session starts unauthorized.
		super(appKey, appSecret, tokensRefresher);
		this.appKeyPair = new AppKeyPair(appKey, appSecret);
	}

	@Override
	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	@Override
	public AppKeyPair getAppKeyPair() {
		return appKeyPair;
	}

	@Override
	public boolean isAuthorized() {
		// Needs both the local pair and BaseSession's own state. unAuthorize clears both.
		return null != accessTokenPair && isAuth();
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		// Null is rejected here. Clearing authorization goes through unAuthorize instead.
		if (accessTokenPair == null) {
			throw new IllegalArgumentException(
					"'accessTokenPair' must be non-null");
		}
		this.accessTokenPair = accessTokenPair;
		// Keeps BaseSession's token in step with the local field.
		setAuthToken(accessTokenPair.key, accessTokenPair.secret);
	}

	@Override
	public void unAuthorize() {
		unAuth();
		this.accessTokenPair = null;
	}
	
	/**
	 * 开始授权流程
	 * @param context app的Context对象，用于启动授权流程界面
	 */
	public void startAuthForResult(Context context) {
		
	}
	
	/**
	 * 开始授权流程
	 * @param context app的Context对象，用于启动授权流程界面
	 * @param requestCode auth成功后onActivityResult会放回的请求码
	 */
	public void startAuthForResult(Context context, int requestCode) {
		
	}
}
