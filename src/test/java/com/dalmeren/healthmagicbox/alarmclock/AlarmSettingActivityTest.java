/*
 * Tests the reminder flow end to end: alarms set through AlarmSettingActivity, alarms fetched by
 * DownloadAlarmTask from StubServer, and an alarm's broadcast arriving. Each test starts from
 * TestSupport.freshStart() and checks up to three places together: AlarmClock rows in the local
 * database, alarms held by the shadow AlarmManager, and rows held by StubServer. Times are
 * compared by minute, dividing milliseconds by 60000, because trigger times are whole minutes
 * while the test's start times are not.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.SubGraphicReportActivity;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.sync.NewUser;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DownloadAlarmTask;
import com.dalmeren.healthmagicbox.widget.CustomDialogTemplate;
import com.j256.ormlite.dao.Dao;

import stubs.StubServer;

/** Reminders: set and delete alarms, alarms from the server, an alarm going off. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivityTest {
	/**
	 * Fetched after freshStart, so each test reads the alarms of its own application.
	 */
	private Context app;
	private AlarmManager alarmManager;

	@Before
	public void freshStart() {
		TestSupport.freshStart();
		app = RuntimeEnvironment.getApplication();
		alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Goes through DatabaseHelperHolder.getInstance() on every call, because freshStart clears
	 * that singleton between tests.
	 */
	private Dao<AlarmClock, Integer> alarms() throws Exception {
		return DatabaseHelperHolder.getInstance().getHelper(app).getAlarmClockDao();
	}

	@Test
	public void saveSchedulesAndUploadsDeleteAllCancels() throws Exception {
		NewUser.login("alarm");
		final String personID = NewUser.personID();
		Intent toChart = new Intent(app, SubGraphicReportActivity.class).putExtra(ConstantData.HMBPERSONID, personID);
		SubGraphicReportActivity chart = Robolectric.buildActivity(SubGraphicReportActivity.class, toChart).setup().get();
		// The refresh button on the chart page is the way into the alarm settings. The intent it
		// starts is used to build AlarmSettingActivity.
		chart.findViewById(R.id.button_iframe_refresh).performClick();
		AlarmSettingActivity setting = Robolectric.buildActivity(AlarmSettingActivity.class,
				shadowOf(chart).getNextStartedActivity()).setup().get();

		// time of alarm 1: one minute before now, so it rings tomorrow
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, -1);
		setting.findViewById(R.id.alarm_time1).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// repeat cycle: 单次
		setting.findViewById(R.id.alarm_cycle1).performClick();
		// The cycle field starts CustomDialogTemplate. Picking row 0 and passing its result back
		// through receiveResult fills the field as a real return would.
		Intent toCycle = shadowOf(setting).getNextStartedActivity();
		CustomDialogTemplate cycles = Robolectric.buildActivity(CustomDialogTemplate.class, toCycle).setup().get();
		ListView list = (ListView) cycles.findViewById(R.id.listview);
		shadowOf(list).performItemClick(0);
		shadowOf(setting).receiveResult(toCycle, shadowOf(cycles).getResultCode(), shadowOf(cycles).getResultIntent());
		assertEquals("单次", ((EditText) setting.findViewById(R.id.alarm_cycle1)).getText().toString());
		((EditText) setting.findViewById(R.id.alarm_desc1)).setText("吃药");
		setting.findViewById(R.id.btn_savealarmclock).performClick();

		AlarmClock saved = alarms().queryForEq("personID", personID).get(0);
		assertEquals("-1", saved.getCycle());
		ScheduledAlarm scheduled = shadowOf(alarmManager).peekNextScheduledAlarm();
		// A time one minute before now is due tomorrow, so the expected trigger is the picked time
		// plus INTERVAL_DAY. For example, picking 08:59 at 09:00 gives 08:59 the next day.
		long inADay = at.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
		assertEquals(inADay / 60000, scheduled.triggerAtTime / 60000);
		// The upload runs off the test thread, so StubServer is polled for up to 10 s instead of
		// being checked once.
		assertTrue(TestSupport.await(10, () -> StubServer.rows("AlarmClock", personID).size() == 1));
		assertTrue(StubServer.rows("AlarmClock", personID).get(0).contains("\"cycle\":\"-1\""));

		setting.findViewById(R.id.btn_removealarmclock).performClick();
		// base_dialog_button1 confirms the delete. Afterwards both the row and the scheduled alarm
		// are expected to be gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button1).performClick();
		assertEquals(0, alarms().queryForEq("personID", personID).size());
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
	}

	@Test
	public void serverAlarmsReplaceLocalOnesAndOwnAreScheduled() throws Exception {
		NewUser.login("alarmdl");
		String own = NewUser.personID();
		// A local alarm with clockid 2 that the server does not hold. After the download only the
		// server's alarm is expected to remain for this person.
		AlarmClock stale = new AlarmClock();
		stale.setPersonID(own);
		stale.setClockid("2");
		stale.setCycle("-1");
		stale.setStartTimeInMills("0");
		alarms().create(stale);
		long start = System.currentTimeMillis() + 3600000;
		StubServer.post("mobileAlarmClock/uploadalarm", "{\"personID\":\"" + own + "\",\"clockid\":\"1\",\"cycle\":\"-1\","
				+ "\"starttime\":\"" + start + "\",\"description\":\"量血压\",\"answer\":\"\"}");
		// Another person's alarm with the same clockid, posted to check that downloads are kept
		// apart by person.
		StubServer.post("mobileAlarmClock/uploadalarm", "{\"personID\":\"other" + own + "\",\"clockid\":\"1\",\"cycle\":\"0\","
				+ "\"starttime\":\"" + start + "\",\"description\":\"别人的\",\"answer\":\"\"}");

		// run() is called on the test thread and checked right after, so each task is expected to
		// finish its work before returning.
		new DownloadAlarmTask(app, own, new SyncCallbackImpl()).run();
		new DownloadAlarmTask(app, "other" + own, new SyncCallbackImpl()).run();

		List<AlarmClock> local = alarms().queryForEq("personID", own);
		assertEquals(1, local.size());
		assertEquals("量血压", local.get(0).getDescription());
		assertEquals(1, alarms().queryForEq("personID", "other" + own).size());
		// Both persons now have rows, but only one alarm is registered, at the own alarm's start
		// time.
		List<ScheduledAlarm> scheduled = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(start / 60000, scheduled.get(0).triggerAtTime / 60000);
	}

	@Test
	public void aFamilyMembersAlarmsLeaveTheUsersOwnScheduled() throws Exception {
		NewUser.login("alarmfam");
		String own = NewUser.personID();
		long start = System.currentTimeMillis() + 3600000;
		AlarmClock mine = new AlarmClock();
		mine.setPersonID(own);
		mine.setClockid("2");
		mine.setCycle("-1");
		mine.setStartTimeInMills(String.valueOf(start));
		alarms().create(mine);
		DownloadAlarmTask.scheduleAlarm(app, own, mine);

		// Opens the settings for a different person ID while the user's own alarm is already
		// scheduled.
		AlarmSettingActivity family = Robolectric.buildActivity(AlarmSettingActivity.class,
				new Intent(app, AlarmSettingActivity.class).putExtra(ConstantData.HMBPERSONID, "family" + own)).setup().get();
		family.findViewById(R.id.alarm_time2).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(3, 30);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		family.findViewById(R.id.btn_savealarmclock).performClick();
		assertEquals(1, alarms().queryForEq("personID", "family" + own).size());
		// Saving the other person's alarm stores its row but leaves only the user's alarm
		// registered, still at start.
		assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
		assertEquals(start / 60000, shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime / 60000);

		family.findViewById(R.id.btn_removealarmclock).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button1).performClick();
		assertEquals(0, alarms().queryForEq("personID", "family" + own).size());
		assertEquals(start / 60000, shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime / 60000);
	}

	@Test
	public void ringingShowsTheNoteAndSetsTheNextTime() throws Exception {
		AlarmClock clock = new AlarmClock();
		clock.setPersonID("p1");
		clock.setClockid("1");
		// Cycle "0" is daily.
		clock.setCycle("0");
		clock.setDescription("散步");
		// a daily alarm that is ringing now
		long now = System.currentTimeMillis();
		clock.setStartTimeInMills(String.valueOf(now - 1000));
		DownloadAlarmTask.scheduleAlarm(app, "p1", clock);
		// The pending intent is kept and its alarm cancelled, so any alarm found later is one set
		// by the ringing itself.
		PendingIntent operation = shadowOf(alarmManager).getNextScheduledAlarm().operation;
		alarmManager.cancel(operation);

		// Sending the saved intent by hand acts as the alarm going off; idling the main looper
		// lets the receiver run.
		app.sendBroadcast(shadowOf(operation).getSavedIntent());
		ShadowLooper.idleMainLooper();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("散步", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
		long next = shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime;
		// A daily alarm that rang re-arms one day after its start: (now - 1000 + INTERVAL_DAY),
		// compared by minute.
		assertEquals((now - 1000 + AlarmManager.INTERVAL_DAY) / 60000, next / 60000);
	}
}
