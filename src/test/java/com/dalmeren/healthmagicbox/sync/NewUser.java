package com.dalmeren.healthmagicbox.sync;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.auth.RegisterActivity;
import com.dalmeren.healthmagicbox.util.IdentityManager;

/** Registers a new user and logs in through the app's screens; the main screen it lands on. */
public final class NewUser {

	private NewUser() {
	}

	public static HMBMainActivity login(String prefix) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		String username = prefix + System.nanoTime() % 1000000;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) register.findViewById(R.id.username)).setText(username);
		((EditText) register.findViewById(R.id.password)).setText("secret1");
		((EditText) register.findViewById(R.id.norpassword)).setText("secret1");
		((EditText) register.findViewById(R.id.email)).setText(username + "@mail.example");
		((EditText) register.findViewById(R.id.phone)).setText("13800000000");
		register.findViewById(R.id.register).performClick();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.loginmain).performClick();
		Intent toMain = shadowOf(login).getNextStartedActivity();
		HMBMainActivity main = Robolectric.buildActivity(HMBMainActivity.class, toMain).setup().get();
		ShadowLooper.idleMainLooper();
		TestSupport.awaitIdle();
		return main;
	}

	/** The logged-in user's own person. */
	public static String personID() {
		return IdentityManager.getInstance(RuntimeEnvironment.getApplication()).getToken(RuntimeEnvironment.getApplication());
	}

	public static String username() {
		return IdentityManager.getInstance(RuntimeEnvironment.getApplication()).getUuid(RuntimeEnvironment.getApplication());
	}

	/** Polls until the condition holds, at most about ten seconds. */
	public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		return await(10, condition);
	}

	public static boolean await(int seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.call();
	}
}
