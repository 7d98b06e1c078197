/*
 * Login button handler that shows a long toast and then hands off to the login activity's doLogin.
 */
package com.dalmeren.healthmagicbox.auth;

import android.view.View;
import android.widget.Toast;

class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Toast.makeText(activity, "注册中，请稍后。", Toast.LENGTH_LONG).show();
		activity.doLogin();
	}
}
