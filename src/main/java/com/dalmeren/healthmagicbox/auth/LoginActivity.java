/*
 * Logs a user in, first against the local database and otherwise through a network login task,
 * then records the identity, starts background syncs and opens HMBMainActivity. doLogin blocks its
 * thread while it polls SyncCallbackImpl objects that the queued tasks report to, with a progress
 * dialog shown. onCreate loads saved preferences and logs in at once when remember is checked.
 * Whenever the window regains focus, background syncing is stopped.
 */
package com.dalmeren.healthmagicbox.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.User;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.dalmeren.healthmagicbox.update.StartupSyncManager;
import com.dalmeren.healthmagicbox.sync.BackgroundSyncThread;
import com.dalmeren.healthmagicbox.sync.HealthService;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.sync.SyncLauncher;
import com.dalmeren.healthmagicbox.task.ConfigurationDownloadTask;
import com.dalmeren.healthmagicbox.task.DownloadUserToPersonsTask;
import com.dalmeren.healthmagicbox.task.LoginTask;
import com.dalmeren.healthmagicbox.task.ReferenceSyncTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.util.BitmapCache;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import java.sql.SQLException;
import java.util.List;

public class LoginActivity extends Activity{
	private static final String TAG = LoginActivity.class.getSimpleName();//log时使用的标志
	/**
	 * Holds the same simple class name as TAG and is used only for the error log in doLogin.
	 */
	private static final String ERROR_TAG = LoginActivity.class.getSimpleName();
	EditText usernameField;
    EditText passwordField;
    TextView forgetPasswordLink;
    UserPrefs preferences;
    CheckBox rememberBox;
	/**
	 * An instance field, so it starts false for each new LoginActivity, and the startup sync in
	 * onCreate runs once per instance.
	 */
	boolean initialized = false;
	StartupSyncManager syncHelper;
	
