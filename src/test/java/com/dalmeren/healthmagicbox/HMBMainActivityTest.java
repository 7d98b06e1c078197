/*
 * Tests the family grid on the main screen against the stub server. Static helpers create users,
 * profiles and links on the server, as another phone would. They log in through `NewUser.logIn`
 * with the shared password and build the main screen from the intent the login started. `cells`
 * makes the screen regain focus before reading the grid, and `click` and `pressDialogButton` act
 * on grid cells and on the latest dialog. Tests cover the cell contents and icons, deleting a
 * person locally and on the server, adding a person by share code, rejecting a wrong code, and
 * sharing the app.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.sync.NewUser;
import com.dalmeren.healthmagicbox.widget.ProfileImageView;

import stubs.StubServer;

/** The family grid: see, delete and share persons, and share the app. */
@RunWith(RobolectricTestRunner.class)
public class HMBMainActivityTest {

	/**
	 * `serverUser` registers with this password and `logIn` types it, so the two must match.
	 */
	static final String PASSWORD = "secret1";

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	static String unique(String prefix) {
		// The six-digit nanoTime suffix keeps names from earlier runs apart on the shared stub
		// server.
		return prefix + System.nanoTime() % 1000000;
	}

	/** A user made on the server, as by another phone, with its own person filled in. */
	static void serverUser(String username, String personId) throws Exception {
		// Values are pasted into the JSON unescaped, so names and IDs passed in must not contain
		// quotes or backslashes.
		StubServer.post("mobileUsers/mobileuserregister", "{\"username\":\"" + username + "\",\"password\":\""
				+ PASSWORD + "\",\"personID\":\"" + personId + "\"}");
		// The male sex paired with the default male icon name is what later makes the own person's
		// cell use `default_man`.
		serverProfile(personId, username, "男", "DEFAULT_HEAD_ICON_MALE");
	}

	static void serverProfile(String personId, String name, String sex, String image) throws Exception {
		StubServer.post("mobilePersons/uploadpersonprofile", "{\"personID\":\"" + personId + "\",\"name\":\"" + name
				+ "\",\"sex\":\"" + sex + "\",\"imageFileName\":\"" + image + "\",\"sharelist\":\"\","
				+ "\"invitedCode\":\"0\",\"heigth\":170,\"weigth\":60,\"birthYear\":1980,\"birthMonth\":1,"
				+ "\"birthDay\":1,\"manualinput\":1}");
	}

	/** Logs the server's user in through the login screen and opens the family grid. */
	static HMBMainActivity logIn(String username) {
		// The permission is granted before login so the login flow runs as on a phone where it was
		// allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LoginActivity login = NewUser.logIn(username, PASSWORD);
		Intent toMain = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(HMBMainActivity.class, toMain).setup().get();
	}

	static DatabaseHelper db() {
		return DatabaseHelperHolder.getInstance().getHelper(RuntimeEnvironment.getApplication());
	}

	/**
	 * The check requires exactly one row, so a duplicated profile also counts as false.
	 * `SQLException` is rethrown unchecked so the method can be used inside await lambdas.
	 */
	static boolean hasLocalProfile(String personId) {
		try {
			return db().getPersonProfileDao().queryForEq("personID", personId).size() == 1;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The grid's cells after the main screen regains focus, as on return from another screen. */
	static List<ProfileImageView> cells(HMBMainActivity main) {
		// The queued main-thread work runs first, and the focus change is the refresh the tests
		// rely on, as after returning from another screen.
		ShadowLooper.idleMainLooper();
		main.onWindowFocusChanged(true);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		List<ProfileImageView> cells = new ArrayList<ProfileImageView>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// `getView` with a null convertView builds a fresh view for each cell, and every cell,
			// including the add cell, must be a `ProfileImageView`.
			cells.add((ProfileImageView) grid.getAdapter().getView(i, null, grid));
		}
		return cells;
	}

	static void click(HMBMainActivity main, ProfileImageView cell, boolean longPress) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		if (longPress) {
			// The listener is called directly with position 0 and id 0, so the screen must
			// identify the person from the cell view, not from the position.
			grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
		} else {
			grid.performItemClick(cell, 0, 0);
		}
	}

	static void pressDialogButton(int id) {
		// Asserting that the dialog is showing stops a test from pressing a button on a dialog
		// that already closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
	}

	private static int iconResource(ProfileImageView cell) {
		// The top compound drawable is a layer list whose first layer is the bitmap; Robolectric
		// records which resource that bitmap came from.
		LayerDrawable icon = (LayerDrawable) cell.getCompoundDrawables()[1];
		Bitmap bitmap = ((BitmapDrawable) icon.getDrawable(0)).getBitmap();
		return shadowOf(bitmap).getCreatedFromResId();
	}

