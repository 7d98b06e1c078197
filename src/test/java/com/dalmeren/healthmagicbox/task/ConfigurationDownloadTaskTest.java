/*
 * Tests ConfigurationDownloadTask. Logging in as "demo" must leave the sync interval, auth type
 * and cloud keys in UserPrefs, and the keys must be ones StubServer accepts. Running the task
 * directly for an unknown user must report FAILED through the callback and leave the stored key
 * and interval empty.
 */
package com.dalmeren.healthmagicbox.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.NewUser;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import stubs.StubServer;

/** The configuration download at login: the server's cloud keys and sync interval land in UserPrefs. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationDownloadTaskTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.freshStart();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginStoresTheServersKeysAndInterval() throws Exception {
		// The user is logged in without being registered first; the configuration arrives after
		// login, hence the wait below.
		NewUser.logIn("demo", "demo123");
		UserPrefs prefs = UserPrefs.getInstance(app);
		// The wait's result is not asserted; the equality check after it gives the failure.
		TestSupport.await(5, () -> !prefs.getSyncInterval().isEmpty());
		assertEquals("90000", prefs.getSyncInterval());
		assertEquals("oauth", prefs.getAccessAuthType());
		// The stored app key and access key must be a pair the server accepts, and the secret and
		// uid only need to be non-empty.
		assertTrue(StubServer.acceptsCloudKey(prefs.getAppKey(), prefs.getAccessKey()));
		assertTrue(prefs.getAccessSecret().length() > 0);
		assertTrue(prefs.getAccessUid().length() > 0);
	}

	@Test
	public void unknownUserFailsAndStoresNothing() {
		SyncCallbackImpl callback = new SyncCallbackImpl();
		// run() executes synchronously, so the callback status is final when it is read.
		new ConfigurationDownloadTask(app, callback, "nobody" + System.nanoTime(), "", "").run();
		assertEquals(ServerResponseCode.FAILED, callback.getStatus(ConfigurationDownloadTask.class, ""));
		// Empty strings mean the failed download stored nothing.
		assertEquals("", UserPrefs.getInstance(app).getAppKey());
		assertEquals("", UserPrefs.getInstance(app).getSyncInterval());
	}
}
