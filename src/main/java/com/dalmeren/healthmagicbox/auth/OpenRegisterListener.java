/*
 * Opens RegisterActivity from the login screen with a plain intent; unlike the forgot-password
 * path, it passes no username.
 */
package com.dalmeren.healthmagicbox.auth;

import android.content.Intent;
import android.view.View;

class OpenRegisterListener implements View.OnClickListener {
	final LoginActivity activity;

	OpenRegisterListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}
}
