/*
 * Keeps a static handle to the running Application and starts ACRA crash reporting when the app is
 * created.
 */
package com.dalmeren.healthmagicbox;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * Crash reports are sent by HTTP PUT as JSON with the listed fields, plus the "UserInfo" shared
 * preferences.
 */
@ReportsCrashes(
		httpMethod = HttpSender.Method.PUT,
		reportType = HttpSender.Type.JSON,
		formUri = "https://reports.example/cakephp/crashreport.php",
		formKey = "",
		additionalSharedPreferences = "UserInfo",
		customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION,
				ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.SHARED_PREFERENCES, ReportField.AVAILABLE_MEM_SIZE, 
				ReportField.TOTAL_MEM_SIZE }
)
public class HealthBoxApplication extends Application {
	// Stays null until onCreate runs.
	private static HealthBoxApplication instance;

	public static HealthBoxApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ACRA.init(this);
	}
}
