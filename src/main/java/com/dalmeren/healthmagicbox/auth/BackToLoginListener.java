/*
 * Click handler on the registration screen that starts LoginActivity and passes the register
 * activity's username field as the "username" extra.
 */
package com.dalmeren.healthmagicbox.auth;

import android.content.Intent;
import android.view.View;

class BackToLoginListener implements View.OnClickListener {
	final RegisterActivity activity;

	BackToLoginListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intentToStartPage = new Intent(activity, LoginActivity.class);
		intentToStartPage.putExtra("username", activity.username);
		activity.startActivity(intentToStartPage);
	}
}
