/*
 * Exercises HealthService's lifecycle through the app. The main screen reached by login must start
 * the service, whose foreground notification reports its state. A record posted to the server must
 * arrive with a later beat and change the notification. Showing the login screen must stop the
 * service and end its sync thread. postRecord and hasRecord are package helpers that
 * HeartBeatSyncTest also uses.
 */
package com.dalmeren.healthmagicbox.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import stubs.StubServer;

/** The background service: started by the main screen, beats at the interval, stopped by the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HealthServiceTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/**
	 * Posts one record the way another phone would: a map keyed "0" with valueType 1, clientid 1
	 * and the current time in milliseconds.
	 */
	static void postRecord(String personID, String value) throws Exception {
		StubServer.post("mobilePersons/uploadinputdata", "{\"0\":{\"personID\":\"" + personID + "\",\"valueType\":1,"
				+ "\"valueData\":\"" + value + "\",\"valueLocation\":\"\",\"valueTime\":" + System.currentTimeMillis()
				+ ",\"clientid\":1}}");
	}

	/**
	 * True when any local input row holds exactly this value.
	 */
	static boolean hasRecord(String value) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return DatabaseHelperHolder.getInstance().getHelper(app).getInputDataDao().queryForEq("valueData", value).size() > 0;
	}

	/**
	 * Finds the sync thread by its name "BackgroundSercie" among all live threads; returns null
	 * when no such thread runs.
	 */
	private static Thread syncThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("BackgroundSercie")) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void beatsAtTheIntervalUntilTheLoginScreenShows() throws Exception {
		HMBMainActivity main = NewUser.login("svc");
		Application app = RuntimeEnvironment.getApplication();
		// The 9000 interval is stored before the service is built, so the service beats at that
		// interval.
		UserPrefs.getInstance(app).setSyncInterval("9000");
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(HealthService.class.getName(), start.getComponent().getClassName());
		// The start intent the main screen sent is used, with flags 0 and start id 1.
		ServiceController<HealthService> service = Robolectric.buildService(HealthService.class, start).create().startCommand(0, 1);
		assertEquals("运行中", shadowOf(shadowOf(service.get()).getLastForegroundNotification()).getContentText().toString());

		// the first beat runs at once; a record added after it comes with the next one
		Thread.sleep(2000);
		postRecord(NewUser.personID(), "svc-128");
		assertTrue(TestSupport.await(20, () -> hasRecord("svc-128")));
		assertTrue(TestSupport.await(10, () -> "收到健康数据".equals(
				shadowOf(shadowOf(service.get()).getLastForegroundNotification()).getContentText().toString())));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Giving the login screen window focus is what stops the service, which the next line
		// checks.
		login.onWindowFocusChanged(true);
		assertEquals(HealthService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Thread thread = syncThread();
		// Waits up to 5000 ms for the sync thread to end; it must no longer be alive after that.
		thread.join(5000);
		assertFalse(thread.isAlive());
		service.destroy();
	}
}
