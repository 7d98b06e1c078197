/*
 * Drives HeartBeatSync by hand on a HealthService that is built but never created, counting what
 * each beat returns. The counts go 0 with nothing new, 1 after a posted record, 0 again, 1 for a
 * newly linked person and 1 for a changed own profile. After each nonzero beat, the local tables
 * and the service's foreground notification text are checked.
 */
package com.dalmeren.healthmagicbox.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;

import stubs.StubServer;

/** The heartbeat: nothing new, a new record, a newly shared person, a changed profile. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatSyncTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/**
	 * Reads the text of the last foreground notification the service posted.
	 */
	private static String lastNote(HealthService service) {
		return shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText().toString();
	}

	@Test
	public void downloadsJustWhatIsNewAndNewlySharedPersons() throws Exception {
		NewUser.login("beat");
		Application app = RuntimeEnvironment.getApplication();
		// get() skips onCreate, so no background thread beats alongside and the test alone decides
		// when beats happen.
		HealthService service = Robolectric.buildService(HealthService.class).get();
		// The service is passed as both arguments.
		HeartBeatSync beat = HeartBeatSync.getInstance(service, service);
		assertEquals(0, beat.sendHeartBeat());

		HealthServiceTest.postRecord(NewUser.personID(), "beat-75");
		assertEquals(1, beat.sendHeartBeat());
		assertTrue(HealthServiceTest.hasRecord("beat-75"));
		assertEquals("收到健康数据", lastNote(service));
		// A second beat returns 0, so a record already fetched is not counted again.
		assertEquals(0, beat.sendHeartBeat());

		// another phone of this user links a person
		String shared = "shared" + System.nanoTime();
		// The person's profile is posted first, then the link from this user to that person with
		// an empty share list.
		StubServer.post("mobilePersons/uploadpersonprofile", "{\"personID\":\"" + shared + "\",\"name\":\"Dad\"}");
		StubServer.post("mobileUsers/mobileusertopersonsup", "{\"username\":\"" + NewUser.username() + "\",\"personID\":\""
				+ shared + "\",\"retitle\":\"父亲\",\"sharelist\":\"\"}");
		assertEquals(1, beat.sendHeartBeat());
		assertEquals(1, DatabaseHelperHolder.getInstance().getHelper(app).getUserToPersonsDao().queryForEq("personID", shared).size());
		assertEquals("收到新的分享人", lastNote(service));

		// another phone changes this user's own profile
		StubServer.post("mobilePersons/uploadpersonprofile", "{\"personID\":\"" + NewUser.personID() + "\",\"name\":\"老二\"}");
		// Posting a new name for the user's own person makes the next beat count one change.
		assertEquals(1, beat.sendHeartBeat());
		assertEquals("收到新的个人资料", lastNote(service));
	}
}
