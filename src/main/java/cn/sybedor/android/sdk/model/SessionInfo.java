package cn.sybedor.android.sdk.model;

/**
 * Body of a refused request: the token the server no longer accepts.
 */
public class SessionInfo {
	public String oauthToken;
}