	/**
	 * Queues a ReferenceSyncTask on the shared pool. A failure to queue is only printed, so login
	 * goes on.
	 */
	private void runBackgroundSync()
	{
		try
		{
			Runnable task = new ReferenceSyncTask(this, new SyncCallbackImpl());
			TimedThreadPool.getInstance().execute(task);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	/**
	 * Runs on the thread that calls it and can wait about 35 seconds in total across its two
	 * polling loops. Each failure shows a toast and returns without opening the main screen,
	 * except the NOMORE case for the person list.
	 */
	protected void doLogin() {
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		
	    // 从服务器端获取配置信息
	  	SyncCallback configurationDownloadHandler = new SyncCallbackImpl();
    	// The configuration download and the username save happen before the empty check, so both
    	// run even when a field is blank.
    	Runnable configurationDownloadTask = new ConfigurationDownloadTask(this, configurationDownloadHandler, username, "", "");
    	TimedThreadPool.getInstance().execute(configurationDownloadTask);
    	preferences.setStringAq(username);
		
		if(username.length()==0||password.length()==0){
			Toast toast=Toast.makeText(getApplicationContext(), "用户名，密码都不能为空！", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		// local login call
		// check if user exists in local sql lite database
		SyncCallback loginHandler = new SyncCallbackImpl();
		// The local query matches this hash, not the typed password, against the password column.
		String passwordHash = User.hashPassword(username, password);
		
		try {
			List<User> users = getDatabaseHelper(this).getUserDao().queryBuilder().where().eq("username", username).and().eq("password", passwordHash)
				.query();
			String token = null;
			// Exactly one local match skips the network login and uses that row's person ID as the
			// token. Zero or several matches go to the server.
			if(users.size() == 1) { 
				token = users.get(0).getPersonID(); // he/she is alreayd logged in or already logged in once
			} else {	
				// he/she has to be logged in
				Runnable task = new LoginTask(username, password, LoginActivity.this, loginHandler);  
				TimedThreadPool.getInstance().execute(task);
								
				int times = 0;
				ServerResponseCode status = loginHandler.getStatus(LoginTask.class, "");
				ProgressDialog pdialog = ProgressDialog.show(this, null, "正在下载中，请稍候...");
				// Polls every 100 ms, or sooner if the callback object is notified, for at most
				// 200 rounds, which is about 20 seconds. A status still WAITING after that falls
				// into the last branch below and shows the generic network failure.
				while(status==ServerResponseCode.WAITING && times < 200) {
					synchronized(loginHandler) {
						try {
							loginHandler.wait(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					status = loginHandler.getStatus(LoginTask.class, "");
					times++;
				}			
				pdialog.dismiss();	
				if(status == ServerResponseCode.FAILED) {
					Toast toast=Toast.makeText(getApplicationContext(), "没有此用户，或者用户名密码不正确！", Toast.LENGTH_SHORT);
					toast.show();
					return;			
				}
				else if(status == ServerResponseCode.NOCONNECTION) {
					Toast toast=Toast.makeText(getApplicationContext(), "网络连接失败，请重试！", Toast.LENGTH_SHORT);
					toast.show();
					return;			
				}
				else if(status != ServerResponseCode.SUCCESS) {
					Toast toast=Toast.makeText(getApplicationContext(), "网络连接失败。", Toast.LENGTH_SHORT);
					toast.show();
					return;			
				}
				
				// After a successful LoginTask the user row is expected locally. If the same query
				// still does not find exactly one row, login stops with the database message.
				users = getDatabaseHelper(this).getUserDao().queryBuilder().where().eq("username", username).and().eq("password", passwordHash).query();
				if(users.size() == 1) { 
					token = users.get(0).getPersonID();
					
					// 下载用户对应的下成员列表
					SyncCallback callbackObject = new SyncCallbackImpl();
					Runnable userToPersonsTask = new DownloadUserToPersonsTask(username, this, callbackObject);
					TimedThreadPool.getInstance().execute(userToPersonsTask);
										
					times = 0;
					status = callbackObject.getStatus(DownloadUserToPersonsTask.class, "");
					// Same polling as above, capped at 150 rounds, which is about 15 seconds.
					while(status==ServerResponseCode.WAITING && times < 150) {
						synchronized(callbackObject) {
							try {
								callbackObject.wait(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						status = callbackObject.getStatus(DownloadUserToPersonsTask.class, "");
						times++;
					}
					
					status = callbackObject.getStatus(DownloadUserToPersonsTask.class, "");
					if(status==ServerResponseCode.SUCCESS) {
						Log.i(TAG, "UserToPersonsDownloadTask done successfully!"); 
						// Starts all syncs for each person linked to this username, in ascending
						// id order.
						List<UserToPersons> allPeople = getDatabaseHelper(this).getUserToPersonsDao().queryBuilder().orderBy("id", true).where().eq("username", username).query();
						for(UserToPersons aPerson: allPeople) {
							SyncLauncher.startAllSyncs(aPerson.getPersonID(), this); 
						}
					}
					else if(callbackObject.getStatus(DownloadUserToPersonsTask.class, "") == ServerResponseCode.NOMORE) {
						Toast toast=Toast.makeText(getApplicationContext(), "没有这个注册用户！", Toast.LENGTH_SHORT);
						toast.show();
					}
					else {
						Toast toast=Toast.makeText(getApplicationContext(), "用户下成员列表不能下载！", Toast.LENGTH_SHORT);
						toast.show();
						return;	
					}
				}
				else {
					Toast toast=Toast.makeText(getApplicationContext(), "数据库连接不上", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
			}
			
			// The password is saved only when remember is checked; otherwise a blank replaces any
			// saved one. The auto-login flag that onCreate reads follows the checkbox.
			if(this.rememberBox.isChecked()) {
				preferences.setStringSw(password);
			}
			else {
				preferences.setStringSw("");
			}
			preferences.setRemAutoLogin(this.rememberBox.isChecked());			
			// record the person id and the user name of the logged-in user
			IdentityManager.getInstance(this).setToken(token, this);		
			IdentityManager.getInstance(this).setUuid(username, this);

			//启动后台同步	
			try
			{
				// Failures while starting sync or initialising the share SDK are logged but do not
				// block opening the main screen.
				runBackgroundSync();
				ShareSDK.initSDK(this);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Log.e(ERROR_TAG, ex.getMessage());
			}
						
			// This activity is not finished here, so it stays on the back stack below the main
			// screen.
			Intent intent = new Intent(this, HMBMainActivity.class);
			startActivity(intent);
			
		}catch(SQLException e){
			Toast toast=Toast.makeText(getApplicationContext(), "登陆中出错，请检查网络", Toast.LENGTH_SHORT);
			toast.show();
            e.printStackTrace();
           
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_login);
		preferences = UserPrefs.getInstance(this);
		usernameField = (EditText)findViewById(R.id.username);
		passwordField = (EditText)findViewById(R.id.password);
		forgetPasswordLink = (TextView)findViewById(R.id.forgetpass);
		BitmapCache.ensureCacheDir(this);		
		rememberBox=(CheckBox)findViewById(R.id.remember);
		rememberBox.setChecked(preferences.isRemAutoLogin());
		
		syncHelper = new StartupSyncManager(this, null);

		if(!initialized) {
			initialized = true;
			syncHelper.start();
		}

		usernameField.setText(preferences.getStringAq());
		// With remember checked, the saved password is filled in and doLogin runs at once, before
		// the button listeners below are attached.
		if(this.rememberBox.isChecked()) {
			passwordField.setText(preferences.getStringSw());
			doLogin();
		}else {
			passwordField.setText("");
		}
			
		rememberBox.setOnClickListener(new RememberPasswordListener(this));
		forgetPasswordLink.setOnClickListener(new OpenForgetPasswordListener(this));
		
		Button loginButton = (Button) findViewById(R.id.loginmain);
		loginButton.setOnClickListener(new LoginClickListener(this));
		Button registerButton = (Button) findViewById(R.id.register);
		registerButton.setOnClickListener(new OpenRegisterListener(this));//跳到注册账号
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		// Takes the username from the launching intent, such as the one NavigateToLoginListener
		// builds, and overrides the saved username set in onCreate.
		String username = getIntent().getStringExtra("username");
		if(username != null){	
			usernameField.setText(username);
		}
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each time the window gains focus, the background sync thread (if one exists) and
		// HealthService are stopped.
		if(hasFocus) {
			if(BackgroundSyncThread.getInstance() != null) {
				BackgroundSyncThread.getInstance().stop();
			}
			stopService(new Intent(this, HealthService.class));
		}
	}
}
