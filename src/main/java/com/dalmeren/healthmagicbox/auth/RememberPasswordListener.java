/*
 * Checkbox handler: when remember is checked it stores the typed password in preferences and turns
 * auto-login on; when unchecked it stores an empty string and turns auto-login off.
 */
package com.dalmeren.healthmagicbox.auth;

import android.view.View;

class RememberPasswordListener implements View.OnClickListener {
	final LoginActivity activity;

	RememberPasswordListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		String password = activity.passwordField.getText().toString();
		if (activity.rememberBox.isChecked()) {
			activity.preferences.setStringSw(password);
		} else {
			activity.preferences.setStringSw("");
		}
		activity.preferences.setRemAutoLogin(activity.rememberBox.isChecked());
	}
}
