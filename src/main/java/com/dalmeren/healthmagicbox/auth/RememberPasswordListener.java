package com.dalmeren.healthmagicbox.auth;

import android.view.View;

class RememberPasswordListener implements View.OnClickListener {
	final LoginActivity activity;

	RememberPasswordListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View page) {
		String password = activity.passwordField.getText().toString();
		if (activity.rememberBox.isChecked()) {
			activity.preferences.setSavedPassword(password);
		} else {
			activity.preferences.setSavedPassword("");
		}
		activity.preferences.setRememberPassword(activity.rememberBox.isChecked());
	}
}
