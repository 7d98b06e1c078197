/*
 * Covers the third page of a person. Doctors' suggestions for the seeded person are downloaded and
 * listed with their doctors, a question is asked, and questions are downloaded and deleted.
 * Background work runs on the app's TimedThreadPool, so every check goes through settle or await.
 * Both poll on the main thread until the pool is idle, the main looper has run what the tasks
 * posted, and the condition holds. Each test first waits out work left by an earlier test, then
 * resets state. People other than the seeded one get nanoTime ids, so their server rows are their
 * own.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.DoctorProfile;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DoctorSuggestionSyncTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;

import stubs.StubServer;

/** Page three of a person: the doctors' suggestions, asking a question, the questions list. */
@RunWith(RobolectricTestRunner.class)
public class SubDocoterSuggestionActivityTest {

	/** The seed's person that doctors D1001 and D1003 gave suggestions to. */
	static final String DEMO = "100000000000001";

	/**
	 * The application context, set afresh before each test.
	 */
	Context app;

	@Before
	public void freshStart() throws Exception {
		// tasks an earlier test left running would write into this test's database
		settle(() -> true);
		TestSupport.freshStart();
		// Read after the reset, so the context belongs to this test's application.
		app = RuntimeEnvironment.getApplication();
	}

	static DatabaseHelper db() {
		// This is the same helper the app's screens use, so the tests read what the app wrote.
		return DatabaseHelperHolder.getInstance().getHelper(RuntimeEnvironment.getApplication());
	}

	/**
	 * Waits up to 20 s until the app's background tasks are done, the main looper has run what
	 * they posted, and done holds.
	 */
	public static boolean settle(Callable<Boolean> done) throws Exception {
		return TestSupport.awaitOnMain(20, () -> TestSupport.idle() && done.call());
	}

	static void await(Callable<Boolean> done) throws Exception {
		// The pool's counts go into the failure message, showing what was still running when the
		// 20 s ran out.
		TimedThreadPool pool = TimedThreadPool.getInstance();
		assertTrue("background tasks running: " + pool.getActiveCount() + ", queued: " + pool.getQueue().size(), settle(done));
	}

	SubDocoterSuggestionActivity open(String personID) {
		// The page reads the person from the personID extra.
		return Robolectric.buildActivity(SubDocoterSuggestionActivity.class,
				new Intent(app, SubDocoterSuggestionActivity.class).putExtra("personID", personID)).setup().get();
	}

	@Test
	public void suggestionsDownloadAndListWithTheirDoctorsAndOpenTheDoctorCard() throws Exception {
		// as SyncLauncher queues it for each person of the user
		TimedThreadPool.getInstance().execute(new DoctorSuggestionSyncTask(app, DEMO, new SyncCallbackImpl()));
		// A condition that always holds makes this wait only for the queued sync and whatever it
		// posted.
		await(() -> true);
		// The seed holds two suggestions from two doctors, and both doctor profiles are downloaded
		// with them.
		assertEquals(2, db().getDoctorSuggestionDao().countOf());
		assertEquals(2, db().getDoctorProfileDao().countOf());

		SubDocoterSuggestionActivity page = open(DEMO);
		ListView list = (ListView) page.findViewById(R.id.suggestionList);
		assertEquals(2, list.getAdapter().getCount());
		// newest first: D1003's suggestion of 2014-05-08
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("体重略超标，建议每周至少运动三次，每次三十分钟以上。",
				((TextView) row.findViewById(R.id.suggestion_name)).getText().toString());
		assertEquals("张伟 中心医院", ((TextView) row.findViewById(R.id.suggestion_info)).getText().toString());
		// The row's share image must have a background set.
		assertNotNull(row.findViewById(R.id.share_img).getBackground());

		// Position 1 is the older suggestion, by D1001, so its doctor card opens.
		list.performItemClick(row, 1, 0);
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		assertEquals("王建国", ((TextView) card.findViewById(R.id.dlg_doctor_rating_docname)).getText().toString());
		assertEquals("市第一人民医院 心血管内科",
				((TextView) card.findViewById(R.id.dlg_doctor_rating_dochosp)).getText().toString());
		assertNotNull(((ImageView) card.findViewById(R.id.dlg_doctor_rating_image1)).getDrawable());
		// The dialog's second button closes the card.
		card.findViewById(R.id.base_dialog_button2).performClick();
		assertFalse(card.isShowing());
	}

