package cn.sybedor.android.sdk.oauth;

/**
 * Invoked if a token expires and should be refreshed.
 */
public interface TokenRefresher {
}
