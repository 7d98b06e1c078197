/*
 * Drives one person's health-record screens under Robolectric against the stub server: the input
 * menu's buttons, the history list on the pager's first page, the per-type record list, and the
 * chart page with its verdict text and zoom reset. Each test starts fresh with a new person stored
 * locally. Records are written into the local DAO and pushed with the upload task, called inline.
 * Screens are reached through the pager with its sandbox flag switched off. Deletions are checked
 * in the local database and, after polling, on the server.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.inputviews.DietInputActivity;
import com.dalmeren.healthmagicbox.inputviews.FitnessInputActivity;
import com.dalmeren.healthmagicbox.inputviews.HardwareInputActivity;
import com.dalmeren.healthmagicbox.inputviews.PhysicalExamInputActivity;
import com.dalmeren.healthmagicbox.inputviews.TakeAPictureActivity;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.InputDataUploadTask;
import com.dalmeren.healthmagicbox.task.ReferenceSyncTask;
import com.dalmeren.healthmagicbox.widget.CustomDialogTemplate;

import stubs.StubServer;

/** Health records of one person: input menu, history, one record type, charts. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsTest {
	/**
	 * One day is 86,400,000 ms, used to space record timestamps; the 1000L factor makes the
	 * product a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private String personId;
	private DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
		// A nanoTime suffix gives every test its own person, so server rows written by other tests
		// are never counted.
		personId = "rec" + System.nanoTime();
		db = DatabaseHelperHolder.getInstance().getHelper(RuntimeEnvironment.getApplication());
		PersonProfile p = new PersonProfile();
		p.setPersonID(personId);
		p.setName("老张");
		p.setSex("男");
		p.setAge(40);
		p.setHeigth(175.0);
		p.setWeigth(70.0);
		p.setManualinput(ConstantData.ManualInputYes);
		p.setImageFileName("DEFAULT_HEAD_ICON_MALE");
		db.getPersonProfileDao().create(p);
	}

	/** Stores a record as the input screens do and uploads it with the app's task. */
	private void record(int type, String value, long time) throws Exception {
		// run() is called directly on the test thread rather than being queued on a pool.
		db.getInputDataDao().create(new HealthInputData(personId, type, value, time));
		new InputDataUploadTask(RuntimeEnvironment.getApplication(), personId, new SyncCallbackImpl()).run();
	}

	private ViewPagerActivity openPerson() {
		// LocalActivityManager launches the pages through ActivityThread, whose SDK-sandbox check
		// needs a system context that Robolectric does not have: that check is switched off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// setup() takes the pager through create, start and resume, so the pages in its
		// LocalActivityManager exist when this returns.
		return Robolectric.buildActivity(ViewPagerActivity.class,
				new Intent().putExtra("personID", personId)).setup().get();
	}

	private Intent nextStarted() {
		// Takes the next intent started anywhere in the application, or null when none is queued;
		// each call consumes one intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void inputMenuOpensEachScreenForThePerson() {
		// The pager's local activity manager holds the page with the input menu and the history
		// list under the id "One".
		SubLastProfileActivity page = (SubLastProfileActivity) openPerson().getLocalActivityManager().getActivity("One");
		// The two arrays are paired by index: clicking buttons[i] in the menu must start
		// screens[i]. For example, import_csv_file must open TakeAPictureActivity.
		int[] buttons = {R.id.input_manually, R.id.buy_hardware, R.id.hardware_bind, R.id.import_csv_file, R.id.import_ios};
		Class<?>[] screens = {FitnessInputActivity.class, PhysicalExamInputActivity.class, DietInputActivity.class,
				TakeAPictureActivity.class, HardwareInputActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			// The menu is reopened on each round because every choice closes it.
			page.findViewById(R.id.Button_last_profile).performClick();
			assertTrue(page.inputMenuPopup.isShowing());
			page.inputMenuPopup.getContentView().findViewById(buttons[i]).performClick();
			assertFalse(page.inputMenuPopup.isShowing());
			Intent started = nextStarted();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(personId, started.getStringExtra("personID"));
		}
		page.findViewById(R.id.Button_last_profile).performClick();
		page.inputMenuPopup.getContentView().findViewById(R.id.take_a_picture).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		// This entry only shows a toast, so no intent is queued.
		assertNull(nextStarted());
	}

	@Test
	public void historyListsNewestFirstAndLongPressDeletesEverywhere() throws Exception {
		long now = System.currentTimeMillis();
		// The type 101 record is a day old and the type 202 record is from now. Newest first puts
		// the 202 record in row 0 and the 101 record in row 1.
		record(101, "5", now - DAY);
		record(202, "72", now);
		SubLastProfileActivity page = (SubLastProfileActivity) openPerson().getLocalActivityManager().getActivity("One");
		ListView list = (ListView) page.findViewById(R.id.healthdata_history);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().endsWith(" 体重72公斤"));
		assertTrue(list.getAdapter().getItem(1).toString().endsWith(" 跑步5公里"));

		// A long press on row 0 asks to delete the newest record, and the dialog's button1
		// confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.base_dialog_button1).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, db.getInputDataDao().queryForEq("personID", personId).size());
		// The server delete finishes in the background, so the count is polled down to at most one
		// and then checked to be exactly one.
		TestSupport.await(5, () -> StubServer.rows("HealthInputData", personId).size() <= 1);
		assertEquals(1, StubServer.rows("HealthInputData", personId).size());

		// the last one gone, the placeholder row offers no delete
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button1).performClick();
		// With no rows left, the adapter shows a placeholder string in row 0.
		assertEquals("还没有健康数据", list.getAdapter().getItem(0));
		// For the placeholder row the listener returns false, so the press is not consumed.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
	}

	@Test
	public void recordTypeScreenListsOneTypeDeletesAndCloses() throws Exception {
		long now = System.currentTimeMillis();
		// Two type 202 records surround a type 101 record, so the type screen for 202 lists two
		// rows, with the newest, "72", first.
		record(202, "71", now - DAY);
		record(101, "5", now - DAY / 2);
		record(202, "72", now);
		SubLastProfileActivity page = (SubLastProfileActivity) openPerson().getLocalActivityManager().getActivity("One");
		ListView history = (ListView) page.findViewById(R.id.healthdata_history);
		// Row 0 of the history is the newest record, of type 202, so clicking it starts the type
		// screen with INPUT_TYPE "202".
		history.performItemClick(null, 0, 0);
		Intent toType = nextStarted();
		assertEquals("202", toType.getStringExtra("INPUT_TYPE"));

		InputsCatagoryActivity type = Robolectric.buildActivity(InputsCatagoryActivity.class, toType).setup().get();
		ListView list = (ListView) type.findViewById(R.id.catagorylistview);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().endsWith(" 体重72公斤"));
		// Row 1 on the type screen is the older "71" record, so that record is deleted locally and
		// on the server, where three rows drop to two.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button1).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, db.getInputDataDao().queryForEq("valueData", "72").size());
		assertEquals(0, db.getInputDataDao().queryForEq("valueData", "71").size());
		TestSupport.await(5, () -> StubServer.rows("HealthInputData", personId).size() <= 2);
		assertEquals(2, StubServer.rows("HealthInputData", personId).size());

		// The finish button must close the type screen.
		type.findViewById(R.id.catagory_finish).performClick();
		assertTrue(type.isFinishing());
	}

	@Test
	public void chartShowsChosenSeriesWithVerdictAndResetsZoom() throws Exception {
		// Called inline before the chart page exists, so whatever this sync stores is in place
		// when the page builds its verdict.
		new ReferenceSyncTask(RuntimeEnvironment.getApplication(), new SyncCallbackImpl()).run();
		SubGraphicReportActivity chart = (SubGraphicReportActivity) openPerson().getLocalActivityManager().getActivity("Two");
		// records entered after the page was built, then the page gets the focus back
		long now = System.currentTimeMillis();
		record(202, "90", now - 2 * DAY);
		record(202, "84", now);
		record(101, "5", now);
		// The focus callback is called directly; this is where the page reloads its records.
		chart.onWindowFocusChanged(true);

		chart.findViewById(R.id.Button_setting_refresh).performClick();
		// The refresh button starts the series chooser for a result, and the chooser's intent
		// carries the series names in inputData.
		Intent toChoose = shadowOf(chart).getNextStartedActivityForResult().intent;
		assertEquals(CustomDialogTemplate.class.getName(), toChoose.getComponent().getClassName());
		String[] names = toChoose.getStringArrayExtra("inputData");
		// The weight series' row position is looked up by name, so the test holds whatever order
		// the chooser lists.
		int weight = java.util.Arrays.asList(names).indexOf("体重(公斤)");
		CustomDialogTemplate choose = Robolectric.buildActivity(CustomDialogTemplate.class, toChoose).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.listview);
		// performItemClick needs the row's view; the chooser then finishes with RESULT_OK and the
		// chosen series.
		list.performItemClick(list.getAdapter().getView(weight, null, list), weight, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// The chooser's result intent is handed to the chart's onActivityResult directly.
		chart.onActivityResult(65537, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

		assertEquals(1, chart.plot.getSeriesSet().size());
		assertEquals("体重(公斤)", chart.plot.getSeriesSet().iterator().next().getTitle());
		String html = shadowOf((WebView) chart.findViewById(R.id.ref_webview)).getLastLoadDataWithBaseURL().data;
		// Only the two type 202 records count. The latest is 84 and the mean is (90 + 84) / 2 =
		// 87.0; the type 101 record is left out.
		assertTrue(html, html.contains("最新测量值：84.0") && html.contains("长期平均值：87.0"));
		// 84 is above the upper bound of 80 in the quoted 60KG-80KG range, hence the
		// over-the-limit verdict.
		assertTrue(html, html.contains("60KG-80KG") && html.contains("超过了正常值上限"));

		// Moving the left edge by a quarter day imitates a pan or zoom that the reset must undo.
		chart.minPoint.x += DAY / 4;
		chart.findViewById(R.id.Button_graphic_reset).performClick();
		// The points are floats built from long times, so a 1f tolerance is allowed.
		assertEquals(chart.minTime.floatValue(), chart.minPoint.x, 1f);
		assertEquals(chart.maxTime.floatValue(), chart.maxPoint.x, 1f);
		// one moment only, where floats are two minutes apart: the domain still gets a width
		chart.minTime = chart.maxTime = 131072L * 13500000;
		chart.findViewById(R.id.Button_graphic_reset).performClick();
		assertTrue(chart.maxPoint.x > chart.minPoint.x);
		// Runs what the clicks posted to the main looper before the test ends.
		ShadowLooper.idleMainLooper();
	}

	/** A chart page opened without a person leaves, and focus or a touch meanwhile do nothing. */
	@Test
	public void chartWithoutPersonIgnoresFocusAndTouches() {
		// Built with no personID extra, the page finishes during its creation.
		SubGraphicReportActivity chart = Robolectric.buildActivity(SubGraphicReportActivity.class).setup().get();
		assertTrue(chart.isFinishing());
		// No assertion follows: the test passes as long as neither call throws on the finished
		// page.
		chart.onWindowFocusChanged(true);
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}
}
