package cn.sybedor.android.openapi.auth;

/**
 * The token exchange failed; type tells the kind of failure (0 a server error, 1 the network).
 */
public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthException(String message, byte type) {
		super(message);
	}

	public AuthException(String message, byte type, Throwable cause) {
		super(message, cause);
	}
}
