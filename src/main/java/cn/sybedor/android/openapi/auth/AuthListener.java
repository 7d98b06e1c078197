package cn.sybedor.android.openapi.auth;

import android.os.Bundle;

/**
 * Told how the authorization dialog ended.
 */
public interface AuthListener {

	void onComplete(Bundle values);

	void onCancel();

	void onError(AuthException e);

	void onError(AuthError e);
}
