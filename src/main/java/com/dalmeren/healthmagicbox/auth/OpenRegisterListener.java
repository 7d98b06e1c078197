package com.dalmeren.healthmagicbox.auth;

import android.content.Intent;
import android.view.View;

class OpenRegisterListener implements View.OnClickListener {
	final LoginActivity activity;

	OpenRegisterListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View div) {
		Intent i = new Intent(activity, RegisterActivity.class);
		activity.startActivity(i);
	}
}
