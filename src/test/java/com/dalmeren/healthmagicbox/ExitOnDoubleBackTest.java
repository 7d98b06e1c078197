/*
 * Seeds the stored identity and prefs of a logged-in user with automatic login on, then builds the
 * main screen. It sends it two back presses in a row. After each press it checks the toast,
 * whether the screen is finishing, the next started activity and the auto-login flag, so the
 * logout effects are visible only after the second press.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.util.UserPrefs;

/** Exit: one back press on the main screen only hints; a second within two seconds logs out. */
@RunWith(RobolectricTestRunner.class)
public class ExitOnDoubleBackTest {

	@Before
	public void setUp() {
		TestSupport.freshStart();
	}

	@Test
	public void secondBackPressFinishesAndLogsOut() {
		Application app = RuntimeEnvironment.getApplication();
		// A username, a token, a remembered password and automatic login are stored, so the second
		// press has something to clear.
		IdentityManager.getInstance(app).setUuid("demo", app);
		IdentityManager.getInstance(app).setToken("100000000000001", app);
		UserPrefs prefs = UserPrefs.getInstance(app);
		prefs.setStringSw("demo123");
		prefs.setRemAutoLogin(true);
		HMBMainActivity main = Robolectric.buildActivity(HMBMainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first press shows the hint and changes nothing else: the screen stays open, no
		// screen is started and automatic login stays on.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(prefs.isRemAutoLogin());

		// The second press follows at once, well inside the window. It finishes the screen, opens
		// `LoginActivity`, turns automatic login off and empties the remembered password.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs.isRemAutoLogin());
		assertEquals("", prefs.getStringSw());
	}
}
