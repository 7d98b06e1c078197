package cn.sybedor.android.openapi.auth;

/**
 * The access token an authorization code is exchanged for.
 */
public class AuthToken extends TokenInfo {
}
