/*
 * Counts the receivers registered for CONNECTIVITY_ACTION while a camera screen and a
 * NetworkChecker are alive. Building TakeAPictureActivity adds one receiver and a new checker adds
 * one more. A connectivity broadcast is then sent while the phone has no mobile network info.
 * Releasing the checker twice removes only its own receiver.
 */
package com.dalmeren.healthmagicbox.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.inputviews.TakeAPictureActivity;
import com.dalmeren.healthmagicbox.pojo.ConstantData;

/** The network receiver is registered while the camera screen's checker lives and released with it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	private static int networkReceivers(Application app) {
		// Robolectric's shadow reports the receivers registered for this action.
		return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
	}

	@Test
	public void registeredWhileTheCheckerLivesUntilReleased() {
		Application app = RuntimeEnvironment.getApplication();
		// Taken as a baseline, because receivers may be registered before the test begins.
		int before = networkReceivers(app);
		Intent intent = new Intent(app, TakeAPictureActivity.class).putExtra(ConstantData.HMBPERSONID, "p1");
		Robolectric.buildActivity(TakeAPictureActivity.class, intent).setup();
		assertEquals(before + 1, networkReceivers(app));

		NetworkChecker checker = new NetworkChecker(app);
		assertEquals(before + 2, networkReceivers(app));
		// a phone without a mobile radio has no info for it
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// Network info for TYPE_MOBILE is set to null before the broadcast is sent.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast reaches receivers only once the main looper runs.
		ShadowLooper.idleMainLooper();
		checker.release();
		// A second release leaves the count unchanged. The activity's receiver stays registered.
		checker.release();
		assertEquals(before + 1, networkReceivers(app));
	}
}
