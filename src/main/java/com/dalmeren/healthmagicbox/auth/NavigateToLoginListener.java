/*
 * Opens LoginActivity with the typed username in the "username" extra; LoginActivity.onResume
 * copies that extra into its username field.
 */
package com.dalmeren.healthmagicbox.auth;

import android.content.Intent;
import android.view.View;

class NavigateToLoginListener implements View.OnClickListener{
	final ForgetPasswordActivity activity;
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, com.dalmeren.healthmagicbox.auth.LoginActivity.class);
		intent.putExtra("username",activity.usernameView.getText().toString());
		activity.startActivity(intent);
	}
	NavigateToLoginListener(ForgetPasswordActivity forgetpassword){
		activity = forgetpassword;
	}
}
