/*
 * Opens ForgetPasswordActivity from the login screen and passes the username field's text, read at
 * click time, as the "username" extra.
 */
package com.dalmeren.healthmagicbox.auth;

import android.content.Intent;
import android.view.View;

class OpenForgetPasswordListener implements View.OnClickListener {
	final LoginActivity activity;

	OpenForgetPasswordListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity,
				ForgetPasswordActivity.class);
		intent.putExtra("username", activity.usernameField.getText()
				.toString());
		activity.startActivity(intent);
	}
}
