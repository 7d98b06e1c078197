package com.dalmeren.healthmagicbox.base;

import android.content.Context;

import com.dalmeren.healthmagicbox.HealthBoxApplication;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Keeps the one DatabaseHelper of the process. Tasks pass whatever context they hold, so the
 * helper is opened on the application context; a null context falls back to the application.
 */
public class DatabaseHelperHolder {

	private static DatabaseHelperHolder instance = null;

	private DatabaseHelper databaseHelper = null;

	private DatabaseHelperHolder() {
	}

	public static synchronized DatabaseHelperHolder getInstance() {
		if (instance == null) {
			instance = new DatabaseHelperHolder();
		}
		return instance;
	}

	public synchronized DatabaseHelper getHelper(Context context) {
		// A helper closed through OpenHelperManager.releaseHelper() is replaced by a new one.
		if (databaseHelper == null || !databaseHelper.isOpen()) {
			Context appContext = (context != null) ? context.getApplicationContext()
					: HealthBoxApplication.getInstance();
			databaseHelper = (DatabaseHelper) OpenHelperManager.getHelper(
					appContext, DatabaseHelper.class);
		}
		return databaseHelper;
	}
}