	@Test
	public void askAQuestionSavesItAndUploadsIt() throws Exception {
		String person = "P" + System.nanoTime();
		SubDocoterSuggestionActivity page = open(person);
		// This button opens the question dialog, whose button1 sends the question.
		page.findViewById(R.id.downloadSuggestion).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialogInputText)).setText("血压高能喝咖啡吗？");
		dialog.findViewById(R.id.base_dialog_button1).performClick();

		// The local row's syncid turns nonzero once the upload is answered, so the wait covers
		// both the server and the local side.
		await(() -> StubServer.rows("DoctorQuestion", person).size() == 1
				&& db().getQuestionsDao().queryForEq("personID", person).get(0).getSyncid() != 0);
		assertEquals("血压高能喝咖啡吗？", new JSONObject(StubServer.rows("DoctorQuestion", person).get(0)).getString("question"));
		ListView questions = (ListView) page.findViewById(R.id.questionlist);
		// The list is refreshed explicitly before it is read.
		page.refreshQuestions();
		assertEquals("血压高能喝咖啡吗？", questions.getAdapter().getItem(0));
	}

	@Test
	public void questionsDownloadAndALongPressDeletesOne() throws Exception {
		String person = "P" + System.nanoTime();
		// asked from another phone of the same person
		StubServer.post("mobileDocSuggestions/uploadQuestion", "{\"0\":\"{\\\"clientID\\\":1,\\\"doctorID\\\":\\\"\\\",\\\"personID\\\":\\\""
				+ person + "\\\",\\\"question\\\":\\\"饭后能运动吗？\\\",\\\"questionTime\\\":\\\"1400000000000\\\"}\"}");
		assertEquals(1, StubServer.rows("DoctorQuestion", person).size());

		SubDocoterSuggestionActivity page = open(person);
		ListView questions = (ListView) page.findViewById(R.id.questionlist);
		// Opening the page downloads the question, and the list is polled until it shows it.
		await(() -> "饭后能运动吗？".equals(questions.getAdapter().getItem(0)));

		// A real question row consumes the long press.
		assertTrue(questions.getOnItemLongClickListener().onItemLongClick(questions, null, 0, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button1).performClick();
		assertEquals(0, db().getQuestionsDao().queryForEq("personID", person).size());
		assertEquals("没有数据", questions.getAdapter().getItem(0));
		// The server delete runs in the background.
		await(() -> StubServer.rows("DoctorQuestion", person).isEmpty());
		// the placeholder row offers nothing to delete
		assertFalse(questions.getOnItemLongClickListener().onItemLongClick(questions, null, 0, 0));
	}

	@Test
	public void aSecondSyncAddsNoSuggestionTwiceAndADoubledDoctorIsFetchedAgainWhenListed() throws Exception {
		SyncCallbackImpl first = new SyncCallbackImpl();
		// Called inline. The first sync stores the two suggestions and reports SUCCESS; the second
		// finds nothing new, reports NOMORE and adds no row.
		new DoctorSuggestionSyncTask(app, DEMO, first).run();
		assertEquals(ServerResponseCode.SUCCESS, first.getStatus(null, ""));
		SyncCallbackImpl second = new SyncCallbackImpl();
		new DoctorSuggestionSyncTask(app, DEMO, second).run();
		assertEquals(ServerResponseCode.NOMORE, second.getStatus(null, ""));
		assertEquals(2, db().getDoctorSuggestionDao().countOf());

		// a doctor whose profile is missing or doubled (overlapping downloads) is fetched again when listed
		DoctorProfile d1001 = db().getDoctorProfileDao().queryForEq("doctorID", "D1001").get(0);
		// Creating the loaded object again adds a second D1001 row.
		db().getDoctorProfileDao().create(d1001);
		SubDocoterSuggestionActivity page = open(DEMO);
		ListView list = (ListView) page.findViewById(R.id.suggestionList);
		assertEquals(2, list.getAdapter().getCount());
		// Listing fetches the doubled doctor again, which leaves a single row.
		await(() -> db().getDoctorProfileDao().queryForEq("doctorID", "D1001").size() == 1);
		// Lets the looper run whatever the refetch posted before the list is read.
		TestSupport.awaitIdle();
		// the list is built again when the view next asks for its count
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is D1001's suggestion, named from the refetched profile.
		assertEquals("王建国 市第一人民医院",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.suggestion_info)).getText().toString());
	}
}
