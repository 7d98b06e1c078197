/*
 * Registers a new account when submit is pressed and the activity's input check passes. It builds
 * a User from the form, sends it through a RegisterUserTask on the shared pool, and blocks while
 * polling a fresh callback for up to about ten seconds. On SUCCESS it writes the user, a self link
 * in UserToPersons and a default PersonProfile to the local database, and queues a background sync
 * or upload after each of the last two. Every other outcome only shows a toast.
 */
package com.dalmeren.healthmagicbox.auth;

import android.view.View;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.pojo.User;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.RegisterUserTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.task.UploadPersonProfileTask;
import com.dalmeren.healthmagicbox.task.UserPersonSyncTask;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

class RegisterSubmitListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterSubmitListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (activity.validateInput()) {
			User user = new User();
			user.setEmail(activity.email);
			user.setPassword(activity.password);
			user.setUsername(activity.username);
			user.setPhonenum(activity.phone);
			// The person ID from createDeviceId is the key shared by the user row, the
			// UserToPersons link and the profile created below.
			user.setPersonID(IdentityManager.createDeviceId(activity));
			// A new callback is made per click, unlike the forgot-password screen's shared one, so
			// no reset is needed before polling.
			SyncCallback callback = new SyncCallbackImpl();
			RegisterUserTask task = new RegisterUserTask(activity, user,
					callback);
			TimedThreadPool.getInstance().execute(task);
			ServerResponseCode code = callback.getStatus(
					RegisterUserTask.class, "");
			int counter = 0;
			// A hundred rounds of wait(100) cap the wait near 10 seconds; a status still WAITING
			// after that reaches the final else and its network toast.
			while (code == ServerResponseCode.WAITING && counter < 100) {
				synchronized (callback) {
					try {
						callback.wait(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				code = callback.getStatus(RegisterUserTask.class, "");
				counter++;
			}
			if (code == ServerResponseCode.NOMORE) {
				Toast.makeText(activity.getApplicationContext(), "用户名太好，已经有人用了！",
						Toast.LENGTH_SHORT).show();
			} else if (code == ServerResponseCode.FAILED) {
				Toast.makeText(activity.getApplicationContext(), "注册失败，请与客服联系！",
						Toast.LENGTH_SHORT).show();
			} else if (code == ServerResponseCode.SUCCESS) {
				try {
					Dao<User, Integer> userDao = activity
							.getDatabaseHelper(activity).getUserDao();
					// the local copy keeps only the hash of the password
					user.setPassword(User.hashPassword(user.getUsername(), user.getPassword()));
					// If this or any later create throws SQLException, the remaining steps and the
					// success toast are skipped, but tasks already queued keep running.
					userDao.create(user);
					Dao<UserToPersons, Integer> userToPersonsDao = activity
							.getDatabaseHelper(activity).getUserToPersonsDao();
					UserToPersons userToPersons = new UserToPersons();
					userToPersons.setPersonID(user.getPersonID());
					userToPersons.setUsername(user.getUsername());
					userToPersons.setRetitle("自己");
					userToPersonsDao.create(userToPersons);
					// This sends the self link to the server in the background; its callback is
					// never polled, so this listener does not see the outcome.
					UserPersonSyncTask syncSelfTask = new UserPersonSyncTask(
							user.getUsername(), user.getPersonID(),
							"自己", "", activity,
							new SyncCallbackImpl());
					TimedThreadPool.getInstance().execute(syncSelfTask);
					Dao<PersonProfile, Integer> personProfileDao = activity
							.getDatabaseHelper(activity).getPersonProfileDao();
					PersonProfile personProfile = new PersonProfile();
					personProfile.setPersonID(user.getPersonID());
					personProfile.setName("老大");
					personProfile.setWeigth(0.0);
					personProfile.setHeigth(0.0);
					personProfile.setSharelist("");
					personProfile.setInvitedCode("0");
					personProfile.setManualinput(ConstantData.ManualInputNo);
					personProfile.setImageFileName("DEFAULT_HEAD_ICON_MALE");
					personProfileDao.create(personProfile);
					// The upload is queued only after personProfileDao.create has returned, so the
					// profile row exists when the task starts.
					UploadPersonProfileTask uploadTask = new UploadPersonProfileTask(
							activity, user.getPersonID(),
							new SyncCallbackImpl());
					TimedThreadPool.getInstance().execute(uploadTask);

					Toast.makeText(activity.getApplicationContext(),
							"注册成功，请返回登陆。", Toast.LENGTH_SHORT).show();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(activity.getApplicationContext(), "服务器连接，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
