/*
 * Tests the startup version check and the update download against StubServer. Tests publish
 * version 2 when they need a newer one, and withdraw removes it again and restarts the server.
 * Dialogs are driven by clicking their buttons and polling with waitForDialog until the next alert
 * shows. VersionCheckThread.run is called directly, so the check runs on the test's thread. The
 * download test stops the server for a failed first download, restarts it for the retry, and then
 * checks the install intent and the file it names.
 */
package com.dalmeren.healthmagicbox.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartupSyncManagerTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	@After
	public void withdraw() {
		// downloadRetriesAndInstalls stops the server partway through. Restarting here keeps it up
		// for later tests even when an assertion fails before that test restarts it.
		StubServer.start();
		// Removes the published version 2, so a test that publishes none sees no newer version.
		StubServer.withdrawVersion(2);
	}

	/** The login screen checks the version at start; a newer one is offered by name, "later" closes the offer. */
	@Test
	public void newerVersionIsOfferedAtStart() {
		// Version 2 under a name with Chinese text, and an empty server URL, so the backend
		// address is left as it is.
		StubServer.publishVersion(2, "2.0 春季版", "HealthMagicBox.apk", "");
		// setup runs the login screen's lifecycle, which starts the version check.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// null excludes no earlier dialog, so the first alert that shows is taken.
		AlertDialog offer = waitForDialog(null);
		assertTrue(shadowOf(offer).getMessage().toString().contains("2.0 春季版"));
		assertEquals(login.getText(R.string.dialog_update_title), shadowOf(offer).getTitle());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's dismissal is posted, so the main looper is drained before checking that the
		// offer is closed.
		ShadowLooper.idleMainLooper();
		assertFalse(offer.isShowing());
	}

	/** The installed version is not offered; a serverURL in version.txt becomes the backend address. */
	@Test
	public void sameVersionShowsNothingAndServerUrlIsTaken() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StartupSyncManager manager = new StartupSyncManager(activity, null);
		// run is called directly, not through start, so the check is finished when it returns.
		new VersionCheckThread(manager).run();
		// Lets any dialog the check posted to the main looper show before asserting that there is
		// none.
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		StubServer.publishVersion(2, "2.0", "HealthMagicBox.apk", "http://www.server.example/");
		new VersionCheckThread(new StartupSyncManager(activity, null)).run();
		// The serverURL from version.txt is stored in UserPrefs. The "" default would be returned
		// if nothing had been stored.
		assertEquals("http://www.server.example/", UserPrefs.getInstance(activity).getServerUrl(""));
	}

	/**
	 * "Update" downloads with a progress dialog and opens the installer on the file; a failed
	 * download offers a retry, which downloads again.
	 */
	@Test
	public void downloadRetriesAndInstalls() throws Exception {
		StubServer.publishVersion(2, "2.0", "HealthMagicBox.apk", "");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StartupSyncManager manager = new StartupSyncManager(activity, null);
		new VersionCheckThread(manager).run();
		AlertDialog offer = waitForDialog(null);

		// With the server down, the download that "update" starts fails.
		StubServer.stop();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Passing the offer makes the wait skip it and take the retry dialog that follows.
		AlertDialog retry = waitForDialog(offer);
		assertEquals(activity.getText(R.string.dialog_downfailed_msg), shadowOf(retry).getMessage());

		StubServer.start();
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls on the main thread with a limit of 5 until the installer's start is recorded.
		TestSupport.awaitOnMain(5, () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("updateapk.apk", apk.getName());
		// The length equals the published apk's, so the whole file was written.
		assertEquals(Files.size(Paths.get("stubs/server/stubs/HealthMagicBox.apk")), apk.length());
		// The manager's progress field reaches 100 after the completed retry.
		assertEquals(100, manager.progress);
		// The second dialog shown, after the offer, is the progress dialog opened by the first
		// "update" click.
		assertTrue(ShadowDialog.getShownDialogs().get(1) instanceof ProgressDialog);
		// the progress dialog that "update" opened was closed when the first download failed
		assertFalse(ShadowDialog.getShownDialogs().get(1).isShowing());
	}

	/** Waits for an alert dialog, other than the one given and the progress dialog, to show. */
	private static AlertDialog waitForDialog(Dialog previous) {
		// ProgressDialog is an AlertDialog, so it is excluded, or the wait would return the
		// progress dialog instead of the next offer or retry.
		assertTrue("no dialog", TestSupport.awaitOnMain(5, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog != previous && dialog.isShowing() && !(dialog instanceof ProgressDialog);
		}));
		// Reads the latest alert again, which is the one the poll just accepted.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
