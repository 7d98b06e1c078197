/*
 * A mutable holder for a token string, a uid and an expiry count, which start as empty strings and
 * zero until their setters are called.
 */
package cn.sybedor.android.openapi.auth;

public class TokenInfo {
	private String token = "";
	
	private String uid = "";

	private long expiresIn = 0;

	public final String getToken() {
		return token;
	}

	public final void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final long getExpiresIn() {
		return expiresIn;
	}
	
	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final String getUid() {
		return uid;
	}
}
