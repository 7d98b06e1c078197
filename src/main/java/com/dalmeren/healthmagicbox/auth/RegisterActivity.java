/*
 * Shows the registration screen and checks its form. validateInput copies the five inputs into
 * fields and applies its checks in order, stopping at the first failure with a toast and false.
 * onCreate attaches the register button's listener and the back-to-login listener.
 */
package com.dalmeren.healthmagicbox.auth;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;

public class RegisterActivity extends BaseActivity {
	protected static final String TAG = RegisterActivity.class.getSimpleName();  //日志使用
	/**
	 * Filled by validateInput even when it returns false, so these fields hold the last values
	 * read from the form.
	 */
	String username;
	String password;
	String passwordConfirmation;
	String email;
	String phone;
	
	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	/**
	 * The check order decides which message appears when several inputs are wrong: username,
	 * password presence, match, length, email presence, email format, then phone.
	 */
	protected boolean validateInput() {
		username = ((TextView) findViewById(R.id.username)).getText().toString();  //获得注册界面用户的输入的信息
		password = ((TextView) findViewById(R.id.password)).getText().toString();
		passwordConfirmation = ((TextView) findViewById(R.id.norpassword)).getText().toString();		
		email = ((TextView) findViewById(R.id.email)).getText().toString();
		phone = ((TextView) findViewById(R.id.phone)).getText().toString();		
		//首先验证用户名和密码是否为空
		if(username==null||username.length()==0){	
			Toast toast=Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		if(password==null||password.length()==0||passwordConfirmation==null||passwordConfirmation.length()==0){	
			Toast toast=Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		
		if(!password.equals(passwordConfirmation)) {
			Toast toast=Toast.makeText(getApplicationContext(), "密码不相同", Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		
		// Checked after the match, so a short pair that differs gets the mismatch message first.
		if(password.length()<6){
			Toast toast=Toast.makeText(getApplicationContext(), "密码至少六位！", Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		
		if(email==null||email.length()==0) {
			Toast toast=Toast.makeText(getApplicationContext(), "电子邮件必须填写", Toast.LENGTH_SHORT);
			toast.show();
			return false;
		} 
		
		// Only checks that '@' and '.' appear somewhere, so "a.b@c" passes.
		if(email.indexOf('@')<0 || email.indexOf('.')<0) {
			Toast toast=Toast.makeText(getApplicationContext(), "电子邮件必须填写正确，格式必须是xxx@xxx.xxx", Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		
		// Counts characters, not digits, so any text of 11 or more characters passes.
		if(phone == null || phone.length()<11) {
			Toast toast=Toast.makeText(getApplicationContext(), "手机号位数不够，至少11位", Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_register);
		  
		setupCloseButtons(this); //添加关闭按钮
		
		Button login = (Button) findViewById(R.id.loginmain);
		login.setOnClickListener(new BackToLoginListener(this)); //返回到登陆界面
		Button submit = (Button) findViewById(R.id.register);
		submit.setOnClickListener(new RegisterSubmitListener(this));
	}
}
