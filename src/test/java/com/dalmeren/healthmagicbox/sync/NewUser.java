/*
 * Test helpers that create and sign in users, used by the sync and task tests. login grants a
 * phone permission, registers a unique user through RegisterActivity, logs in, builds the main
 * screen from the started intent and waits for pending work. register creates a user on the server
 * directly, and logIn only fills in and submits the login screen. personID and username read the
 * current identity from IdentityManager.
 */
package com.dalmeren.healthmagicbox.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.auth.RegisterActivity;
import com.dalmeren.healthmagicbox.util.IdentityManager;

import stubs.StubServer;

/** Registers a new user and logs in through the app's screens; the main screen it lands on. */
public final class NewUser {

	private NewUser() {
	}

	public static HMBMainActivity login(String prefix) {
		// The permission is granted before any screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The name is the prefix plus nanoTime mod 1000000, at most six digits: for example "svc"
		// with 123456 gives "svc123456".
		String username = prefix + System.nanoTime() % 1000000;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Registration goes through the screens first so the login below uses an account that
		// exists.
		registerOnScreen(login, username);
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.loginmain).performClick();
		// A successful login starts the main screen, and that intent is used to build it, keeping
		// its extras.
		Intent toMain = shadowOf(login).getNextStartedActivity();
		HMBMainActivity main = Robolectric.buildActivity(HMBMainActivity.class, toMain).setup().get();
		// The main looper is idled and background work awaited so the main screen's start-up work
		// is done before it is returned.
		ShadowLooper.idleMainLooper();
		TestSupport.awaitIdle();
		return main;
	}

	/** Opens the register screen from the login screen and registers the user there, password secret1. */
	public static void registerOnScreen(LoginActivity login, String username) {
		// The register button on the login screen starts RegisterActivity, which is built from
		// that intent.
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) register.findViewById(R.id.username)).setText(username);
		((EditText) register.findViewById(R.id.password)).setText("secret1");
		((EditText) register.findViewById(R.id.norpassword)).setText("secret1");
		((EditText) register.findViewById(R.id.email)).setText(username + "@mail.example");
		((EditText) register.findViewById(R.id.phone)).setText("13800000000");
		// Both password fields get the same value, and all fields are filled before this submit.
		register.findViewById(R.id.register).performClick();
	}

	/** Registers a user on the server, as another phone would. */
	public static void register(String username, String personId) throws Exception {
		// The server must answer "OK", otherwise the assertion fails the calling test.
		assertEquals("OK", StubServer.post("mobileUsers/mobileuserregister", new JSONObject().put("username", username)
				.put("password", "secret1").put("email", username + "@mail.example").put("personID", personId).toString()));
	}

	/** Fills in the login screen and presses login; the login screen. */
	public static LoginActivity logIn(String username, String password) {
		// Only presses login and returns the login screen without following it to the main screen,
		// so callers can check what the login caused.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginmain).performClick();
		return login;
	}

	/** The logged-in user's own person. */
	public static String personID() {
		// The person id is the token IdentityManager holds for the application.
		return IdentityManager.getInstance(RuntimeEnvironment.getApplication()).getToken(RuntimeEnvironment.getApplication());
	}

	public static String username() {
		// The username is the value IdentityManager returns as its uuid.
		return IdentityManager.getInstance(RuntimeEnvironment.getApplication()).getUuid(RuntimeEnvironment.getApplication());
	}
}
