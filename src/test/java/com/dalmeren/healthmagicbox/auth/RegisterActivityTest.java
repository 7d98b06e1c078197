/*
 * Tests RegisterActivity's form under Robolectric against StubServer and the local ORMLite
 * database. A valid form creates the user on the server and locally, with a person link titled as
 * the user's own and a profile that is then uploaded. Each invalid form shows its own toast. A
 * name already on the server creates nothing locally.
 */
package com.dalmeren.healthmagicbox.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.pojo.User;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;

import java.util.List;

import stubs.StubServer;

/** Register: the form's checks, a new user on the server and in the local DB, a taken name. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private DatabaseHelper db;
	private RegisterActivity register;

	@Before
	public void setUp() {
		TestSupport.freshStart();
		Application app = RuntimeEnvironment.getApplication();
		// Grants READ_PHONE_STATE before the activity is built, so the form runs with that
		// permission held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		db = DatabaseHelperHolder.getInstance().getHelper(app);
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/**
	 * Fills all five fields and presses register; the outcome is read from the latest toast.
	 */
	private void submit(String username, String password, String again, String email, String phone) {
		((EditText) register.findViewById(R.id.username)).setText(username);
		((EditText) register.findViewById(R.id.password)).setText(password);
		((EditText) register.findViewById(R.id.norpassword)).setText(again);
		((EditText) register.findViewById(R.id.email)).setText(email);
		((EditText) register.findViewById(R.id.phone)).setText(phone);
		register.findViewById(R.id.register).performClick();
	}

	@Test
	public void goodFormRegistersUserWithOwnPerson() throws Exception {
		// The nanoTime suffix gives a name not registered before, so the taken-name branch is not
		// hit.
		String name = "reg" + System.nanoTime() % 1000000;
		submit(name, "secret1", "secret1", name + "@mail.example", "13800000000");
		assertEquals("注册成功，请返回登陆。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StubServer.rows("User", name).size());

		List<User> users = db.getUserDao().queryForEq("username", name);
		assertEquals(1, users.size());
		String personID = users.get(0).getPersonID();
		List<UserToPersons> links = db.getUserToPersonsDao().queryForEq("username", name);
		assertEquals(1, links.size());
		assertEquals(personID, links.get(0).getPersonID());
		assertEquals("自己", links.get(0).getRetitle());
		PersonProfile own = db.getPersonProfileDao().queryForEq("personID", personID).get(0);
		// A person made at registration is marked as not manually entered and gets the default
		// male head icon.
		assertEquals(ConstantData.ManualInputNo, own.getManualinput());
		assertEquals("DEFAULT_HEAD_ICON_MALE", own.getImageFileName());
		// the profile upload runs in the background
		TestSupport.await(5, () -> !StubServer.rows("PersonProfile", personID).isEmpty());
		assertEquals(1, StubServer.rows("PersonProfile", personID).size());
	}

	@Test
	public void badFormsShowTheirMessageAndRegisterNothing() throws Exception {
		String name = "bad" + System.nanoTime() % 1000000;
		String mail = "a@b.example";
		// Each row holds username, password, repeat, email, phone and the expected toast. Every
		// row breaks one rule, so the message shows which check refused it.
		String[][] forms = {
				{"", "secret1", "secret1", mail, "13800000000", "用户名不能为空"},
				{name, "", "", mail, "13800000000", "密码不能为空"},
				{name, "secret1", "secret2", mail, "13800000000", "密码不相同"},
				{name, "abc", "abc", mail, "13800000000", "密码至少六位！"},
				{name, "secret1", "secret1", "", "13800000000", "电子邮件必须填写"},
				{name, "secret1", "secret1", "ab.example", "13800000000", "电子邮件必须填写正确，格式必须是xxx@xxx.xxx"},
				{name, "secret1", "secret1", mail, "1380000", "手机号位数不够，至少11位"}};
		for (String[] f : forms) {
			submit(f[0], f[1], f[2], f[3], f[4]);
			assertEquals(f[5], ShadowToast.getTextOfLatestToast());
		}
		// After all the bad submits, neither StubServer nor the local user table holds any user.
		assertTrue(StubServer.rows("User", name).isEmpty());
		assertTrue(db.getUserDao().queryForAll().isEmpty());
	}

	@Test
	public void takenUsernameShowsItsMessageAndCreatesNothing() throws Exception {
		String name = "taken" + System.nanoTime() % 1000000;
		// Registers the same name straight on StubServer first, so the form's submit meets a taken
		// name.
		StubServer.post("mobileUsers/mobileuserregister",
				"{\"username\":\"" + name + "\",\"password\":\"other1\",\"personID\":\"900" + name.hashCode() + "\"}");
		submit(name, "secret1", "secret1", name + "@mail.example", "13800000000");
		assertEquals("用户名太好，已经有人用了！", ShadowToast.getTextOfLatestToast());
		// A refused name leaves the user, person link and profile tables all empty.
		assertTrue(db.getUserDao().queryForAll().isEmpty());
		assertTrue(db.getUserToPersonsDao().queryForAll().isEmpty());
		assertTrue(db.getPersonProfileDao().queryForAll().isEmpty());
	}
}
