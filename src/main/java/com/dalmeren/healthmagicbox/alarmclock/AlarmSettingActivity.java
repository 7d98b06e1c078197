/*
 * Edits up to two alarms for one person, stored as AlarmClock rows with clockid "1" and "2". Each
 * slot has a Calendar for its start time, a time view, a cycle selector and a description field;
 * the time listeners write the calendar and view, and an empty time view marks the slot as unset.
 * saveAlarms stores, schedules and uploads each set slot, while cancelAlarms unschedules and
 * deletes the person's rows and resets the widgets. Cycle picker results come back through
 * onActivityResult to activeCyclePicker.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.AlarmClockUploadTask;
import com.dalmeren.healthmagicbox.task.DownloadAlarmTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.widget.HealthDataSelector;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟设置：一个人的两个闹钟（clockid 1 和 2），各有时间、重复方式和说明。
 */
public class AlarmSettingActivity extends BaseActivity {
	static final String TAG = AlarmSettingActivity.class.getSimpleName();

	// 重复方式：-1单次，0每天，1-7为星期一到星期日（AlarmTimes按(w%7)+1算DAY_OF_WEEK）
	private static final String[] CYCLE_NAMES = {"单次", "每天", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六", "星期日"};
	/**
	 * Parallel to CYCLE_NAMES: index i pairs a name with its value, e.g. "每天" with "0" and "星期日"
	 * with "7", so both arrays must keep the same length and order.
	 */
	private static final String[] CYCLE_VALUES = {"-1", "0", "1", "2", "3", "4", "5", "6", "7"};

	TimePickerDialog.OnTimeSetListener timeListener1 = new AlarmTime1Listener(this);
	TimePickerDialog.OnTimeSetListener timeListener2 = new AlarmTime2Listener(this);
	/**
	 * Start at now; they seed the time picker and are replaced by stored or picked times.
	 */
	Calendar startCalendar1 = Calendar.getInstance();
	Calendar startCalendar2 = Calendar.getInstance();
	TextView alarmTimeView1;
	TextView alarmTimeView2;
	// 当前打开的重复方式选择器
	HealthDataSelector activeCyclePicker;

	private HealthDataSelector cycleSelector1;
	private HealthDataSelector cycleSelector2;
	private EditText descView1;
	private EditText descView2;

	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	String formatTime(int hour, int minute) {
		// E.g. 7 and 5 give "07:05".
		return String.format("%02d:%02d", hour, minute);
	}

	private HealthDataSelector setupCycle(int id) {
		EditText cycleView = (EditText) findViewById(id);
		// Clearing the text and building a new selector discards any earlier choice, which
		// cancelAlarms relies on.
		cycleView.setText("");
		HealthDataSelector selector = new HealthDataSelector(this, new ArrayList(Arrays.asList(CYCLE_NAMES)),
				new ArrayList(Arrays.asList(CYCLE_VALUES)), cycleView);
		cycleView.setOnClickListener(new DialogShowListener(this, selector));
		return selector;
	}

	// 显示已保存的闹钟
	private void loadAlarms() {
		try {
			List<AlarmClock> alarms = getDatabaseHelper(this).getAlarmClockDao().queryForEq("personID", personId);
			for (AlarmClock alarm : alarms) {
				// Rows with other clock ids are ignored; if two rows share an id, the last one
				// read is shown.
				if ("1".equals(alarm.getClockid())) {
					showAlarm(alarm, startCalendar1, alarmTimeView1, cycleSelector1, R.id.alarm_cycle1, descView1);
				} else if ("2".equals(alarm.getClockid())) {
					showAlarm(alarm, startCalendar2, alarmTimeView2, cycleSelector2, R.id.alarm_cycle2, descView2);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void showAlarm(AlarmClock alarm, Calendar calendar, TextView timeView, HealthDataSelector selector,
			int cycleId, EditText descView) {
		// Loading the stored time into the slot's calendar means saving without picking again
		// keeps that same start time.
		calendar.setTimeInMillis(Long.valueOf(alarm.getStartTimeInMills()));
		timeView.setText(formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
		selector.setSelectedValues(alarm.getCycle());
		((EditText) findViewById(cycleId)).setText(selector.getSelectedNames());
		descView.setText(alarm.getDescription());
	}

	/**
	 * Stores and uploads each alarm whose time has been set; only the user's own ones are scheduled.
	 */
	void saveAlarms() {
		int saved = 0;
		// A slot counts as set when its time view has text; saveAlarm returns 1 or 0, so saved
		// counts the slots actually stored.
		if (alarmTimeView1.getText().length() > 0) {
			saved += saveAlarm("1", startCalendar1, cycleSelector1, descView1);
		}
		if (alarmTimeView2.getText().length() > 0) {
			saved += saveAlarm("2", startCalendar2, cycleSelector2, descView2);
		}
		// Zero covers both no time set and every save failing, so the same hint appears in either
		// case.
		if (saved == 0) {
			Toast.makeText(this, "请先设置闹钟时间", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "闹钟已保存", Toast.LENGTH_SHORT).show();
		}
	}

	private int saveAlarm(String clockid, Calendar calendar, HealthDataSelector cycleSelector, EditText descView) {
		String cycle = cycleSelector.getSelectedValues();
		// No cycle chosen means a single alarm, "-1".
		if (cycle == null || cycle.length() == 0) {
			cycle = "-1";
		}
		try {
			Dao<AlarmClock, Integer> dao = getDatabaseHelper(this).getAlarmClockDao();
			List<AlarmClock> alarms = dao.queryBuilder().where().eq("personID", personId).and()
					.eq("clockid", clockid).query();
			// Reusing the first matching row keeps its id, so createOrUpdate updates it instead of
			// adding a second alarm for the slot.
			AlarmClock alarm = alarms.size() > 0 ? alarms.get(0) : new AlarmClock();
			alarm.setPersonID(personId);
			alarm.setClockid(clockid);
			alarm.setStartTimeInMills(String.valueOf(calendar.getTimeInMillis()));
			alarm.setCycle(cycle);
			alarm.setDescription(descView.getText().toString());
			// A null answer becomes an empty string before writing; an existing answer is kept.
			if (alarm.getAnswer() == null) {
				alarm.setAnswer("");
			}
			dao.createOrUpdate(alarm);

			if (isOwnPerson()) {
				DownloadAlarmTask.scheduleAlarm(this, personId, alarm);
			}
			// The upload is queued for every saved alarm, own person or not, under the user's
			// uuid.
			TimedThreadPool.getInstance().execute(new AlarmClockUploadTask(this, new SyncCallbackImpl(),
					IdentityManager.getInstance(this).getUuid(this), alarm));
			return 1;
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 和DownloadAlarmTask一样，只有登录用户自己的闹钟交给AlarmManager（请求码即闹钟号）
	private boolean isOwnPerson() {
		return IdentityManager.getInstance(this).getToken(this).equals(personId);
	}

	/**
	 * Cancels this person's alarms in the AlarmManager when they are the user's own, and deletes
	 * them locally.
	 */
	void cancelAlarms() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		try {
			Dao<AlarmClock, Integer> dao = getDatabaseHelper(this).getAlarmClockDao();
			List<AlarmClock> alarms = dao.queryForEq("personID", personId);
			if (isOwnPerson()) {
				for (AlarmClock alarm : alarms) {
					// PendingIntent matching ignores extras, so a bare intent to AlarmReceiver
					// with the clock id as request code finds the scheduled one, provided it was
					// created with the same request code and component.
					PendingIntent sender = PendingIntent.getBroadcast(this, Integer.valueOf(alarm.getClockid()),
							new Intent(this, AlarmReceiver.class), 0);
					am.cancel(sender);
					sender.cancel();
				}
			}
			// Rows are deleted whatever the ownership; only the AlarmManager step depends on it.
			dao.delete(alarms);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The calendars keep their old times, but the empty time views make the next saveAlarms
		// skip both slots.
		alarmTimeView1.setText("");
		alarmTimeView2.setText("");
		descView1.setText("");
		descView2.setText("");
		cycleSelector1 = setupCycle(R.id.alarm_cycle1);
		cycleSelector2 = setupCycle(R.id.alarm_cycle2);
		Toast.makeText(this, "闹钟已删除", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmsetting);
		setupCloseButtons(this);
		if (!loadPersonId())
			return;

		alarmTimeView1 = (TextView) findViewById(R.id.alarm_time1);
		alarmTimeView1.setOnClickListener(new AlarmTime1ButtonListener(this));
		alarmTimeView2 = (TextView) findViewById(R.id.alarm_time2);
		alarmTimeView2.setOnClickListener(new AlarmTime2ButtonListener(this));
		cycleSelector1 = setupCycle(R.id.alarm_cycle1);
		cycleSelector2 = setupCycle(R.id.alarm_cycle2);
		descView1 = (EditText) findViewById(R.id.alarm_desc1);
		descView2 = (EditText) findViewById(R.id.alarm_desc2);
		// Must follow the lookups and setupCycle calls above, since showAlarm writes into those
		// views and selectors.
		loadAlarms();

		Button saveButton = (Button) findViewById(R.id.btn_savealarmclock);
		saveButton.setOnClickListener(new SettingClickListener(this));
		Button removeButton = (Button) findViewById(R.id.btn_removealarmclock);
		removeButton.setOnClickListener(new DeleteAllClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 重复方式选择的结果交给打开它的选择器
		if (activeCyclePicker != null) {
			activeCyclePicker.onActivityResult(requestCode, resultCode, data);
		}
	}
}