	@Test
	public void gridShowsEachLinkedPersonWithItsDefaultIconAndTheAddCell() throws Exception {
		String username = unique("grid");
		final String mother = username + "-m";
		serverUser(username, username + "-p");
		// her own picture, not in the cache nor in the cloud store yet
		serverProfile(mother, "王芳", "女", mother + ".jpg");
		// The link's retitle becomes the cell's text.
		StubServer.post("mobileUsers/mobileusertopersonsup", "{\"username\":\"" + username + "\",\"personID\":\""
				+ mother + "\",\"retitle\":\"母亲\"}");

		HMBMainActivity main = logIn(username);
		// The profile download after login runs in the background, so the test waits until the
		// mother's profile is stored locally.
		assertTrue(TestSupport.await(10, () -> hasLocalProfile(mother)));
		List<ProfileImageView> cells = cells(main);

		// The cells are, in order, the own person, the mother and the add cell.
		assertEquals(3, cells.size());
		assertEquals("自己", cells.get(0).getText().toString());
		assertEquals(R.drawable.default_man, iconResource(cells.get(0)));
		assertEquals("母亲", cells.get(1).getText().toString());
		assertEquals(mother, cells.get(1).getPersonid());
		// Her picture is in neither the cache nor the store, so her cell falls back to the default
		// icon for her sex.
		assertEquals(R.drawable.default_woman, iconResource(cells.get(1)));
		assertEquals("ADD_PERSON", cells.get(2).getPersonid());
	}

	@Test
	public void deleteRemovesThePersonHereAndOnTheServer() throws Exception {
		final String username = unique("del");
		final String child = username + "-c";
		serverUser(username, username + "-p");
		serverProfile(child, "小明", "男", "DEFAULT_HEAD_ICON_MALE");
		StubServer.post("mobileUsers/mobileusertopersonsup", "{\"username\":\"" + username + "\",\"personID\":\""
				+ child + "\",\"retitle\":\"儿子\"}");
		HMBMainActivity main = logIn(username);
		assertTrue(TestSupport.await(10, () -> hasLocalProfile(child)));
		// A stored reading for the child lets the test check that deleting the person also deletes
		// that person's readings.
		db().getInputDataDao().create(new HealthInputData(child, 1, "30", System.currentTimeMillis()));
		List<ProfileImageView> before = cells(main);
		// the profile downloads the grid started are done before the delete
		TestSupport.awaitIdle();
		// the add cell offers no delete
		Dialog shown = ShadowDialog.getLatestDialog();
		click(main, before.get(2), true);
		// The same latest dialog means the long press on the add cell opened nothing.
		assertSame(shown, ShadowDialog.getLatestDialog());
		ProfileImageView cell = before.get(1);
		assertEquals(child, cell.getPersonid());

		click(main, cell, true);
		// The first dialog button confirms the delete.
		pressDialogButton(R.id.base_dialog_button1);

		assertFalse(hasLocalProfile(child));
		assertEquals(0, db().getUserToPersonsDao().queryForEq("personID", child).size());
		// The profile, the user-to-person link and the readings are all gone locally, right after
		// the press.
		assertEquals(0, db().getInputDataDao().queryForEq("personID", child).size());
		List<ProfileImageView> cells = cells(main);
		assertEquals(2, cells.size());
		assertEquals("ADD_PERSON", cells.get(1).getPersonid());
		// The server keeps a single `UserToPerson` row for the user, the own person, so the
		// child's link was removed there too.
		assertTrue(TestSupport.await(10, () -> StubServer.rows("UserToPerson", username).size() == 1));
	}

	@Test
	public void shareCodeFromAnotherUserAddsTheirPerson() throws Exception {
		String owner = unique("owner");
		final String ownerPerson = owner + "-p";
		serverUser(owner, ownerPerson);
		// The server's response body is the share code that the second user types.
		String code = StubServer.post("mobilePersons/generateinvitedcode", "{\"invitecode\":\"1\",\"personID\":\""
				+ ownerPerson + "\"}");
		String username = unique("share");
		serverUser(username, username + "-p");
		HMBMainActivity main = logIn(username);

		// Cell 1 is the add cell. Its dialog's first button leads to the dialog with the code
		// field that the next line fills in.
		click(main, cells(main).get(1), false);
		pressDialogButton(R.id.base_dialog_button1);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText(code);
		pressDialogButton(R.id.base_dialog_button1);

		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.await(10, () -> hasLocalProfile(ownerPerson)));
		List<ProfileImageView> cells = cells(main);
		assertEquals(3, cells.size());
		// The test does not fix the shared person's position, so it accepts either of the first
		// two cells.
		assertTrue(ownerPerson.equals(cells.get(0).getPersonid()) || ownerPerson.equals(cells.get(1).getPersonid()));
	}

	@Test
	public void wrongShareCodeFails() throws Exception {
		String username = unique("wrong");
		serverUser(username, username + "-p");
		HMBMainActivity main = logIn(username);

		main.showShareDialog();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("000");
		pressDialogButton(R.id.base_dialog_button1);

		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// Only the own person and the add cell remain, so nothing was added.
		assertEquals(2, cells(main).size());
	}

	@Test
	public void shareTheAppHandsTitleTextAndUrlToTheShareService() throws Exception {
		String username = unique("app");
		serverUser(username, username + "-p");
		HMBMainActivity main = logIn(username);

		// The button starts a chooser that wraps the send intent, which carries the subject and a
		// text that includes the download link.
		main.findViewById(R.id.reshfbtn1).performClick();

		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("download.php"));
	}
}
