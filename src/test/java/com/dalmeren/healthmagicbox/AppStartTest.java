/*
 * Starts the application as Android does and goes through the first run. A user is registered from
 * the login screen, and the test checks that the stub server holds exactly one `User` row for that
 * user. It then logs in by typing the credentials and clicking, and builds the main activity from
 * the intent the login screen started. Finally it checks the family grid's cells.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.sync.NewUser;

import stubs.StubServer;

/** The app starts as Android starts it: register a user, log in, see the user's own person in the family grid. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	@Test
	public void registerLogInAndSeeOwnPerson() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof HealthBoxApplication);
		// The phone-state permission is granted before the login screen is built, as on a phone
		// where the user allowed it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The nanoTime suffix, at most five digits, keeps usernames apart across runs against the
		// shared stub server.
		String username = "start" + System.nanoTime() % 100000;

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		NewUser.registerOnScreen(login, username);
		assertEquals(1, StubServer.rows("User", username).size());

		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.loginmain).performClick();
		// The main activity is built from this exact intent, so whatever the login screen put into
		// it reaches the main screen.
		Intent toMain = shadowOf(login).getNextStartedActivity();
		assertEquals(HMBMainActivity.class.getName(), toMain.getComponent().getClassName());

		HMBMainActivity main = Robolectric.buildActivity(HMBMainActivity.class, toMain).setup().get();
		// Running the queued main-thread work lets the grid fill before its adapter is read.
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// the user's own person, titled by its link, then the "add person" cell
		assertEquals(2, grid.getAdapter().getCount());
		TextView own = (TextView) grid.getAdapter().getView(0, null, grid);
		assertEquals("自己", own.getText().toString());
	}
}
