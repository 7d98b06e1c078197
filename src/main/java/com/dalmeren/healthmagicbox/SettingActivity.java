/*
 * Sets up the settings screen: the close buttons from BaseActivity, plus the password and logout
 * buttons, whose listeners receive this activity. It needs no person id, so it never calls
 * loadPersonId.
 */
package com.dalmeren.healthmagicbox;

import android.os.Bundle;
import android.widget.Button;

import com.dalmeren.healthmagicbox.base.BaseActivity;

/**
 * 设置：修改密码（两次输入的检查）和注销。
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setupCloseButtons(this);

		Button passwordButton = (Button) findViewById(R.id.setting_password);
		passwordButton.setOnClickListener(new PasswordCheckClickListener(this));
		Button logoutButton = (Button) findViewById(R.id.setting_logout);
		logoutButton.setOnClickListener(new LogoutClickListener(this));
	}
}
