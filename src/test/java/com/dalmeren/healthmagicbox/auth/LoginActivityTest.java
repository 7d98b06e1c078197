/*
 * Covers LoginActivity under Robolectric against StubServer's seed data. A server login stores the
 * user, its person link and background downloads. A row known only locally logs in by its password
 * hash. Wrong or empty input is refused with a toast and no next screen. The remember box drives
 * auto-login across new LoginActivity instances.
 */
package com.dalmeren.healthmagicbox.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalmeren.healthmagicbox.sync.NewUser.logIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.User;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import java.util.List;

import stubs.StubServer;

/** Log in (server, local row, wrong password, empty fields) and remember me / auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	// the seed's user, its own person and the doctor suggestions the seed holds for it
	private static final String DEMO = "demo";
	/**
	 * The person ID tied to demo; after login it is also the token IdentityManager returns.
	 */
	private static final String DEMO_PERSON = "100000000000001";

	private Application app;
	private DatabaseHelper db;

	@Before
	public void setUp() {
		TestSupport.freshStart();
		app = RuntimeEnvironment.getApplication();
		db = DatabaseHelperHolder.getInstance().getHelper(app);
	}

	/**
	 * A successful login shows only as the next started activity being HMBMainActivity.
	 */
	private static void assertOpensMain(LoginActivity login) {
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HMBMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serverUserLogsInGetsItsPersonsAndTheirDownloads() throws Exception {
		LoginActivity login = logIn(DEMO, "demo123");
		assertOpensMain(login);
		// After login, the token is the person ID and the uuid is the user name.
		assertEquals(DEMO_PERSON, IdentityManager.getInstance(app).getToken(app));
		assertEquals(DEMO, IdentityManager.getInstance(app).getUuid(app));
		assertEquals(DEMO_PERSON, db.getUserDao().queryForEq("username", DEMO).get(0).getPersonID());
		// the phone keeps the password only as its hash
		assertEquals(User.hashPassword(DEMO, "demo123"), db.getUserDao().queryForEq("username", DEMO).get(0).getPassword());
		List<UserToPersons> links = db.getUserToPersonsDao().queryForEq("username", DEMO);
		assertEquals(DEMO_PERSON, links.get(0).getPersonID());
		assertEquals("自己", links.get(0).getRetitle());
		// the per-person downloads run in the background; the suggestions come from the seed
		TestSupport.await(5, () -> db.getDoctorSuggestionDao().queryForEq("personID", DEMO_PERSON).size() >= 2);
		assertEquals(2, db.getDoctorSuggestionDao().queryForEq("personID", DEMO_PERSON).size());
	}

	@Test
	public void localUserLogsInFromItsRowAndOthersAreRefused() throws Exception {
		// a user only this phone knows: the server would refuse it
		String name = "local" + System.nanoTime() % 1000000;
		User user = new User();
		user.setUsername(name);
		// The stored password must be the same hash the login computes from name and password, or
		// the local check refuses it.
		user.setPassword(User.hashPassword(name, "secret1"));
		user.setPersonID("700000000000007");
		db.getUserDao().create(user);
		assertOpensMain(logIn(name, "secret1"));
		assertEquals("700000000000007", IdentityManager.getInstance(app).getToken(app));

		LoginActivity wrong = logIn(DEMO, "wrong12");
		assertEquals("没有此用户，或者用户名密码不正确！", ShadowToast.getTextOfLatestToast());
		// A refused login starts no activity, so the next started intent is null.
		assertNull(shadowOf(wrong).getNextStartedActivity());

		LoginActivity empty = logIn("", "");
		assertEquals("用户名，密码都不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void rememberedUserLogsInByItselfUntilUnticked() {
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) first.findViewById(R.id.username)).setText(DEMO);
		((EditText) first.findViewById(R.id.password)).setText("demo123");
		// Ticking remember before logging in stores a choice that the next LoginActivity acts on
		// by logging in by itself.
		first.findViewById(R.id.remember).performClick();
		first.findViewById(R.id.loginmain).performClick();
		assertOpensMain(first);

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertOpensMain(next);

		// Unticking on the auto-login screen clears the flag. The third screen then stays open,
		// keeps the name and leaves the password empty.
		next.findViewById(R.id.remember).performClick();
		assertFalse(UserPrefs.getInstance(app).isRemAutoLogin());
		LoginActivity last = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(shadowOf(last).getNextStartedActivity());
		assertEquals(DEMO, ((EditText) last.findViewById(R.id.username)).getText().toString());
		assertTrue(((EditText) last.findViewById(R.id.password)).getText().toString().isEmpty());
	}
}
