/*
 * Walks through adding a person and editing a person's profile, from the main grid through the
 * pager to the profile form, then checks the stub server's PersonProfile and UserToPerson rows.
 * Login, server users, grid cells and dialog presses come from the main-activity test's static
 * helpers. For a new or unfilled person the pager finishes at once and starts the form, so
 * formThroughPager builds each activity from the intent the previous one started. Saves upload in
 * the background, so server checks poll with TestSupport.await.
 */
package com.dalmeren.healthmagicbox;

import static com.dalmeren.healthmagicbox.HMBMainActivityTest.cells;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.click;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.logIn;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.pressDialogButton;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.serverUser;
import static com.dalmeren.healthmagicbox.HMBMainActivityTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.widget.CustomDialogTemplate;
import com.dalmeren.healthmagicbox.widget.ProfileImageView;

import stubs.StubServer;

/** Adding a person and editing a person's profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/** The pager for the person, which sends the user on to the profile form. */
	private static ProfileActivity formThroughPager(Activity from) {
		// Takes the pager intent that the calling activity started last; the pager must finish at
		// once and hand on to the form.
		Intent toPager = shadowOf(from).getNextStartedActivity();
		ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, toPager).setup().get();
		assertTrue(pager.isFinishing());
		Intent toForm = shadowOf(pager).getNextStartedActivity();
		return Robolectric.buildActivity(ProfileActivity.class, toForm).setup().get();
	}

	@Test
	public void addAPersonSavesAndUploadsItAndTheGridShowsIt() throws Exception {
		// unique gives each test its own server user, so row counts are never shared between
		// tests.
		final String username = unique("add");
		// Registers the user on the stub server together with one person, whose id is the username
		// plus "-p".
		serverUser(username, username + "-p");
		HMBMainActivity main = logIn(username);
		// The second grid cell, followed by the dialog's second button, leads to the pager through
		// which the form is reached.
		click(main, cells(main).get(1), false);
		pressDialogButton(R.id.base_dialog_button2);
		ProfileActivity form = formThroughPager(main);

		((EditText) form.findViewById(R.id.profile_name)).setText("李娟");
		((RadioGroup) form.findViewById(R.id.profile_gender)).check(R.id.femaleRadioButton);
		Spinner title = (Spinner) form.findViewById(R.id.profile_title);
		// Position 2 is chosen by calling the listener directly, and the upload below expects it
		// to be stored as retitle 母亲.
		title.getOnItemSelectedListener().onItemSelected(title, null, 2, 2);
		((EditText) form.findViewById(R.id.profile_weight)).setText("55");
		// The allergy field opens the chooser for a result.
		form.findViewById(R.id.profile_allergy).performClick();
		ShadowActivity.IntentForResult selector = shadowOf(form).getNextStartedActivityForResult();
		CustomDialogTemplate choose = Robolectric.buildActivity(CustomDialogTemplate.class, selector.intent).setup().get();
		ListView rows = (ListView) choose.findViewById(R.id.listview);
		// Row 0 is ticked before confirming.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		choose.findViewById(R.id.major_confirm).performClick();
		// one flag a row
		assertEquals(rows.getAdapter().getCount(), ((ArrayList<?>) shadowOf(choose).getResultIntent()
				.getSerializableExtra("returnData")).size());
		// receiveResult passes the chooser's result to the form the way onActivityResult would
		// receive it.
		shadowOf(form).receiveResult(selector.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		form.findViewById(R.id.profile_save).performClick();
		// personId is read only after the save, by which point the form holds it.
		final String personId = form.personId;

		// There are two UserToPerson rows: the person the user was created with and the new one.
		assertTrue(TestSupport.await(10, () -> StubServer.rows("UserToPerson", username).size() == 2
				&& StubServer.rows("PersonProfile", personId).size() == 1));
		JSONObject stored = new JSONObject(StubServer.rows("PersonProfile", personId).get(0));
		assertEquals("李娟", stored.getString("name"));
		assertEquals("女", stored.getString("sex"));
		// weigth is the key as the server stores it, and 55 comes from the weight field.
		assertEquals(55, stored.getInt("weigth"));
		// The stored allergy is the first name in the list the chooser was opened with, which is
		// the row ticked above.
		assertEquals(selector.intent.getStringArrayExtra("inputData")[0], stored.getString("allergy"));
		assertEquals("母亲", new JSONObject(StubServer.rows("UserToPerson", username).get(1)).getString("retitle"));
		List<ProfileImageView> cells = cells(main);
		assertEquals(3, cells.size());
		// The order of the two people in the grid isn't fixed, so the added cell is picked by its
		// id.
		ProfileImageView added = cells.get(0).getPersonid().equals(personId) ? cells.get(0) : cells.get(1);
		assertEquals(personId, added.getPersonid());
		assertEquals("母亲", added.getText().toString());
	}

	@Test
	public void editOpensWithTheStoredValuesAndUploadsTheChange() throws Exception {
		final String username = unique("edit");
		final String personId = username + "-p";
		serverUser(username, personId);
		HMBMainActivity main = logIn(username);
		// Waits until the login sync has stored the person locally.
		assertTrue(TestSupport.await(10, () -> HMBMainActivityTest.hasLocalProfile(personId)));
		click(main, cells(main).get(0), false);
		Intent toPager = shadowOf(main).getNextStartedActivity();
		// LocalActivityManager launches the pages through ActivityThread, whose SDK-sandbox check
		// Robolectric cannot answer: that check is switched off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, toPager).setup().get();
		// This pager keeps its pages, so the form is reached from the avatar on page One.
		pager.getLocalActivityManager().getActivity("One").findViewById(R.id.avatarView).performClick();
		ProfileActivity form = Robolectric.buildActivity(ProfileActivity.class,
				shadowOf(pager).getNextStartedActivity()).setup().get();

		EditText weight = (EditText) form.findViewById(R.id.profile_weight);
		assertEquals(username, ((EditText) form.findViewById(R.id.profile_name)).getText().toString());
		// The stored weight is printed as a double, hence "60.0".
		assertEquals("60.0", weight.getText().toString());
		weight.setText("65");
		// the picker opens again at the date picked: December is its month 11
		form.findViewById(R.id.profile_birthdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 11, 24);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted date-set callback so the field shows the picked date.
		ShadowLooper.idleMainLooper();
		assertEquals("1990-12-24", ((TextView) form.findViewById(R.id.profile_birthdate)).getText().toString());
		form.findViewById(R.id.profile_birthdate).performClick();
		// Reopening starts the picker at the picked date, with month index 11 again.
		assertEquals(11, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMonth());
		form.findViewById(R.id.profile_save).performClick();

		// The save uploads in the background, and polling ends once the server copy shows 65.
		assertTrue(TestSupport.await(10, () -> new JSONObject(StubServer.rows("PersonProfile", personId).get(0)).getInt("weigth") == 65));
		// An edit leaves the user's single UserToPerson link unchanged.
		assertEquals(1, StubServer.rows("UserToPerson", username).size());
	}

	@Test
	public void pagerSendsAnUnfilledProfileToTheFormWhichCanBeLeftWithoutSaving() throws Exception {
		final String username = unique("unfilled");
		final String personId = username + "-p";
		serverUser(username, personId);
		// Overwrites the server profile with manualinput set to ManualInputNo and an empty
		// sharelist; the pager then routes this person to the form.
		StubServer.post("mobilePersons/uploadpersonprofile", "{\"personID\":\"" + personId + "\",\"name\":\""
				+ username + "\",\"sex\":\"男\",\"sharelist\":\"\",\"manualinput\":" + ConstantData.ManualInputNo + "}");
		HMBMainActivity main = logIn(username);
		assertTrue(TestSupport.await(10, () -> HMBMainActivityTest.hasLocalProfile(personId)));
		click(main, cells(main).get(0), false);
		ProfileActivity form = formThroughPager(main);
		assertEquals(personId, form.personId);
		EditText name = (EditText) form.findViewById(R.id.profile_name);
		assertEquals(username, name.getText().toString());

		name.setText("改名");
		// The home button asks before leaving, and BUTTON_POSITIVE confirms.
		form.findViewById(R.id.profile_home).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted dialog handling so the finish takes effect.
		ShadowLooper.idleMainLooper();
		assertTrue(form.isFinishing());
		// The local name is still the username, because leaving drops the unsaved change.
		assertEquals(username, HMBMainActivityTest.db().getPersonProfileDao().queryForEq("personID", personId).get(0).getName());
	}
}
