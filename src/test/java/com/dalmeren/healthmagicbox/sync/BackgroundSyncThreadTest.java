/*
 * Tests the retry store kept in UserPrefs as redo tasks. Stopping StubServer makes a task fail and
 * leave a redo entry. Creating HealthService then replays the entry, and the entry is removed once
 * it succeeds. The second test shows that two failed alarm uploads survive a later successful task
 * and are both replayed by a new service. The third round-trips nine BaseSyncTask kinds through
 * encode and createFromString, comparing the encoded strings.
 */
package com.dalmeren.healthmagicbox.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.task.AlarmClockUploadTask;
import com.dalmeren.healthmagicbox.task.BaseSyncTask;
import com.dalmeren.healthmagicbox.task.DeleteInputDataTask;
import com.dalmeren.healthmagicbox.task.DeletePictureTask;
import com.dalmeren.healthmagicbox.task.DeleteQuestionTask;
import com.dalmeren.healthmagicbox.task.InputDataUploadTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.task.UploadPersonProfileTask;
import com.dalmeren.healthmagicbox.task.UploadPictureTask;
import com.dalmeren.healthmagicbox.task.UploadQuestionTask;
import com.dalmeren.healthmagicbox.task.UserPersonSyncTask;
import com.dalmeren.healthmagicbox.util.UserPrefs;
import com.j256.ormlite.dao.Dao;

import stubs.StubServer;

/** Retries: work that failed while the server was down runs again once it is back. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncThreadTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/**
	 * Alarm fields are fixed except personID and clockid, so two alarms with different clockids
	 * give two separate server rows.
	 */
	private static AlarmClock dailyAlarm(String personID, String clockid) {
		AlarmClock alarm = new AlarmClock();
		alarm.setPersonID(personID);
		alarm.setClockid(clockid);
		alarm.setStartTimeInMills("1700000000000");
		alarm.setCycle("0");
		alarm.setDescription("吃药");
		alarm.setAnswer("");
		return alarm;
	}

	@Test
	public void failedUploadRunsAgainWhenTheServerIsBack() throws Exception {
		NewUser.login("redo");
		final Application app = RuntimeEnvironment.getApplication();
		final String personID = NewUser.personID();
		Dao<PersonProfile, Integer> profiles = DatabaseHelperHolder.getInstance().getHelper(app).getPersonProfileDao();
		PersonProfile profile = profiles.queryForEq("personID", personID).get(0);
		profile.setQq("12345");
		// The qq value is changed locally so the server's copy after the retry can be recognised
		// by "12345".
		profiles.update(profile);

		// The server is restarted in finally so a failed wait still leaves it running for later
		// tests.
		StubServer.stop();
		try {
			TimedThreadPool.getInstance().execute(new UploadPersonProfileTask(app, personID, new SyncCallbackImpl()));
			// Sent through the shared thread pool, the failure is recorded asynchronously, hence
			// the wait for exactly one redo entry.
			assertTrue(TestSupport.await(10, () -> UserPrefs.getInstance(app).getRedoTasks().size() == 1));
		} finally {
			StubServer.start();
		}
		// The service is only created, not started with a command; that alone has to start the
		// replay of stored retries.
		ServiceController<HealthService> service = Robolectric.buildService(HealthService.class).create();
		try {
			assertTrue(TestSupport.await(10, () -> StubServer.rows("PersonProfile", personID).get(0).contains("12345")));
			// The server row is checked first, then the redo list must become empty, showing the
			// entry is removed after its success.
			assertTrue(TestSupport.await(10, () -> UserPrefs.getInstance(app).getRedoTasks().isEmpty()));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void storedRetriesOutliveALaterSuccessAndARestart() throws Exception {
		NewUser.login("redo2");
		final Application app = RuntimeEnvironment.getApplication();
		final String personID = NewUser.personID();
		StubServer.stop();
		try {
			for (String clockid : new String[] {"1", "2"}) {
				// run() is called directly on the test thread, so both failures are recorded
				// before the size check without any waiting.
				new AlarmClockUploadTask(app, new SyncCallbackImpl(), NewUser.username(), dailyAlarm(personID, clockid)).run();
			}
		} finally {
			StubServer.start();
		}
		assertEquals(2, UserPrefs.getInstance(app).getRedoTasks().size());
		// A profile upload that succeeds leaves the two stored alarm retries in place, so one
		// task's success does not clear others.
		new UploadPersonProfileTask(app, personID, new SyncCallbackImpl()).run();
		assertEquals(2, UserPrefs.getInstance(app).getRedoTasks().size());

		ServiceController<HealthService> service = Robolectric.buildService(HealthService.class).create();
		try {
			// stored retries run 20 s apart
			assertTrue(TestSupport.await(30, () -> StubServer.rows("AlarmClock", personID).size() == 2));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void everyRetryableTaskIsRebuiltFromItsStoredForm() {
		Application app = RuntimeEnvironment.getApplication();
		SyncCallbackImpl callback = new SyncCallbackImpl();
		AlarmClock alarm = dailyAlarm("p1", "1");
		Picture picture = new Picture();
		picture.setPersonID("p1");
		picture.setFilename("p1_1.jpg");
		picture.setCreated("1700000000000");
		BaseSyncTask[] tasks = {new AlarmClockUploadTask(app, callback, "u1", alarm),
				new UploadPersonProfileTask(app, "p1", callback), new UploadQuestionTask(app, callback, "p1", "", "头疼", "1"),
				new DeletePictureTask(app, callback, "5"), new InputDataUploadTask(app, "p1", callback),
				new DeleteQuestionTask("7", "p1", app, callback), new UploadPictureTask(app, callback, picture),
				new UserPersonSyncTask("u1", "p1", "自己", "", app, callback), new DeleteInputDataTask("9", app, callback)};
		for (BaseSyncTask task : tasks) {
			// Each task gets the same fixed sync id before encoding, so all are compared with that
			// value set.
			task.setSyncId(3);
			String stored = task.encode();
			// If rebuilding fails, the null result fails with the stored string as its message,
			// which names the task kind that failed.
			BaseSyncTask rebuilt = BaseSyncTask.createFromString(stored, app, callback);
			assertNotNull(stored, rebuilt);
			// Re-encoding must give the identical string; any field written by encode but dropped
			// by createFromString would make the two differ.
			assertEquals(stored, rebuilt.encode());
		}
	}
}
