package com.dalmeren.healthmagicbox.inputviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.j256.ormlite.dao.Dao;

import stubs.StubServer;

/** The diet, fitness and physical exam screens store the moved values at the chosen time and upload them. */
@RunWith(RobolectricTestRunner.class)
public class InputScreensTest {
	private String personId;

	@Before
	public void setUp() {
		TestSupport.freshStart();
		personId = "in" + System.nanoTime();
	}

	private <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("personID", personId)).setup().get();
	}

	private static void press(Activity screen, int bar, int button, int times) {
		for (int i = 0; i < times; i++) {
			screen.findViewById(bar).findViewById(button).performClick();
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static long time(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
	}

	/** Waits for the upload, then checks each stored row (type → value) carries the id the server gave it. */
	private void assertStoredAndUploaded(long time, Object... typeValues) throws Exception {
		Dao<HealthInputData, Integer> dao = DatabaseHelperHolder.getInstance()
				.getHelper(RuntimeEnvironment.getApplication()).getInputDataDao();
		TestSupport.await(5, () -> dao.queryForEq("syncid", 0).isEmpty());
		List<HealthInputData> rows = dao.queryForEq("personID", personId);
		assertEquals(typeValues.length / 2, rows.size());
		List<String> onServer = StubServer.rows("HealthInputData", personId);
		assertEquals(rows.size(), onServer.size());
		for (int i = 0; i < typeValues.length; i += 2) {
			List<HealthInputData> typed = dao.queryForEq("valueType", typeValues[i]);
			assertEquals(1, typed.size());
			HealthInputData row = typed.get(0);
			assertEquals(typeValues[i + 1], row.getValueData());
			assertEquals(time, row.getValueTime().longValue());
			assertTrue(onServer.toString(), onServer.toString().matches("(?s).*\"id\":" + row.getSyncid() + "\\D.*"));
		}
	}

	@Test
	public void dietStoresMovedBarsOnly() throws Exception {
		DietInputActivity diet = open(DietInputActivity.class);
		assertEquals("90厘米", text(diet, R.id.waistWeightText));
		assertEquals("3000千卡", text(diet, R.id.calorieText));
		press(diet, R.id.waistWeight, R.id.increaseBtn, 2);
		press(diet, R.id.smoking, R.id.decreaseBtn, 1);
		assertEquals("92厘米", text(diet, R.id.waistWeightText));
		assertEquals("19支", text(diet, R.id.smokingText));
		((EditText) diet.findViewById(R.id.inputTime)).setText("2026-03-01 08:30");
		diet.findViewById(R.id.buttonSave).performClick();
		assertTrue(diet.isFinishing());
		assertStoredAndUploaded(time("2026-03-01 08:30"), 403, "92", 104, "19");
	}

	@Test
	public void fitnessKeepsValuesWhileTheTimeIsPicked() throws Exception {
		FitnessInputActivity fitness = open(FitnessInputActivity.class);
		assertEquals("1公里", text(fitness, R.id.fitness_runkm_text));
		press(fitness, R.id.fitness_runkm, R.id.increaseBtn, 4);
		assertEquals("5公里", text(fitness, R.id.fitness_runkm_text));

		View field = fitness.findViewById(R.id.dateInput);
		String shown = text(fitness, R.id.dateInput);
		long now = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the picker dialog takes the window focus
		fitness.onWindowFocusChanged(false);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// it opens at the time the field shows, the minute too
		assertEquals(Integer.parseInt(shown.substring(14)), ((TimePicker) picker.findViewById(R.id.time_picker))
				.getCurrentMinute().intValue());
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2026, 1, 3);
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(7);
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(5);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		fitness.onWindowFocusChanged(true);
		assertEquals("2026-02-03 07:05", text(fitness, R.id.dateInput));

		fitness.findViewById(R.id.fitness_save_button).performClick();
		assertStoredAndUploaded(time("2026-02-03 07:05"), 101, "5");
	}

	@Test
	public void physicalExamShowsAndStoresScaledValues() throws Exception {
		PhysicalExamInputActivity exam = open(PhysicalExamInputActivity.class);
		// the first temperature shown is the one the bar gives when moved back and forth
		assertEquals("36.5℃", text(exam, R.id.tiwen_text));
		press(exam, R.id.tiwen_seekbar, R.id.increaseBtn, 1);
		assertEquals("36.6℃", text(exam, R.id.tiwen_text));
		press(exam, R.id.xuetang_canqian_seekbar, R.id.increaseBtn, 1);
		assertEquals("5.2mmol/L", text(exam, R.id.xuetang_canqian_text));
		press(exam, R.id.xueya_gaoya_seekbar, R.id.decreaseBtn, 1);
		assertEquals("99mmHg", text(exam, R.id.xueya_gaoya_text));
		((EditText) exam.findViewById(R.id.dateInput)).setText("2026-04-05 20:00");
		exam.findViewById(R.id.physical_exam_save_button).performClick();
		assertStoredAndUploaded(time("2026-04-05 20:00"), 402, "36.6", 302, "5.2", 303, "99");
	}
}
