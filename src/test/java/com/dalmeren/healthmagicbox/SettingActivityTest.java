/*
 * Checks the settings screen's messages for a password change and its log out, each on a freshly
 * built SettingActivity. The password cases fill both fields and read the latest toast. Log out is
 * checked through the stored prefs, the next started activity and the screen finishing.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.util.UserPrefs;

/** Settings: the new password's checks, and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private Application app;
	private SettingActivity setting;

	@Before
	public void setUp() {
		TestSupport.freshStart();
		app = RuntimeEnvironment.getApplication();
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void passwordChecksShowTheirMessages() {
		// Each row holds the new password, its confirmation and the expected toast. The rows cover
		// an empty password, a mismatch, and a matching password only three characters long.
		String[][] cases = {
				{"", "secret1", "密码不能为空"},
				{"secret1", "secret2", "密码不相同"},
				{"abc", "abc", "密码至少六位！"}};
		for (String[] c : cases) {
			((EditText) setting.findViewById(R.id.rpassword)).setText(c[0]);
			((EditText) setting.findViewById(R.id.confimpassword)).setText(c[1]);
			// Every case reuses the same screen, so each assertion reads only the toast its own
			// click showed.
			setting.findViewById(R.id.setting_password).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void logoutForgetsPasswordAndReturnsToLogin() {
		UserPrefs prefs = UserPrefs.getInstance(app);
		// A saved password and auto login are set first, so log out has something to clear.
		prefs.setStringSw("secret1");
		prefs.setRemAutoLogin(true);
		setting.findViewById(R.id.setting_logout).performClick();
		// After log out, the stored password reads back as the empty string.
		assertEquals("", prefs.getStringSw());
		assertFalse(prefs.isRemAutoLogin());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}
}
