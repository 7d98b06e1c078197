/*
 * Exercises a person's share page. An invite code is generated, and the server stores it in the
 * person's sharelist. The code is then sent through a chooser and removed, after which another
 * user can no longer use it. A second test builds a person that exists only locally and checks
 * three things: code generation fails, the invite button stays disabled, and the existing code
 * can't be removed. The share page is reached through the main grid and the pager, with the
 * pager's sandbox flag switched off.
 */
package com.dalmeren.healthmagicbox;

import static com.dalmeren.healthmagicbox.HMBMainActivityTest.cells;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.click;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.hasLocalProfile;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.logIn;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.pressDialogButton;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.serverUser;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;

import stubs.StubServer;

/** The share page of a person: make an invite code, send it, remove it. */
@RunWith(RobolectricTestRunner.class)
public class SharePageActivityTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	private static String serverShareList(String personId) throws Exception {
		// Reads the first PersonProfile row the server holds for the person; trim drops
		// surrounding whitespace, so an emptied list reads as length zero.
		return new JSONObject(StubServer.rows("PersonProfile", personId).get(0)).getString("sharelist").trim();
	}

	@Test
	public void generateSendAndRemoveAnInviteCode() throws Exception {
		String username = unique("sp");
		final String personId = username + "-p";
		serverUser(username, personId);
		HMBMainActivity main = logIn(username);
		assertTrue(TestSupport.await(10, () -> hasLocalProfile(personId)));
		click(main, cells(main).get(0), false);
		// LocalActivityManager launches the pages through ActivityThread, whose SDK-sandbox check
		// Robolectric cannot answer: that check is switched off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Clicking share_viewpager starts the share page for this person.
		pager.findViewById(R.id.share_viewpager).performClick();
		SharePageActivity page = Robolectric.buildActivity(SharePageActivity.class,
				shadowOf(pager).getNextStartedActivity()).setup().get();

		page.findViewById(R.id.btn_inviteCode).performClick();
		// The new code is read back from the server right after the click.
		String code = serverShareList(personId);
		// Codes are six characters long.
		assertEquals(6, code.length());
		assertEquals("分享码：" + code, ((TextView) page.findViewById(R.id.txt_inviteCode)).getText().toString());
		ListView list = (ListView) page.findViewById(R.id.sharelistview1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(code, list.getAdapter().getItem(0));

		assertTrue(page.findViewById(R.id.btn_invite).isEnabled());
		page.findViewById(R.id.btn_invite).performClick();
		// The invite starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("，输入分享码：" + code + " "));

		// Clicking the code row asks to remove it, and button1 confirms.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		pressDialogButton(R.id.base_dialog_button1);
		// The focus callback rebuilds the list.
		page.onWindowFocusChanged(true);
		assertEquals(0, list.getAdapter().getCount());
		// Server removal runs in the background, so the sharelist is polled until it is empty.
		assertTrue(TestSupport.await(10, () -> serverShareList(personId).length() == 0));
		String other = unique("other");
		serverUser(other, other + "-p");
		// A removed code no longer shares the person, so the server answers FAILED to another
		// user.
		assertEquals("FAILED", StubServer.post("mobileUsers/sharepersonbycode",
				"{\"invitecode\":\"" + code + "\",\"username\":\"" + other + "\"}"));
	}

	@Test
	public void codeFailsForAPersonUnknownToTheServerAndOnlyTheOwnerRemovesCodes() throws Exception {
		// This person exists only in the local database, never on the server.
		PersonProfile profile = new PersonProfile();
		profile.setPersonID(unique("local"));
		profile.setSharelist("111111");
		HMBMainActivityTest.db().getPersonProfileDao().create(profile);
		SharePageActivity page = Robolectric.buildActivity(SharePageActivity.class,
				new Intent().putExtra("personID", profile.getPersonID())).setup().get();

		page.findViewById(R.id.btn_inviteCode).performClick();
		// The server knows no such person, so generation fails with a toast and the invite button
		// stays disabled.
		assertEquals("获取分享码失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(page.findViewById(R.id.btn_invite).isEnabled());

		ListView list = (ListView) page.findViewById(R.id.sharelistview1);
		assertEquals("111111", list.getAdapter().getItem(0));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Without the owning user logged in, clicking the code opens no removal dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
