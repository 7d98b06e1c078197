/*
 * Checks that a crash report sent through ACRA reaches the stub server's crash endpoint as JSON
 * carrying the expected report fields, the thrown exception's text and the stored user prefs.
 * Setup resets the shared test state, clears ACRA's static application and runs the application's
 * onCreate again, so ACRA is initialised for this test's application. The test then polls the stub
 * server until a report holding its unique marker arrives.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.acra.ReportField;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalmeren.healthmagicbox.util.UserPrefs;

import java.lang.reflect.Field;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HealthBoxApplicationTest {

	@Before
	public void freshStart() throws Exception {
		TestSupport.freshStart();
		// ACRA keeps the first application of this JVM: let this test's application set it up again
		Field app = ACRA.class.getDeclaredField("mApplication");
		app.setAccessible(true);
		// The field is static, so the instance argument is null. Setting it to null lets the
		// onCreate that follows initialise ACRA afresh.
		app.set(null, null);
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** A report sent through ACRA reaches the crash-report endpoint with the fields the annotation names. */
	@Test
	public void crashReportReachesServer() throws Exception {
		UserPrefs.getInstance(RuntimeEnvironment.getApplication()).setStringAq("crashuser");
		// The nanoTime suffix keeps the marker unique, so a report left by an earlier run or test
		// can't match.
		String marker = "boom" + System.nanoTime();
		ACRA.getErrorReporter().handleSilentException(new IllegalStateException(marker));
		String[] report = new String[1];
		TestSupport.await(10, () -> {
			List<String> reports = StubServer.crashReports();
			for (String r : reports) {
				// Once a report matches, it is kept, and later entries that don't match leave it
				// in place.
				report[0] = r.contains(marker) ? r : report[0];
			}
			return report[0] != null;
		});
		JSONObject json = new JSONObject(report[0]);
		for (ReportField field : new ReportField[] { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
				ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE,
				ReportField.SHARED_PREFERENCES, ReportField.AVAILABLE_MEM_SIZE, ReportField.TOTAL_MEM_SIZE }) {
			assertTrue(field.name(), json.has(field.name()));
		}
		assertTrue(json.getString("STACK_TRACE").contains(marker));
		// Shared preferences are nested by file name, and the value set through setStringAq before
		// the exception must appear under UserInfo.
		assertTrue(json.getJSONObject("SHARED_PREFERENCES").getJSONObject("UserInfo").toString().contains("crashuser"));
	}
}
