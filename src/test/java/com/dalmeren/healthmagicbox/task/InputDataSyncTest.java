/*
 * Checks that health input records travel between phones through the server and get the server's
 * sync id. Each test begins with TestSupport.freshStart, then takes the application and the
 * HealthInputData DAO that both tests read. The first test has another phone upload a record for a
 * person the logged-in user is linked to, then waits until login has brought it into the local
 * table. The second test runs InputDataUploadTask against a stopped server, then against one that
 * already holds the record. It checks that one row with the server's sync id remains on each side,
 * and that nothing is left pending.
 */
package com.dalmeren.healthmagicbox.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.sync.NewUser;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.j256.ormlite.dao.Dao;

import stubs.StubServer;

/** Records travel between phones through the server: upload, download, the ids the server gives. */
@RunWith(RobolectricTestRunner.class)
public class InputDataSyncTest {
	private Application app;
	/**
	 * Local HealthInputData table, keyed by Integer and queried by column name in each test.
	 */
	private Dao<HealthInputData, Integer> dao;

	@Before
	public void setUp() throws Exception {
		// Runs before the application and helper are taken, so both tests read a fresh start.
		TestSupport.freshStart();
		app = RuntimeEnvironment.getApplication();
		dao = DatabaseHelperHolder.getInstance().getHelper(app).getInputDataDao();
	}

	/** Another phone uploads a record and answers the id the server gave it. */
	private static String uploadElsewhere(String personId, int type, String value, long time) throws Exception {
		// The record carries client id 1 along with person, value type, value and time, in the
		// server's upload field names.
		JSONObject item = new JSONObject().put("clientid", 1).put("personID", personId).put("valueType", type)
				.put("valueData", value).put("valueTime", time);
		// The batch is a JSON object whose key "0" holds the item as a string, so the item is
		// encoded twice.
		String reply = StubServer.post("mobilePersons/uploadinputdata", new JSONObject().put("0", item.toString()).toString());
		// Keeps what follows the first colon, so a reply of "1:57" gives "57". With no colon,
		// indexOf is -1 and the whole reply is returned.
		return reply.substring(reply.indexOf(':') + 1);
	}

	@Test
	public void recordOfASharedPersonReachesTheOtherUsersPhone() throws Exception {
		// The nanoTime remainder gives up to six digits, so usernames differ from one run to the
		// next.
		String father = "fa" + System.nanoTime() % 1000000, child = "ch" + System.nanoTime() % 1000000;
		String fatherPerson = "p" + father;
		NewUser.register(father, fatherPerson);
		NewUser.register(child, "p" + child);
		// Links the child's account to the father's person on the server, so the father's records
		// belong to the child's download.
		StubServer.post("mobileUsers/mobileusertopersonsup", new JSONObject().put("username", child)
				.put("personID", fatherPerson).put("retitle", "父亲").toString());
		// Uploaded as from another phone, so the record is only on the server until the child logs
		// in.
		String syncId = uploadElsewhere(fatherPerson, 202, "68", 1700000000000L);

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		NewUser.logIn(child, "secret1");
		// The download after login is not awaited by logIn, so the test polls with a limit of 5
		// until the father's row appears.
		TestSupport.await(5, () -> !dao.queryForEq("personID", fatherPerson).isEmpty());
		List<HealthInputData> rows = dao.queryForEq("personID", fatherPerson);
		assertEquals(1, rows.size());
		assertEquals("68", rows.get(0).getValueData());
		assertEquals(1700000000000L, rows.get(0).getValueTime().longValue());
		// The sync id is compared as text, because uploadElsewhere returns the text of the
		// server's reply.
		assertEquals(syncId, rows.get(0).getSyncid().toString());
	}

	@Test
	public void uploadKeepsRecordsWhileTheServerIsDownAndNeverStoresOneTwice() throws Exception {
		String person = "up" + System.nanoTime();
		// The new record has never been sent, so its sync id is 0.
		dao.create(new HealthInputData(person, 101, "5", 1700000000000L));
		// The server is stopped so this upload fails. The finally block restarts it even if run
		// throws, so later steps and tests still have a server.
		StubServer.stop();
		try {
			new InputDataUploadTask(app, person, new SyncCallbackImpl()).run();
		} finally {
			StubServer.start();
		}
		// After a failed upload the record keeps sync id 0, the mark that it is still pending.
		assertEquals(0, dao.queryForEq("personID", person).get(0).getSyncid().intValue());

		// meanwhile another phone sent the same record: the server keeps one, and so does this phone
		String syncId = uploadElsewhere(person, 101, "5", 1700000000000L);
		SyncCallbackImpl callback = new SyncCallbackImpl();
		InputDataUploadTask upload = new InputDataUploadTask(app, person, callback);
		upload.run();
		List<HealthInputData> rows = dao.queryForEq("personID", person);
		assertEquals(1, rows.size());
		assertEquals(syncId, rows.get(0).getSyncid().toString());
		// The server holds one row for the person, although the same record reached it from two
		// phones.
		assertEquals(1, StubServer.rows("HealthInputData", person).size());

		// nothing left to send
		new InputDataUploadTask(app, person, callback).run();
		// Queries the whole table, not only this person, for rows still at sync id 0.
		assertTrue(dao.queryForEq("syncid", 0).isEmpty());
	}
}
