/*
 * A session's app and access key pairs, and whether it is authorized.
 */
package cn.sybedor.android.openapi.session;

public interface ISession {

	AccessTokenPair getAccessTokenPair();

	AppKeyPair getAppKeyPair();

	boolean isAuthorized();

	void unAuthorize();
}
