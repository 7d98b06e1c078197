package cn.sybedor.android.openapi.auth;

/**
 * The authorization page could not be loaded.
 */
public class AuthError extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthError(String description) {
		super(description);
	}
}
