/*
 * Shows the forgotten-password screen with the username prefilled from the "username" intent
 * extra. Its views and callback are package-visible so its two listeners can read them. One
 * listener returns to the login screen carrying the username back; the other handles submission.
 */
package com.dalmeren.healthmagicbox.auth;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;

public class ForgetPasswordActivity extends BaseActivity {
	TextView usernameView;
	TextView emailView;
	protected SyncCallback callback = new SyncCallbackImpl();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forgetpassword);
		setupCloseButtons(this);
		usernameView = (TextView) findViewById(R.id.forget_username);
		emailView = (TextView) findViewById(R.id.forget_email);
		String uname = getIntent().getStringExtra("username");
		usernameView.setText(uname);
		Button loginButton = (Button) findViewById(R.id.forget_login);
		loginButton.setOnClickListener(new NavigateToLoginListener(this));
		Button submit = (Button) findViewById(R.id.forget_submit);
		submit.setOnClickListener(new ForgetPasswordClickListener(this));
	}
}
