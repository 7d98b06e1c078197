package com.dalmeren.healthmagicbox.base;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.sync.BackgroundSyncThread;
import com.dalmeren.healthmagicbox.sync.HealthService;
import com.dalmeren.healthmagicbox.util.UserPrefs;

/**
 * Base of the app's screens: the person (and doctor) the screen was opened for, the close
 * buttons, and logout. It sets no content view, so subclasses may still request window features.
 */
public class BaseActivity extends Activity {

	// Public: listeners of other classes read activity.personId.
	public String personId;

	protected String doctorId;

	/**
	 * Reads the "personID" extra. Null or empty ends the activity with RESULT_CANCELED.
	 */
	protected boolean loadPersonId() {
		personId = getIntent().getStringExtra(ConstantData.HMBPERSONID);
		if (personId == null || personId.length() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return false;
		}
		return true;
	}

	protected String getPersonId() {
		return personId;
	}

	/**
	 * Reads the "doctorID" extra, like loadPersonId.
	 */
	protected boolean loadDoctorId() {
		doctorId = getIntent().getStringExtra(ConstantData.DOCTORID);
		if (doctorId == null || doctorId.length() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return false;
		}
		return true;
	}

	/**
	 * 设置右上角（上下）关闭按钮: lablist_back and lablist_cancel finish the activity. Either may be
	 * absent from the layout.
	 */
	protected void setupCloseButtons(Activity activity) {
		View back = findViewById(R.id.lablist_back);
		if (back != null) {
			back.setOnClickListener(new CloseButtonListener(activity));
		}
		View cancel = findViewById(R.id.lablist_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new CloseButtonListener(activity));
		}
	}

	/**
	 * The screens share no menu of their own, so items a subclass does not handle go to the
	 * platform's default.
	 */
	protected boolean handleMenuItem(MenuItem item, Activity activity) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 注销: forgets the saved password and auto-login, stops the background sync and opens the
	 * login screen.
	 */
	protected void logout() {
		UserPrefs prefs = UserPrefs.getInstance(this);
		prefs.setStringSw("");
		prefs.setRemAutoLogin(false);
		if (BackgroundSyncThread.getInstance() != null) {
			BackgroundSyncThread.getInstance().stop();
		}
		stopService(new Intent(this, HealthService.class));
		startActivity(new Intent(this, LoginActivity.class));
	}
}
