/*
 * Replaces a person's local alarm clocks with the server's copy and arms those that belong to the
 * current identity. run sends up to two local sync IDs and posts them. On a data response it
 * deletes the person's local alarms, inserts the downloaded ones and schedules each through
 * scheduleAlarm, reporting a status to the callback on every path. scheduleAlarm can also be
 * called on its own to arm one clock.
 */
package com.dalmeren.healthmagicbox.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalmeren.healthmagicbox.alarmclock.AlarmReceiver;
import com.dalmeren.healthmagicbox.alarmclock.AlarmTimes;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.AlarmClockListJson;
import com.dalmeren.healthmagicbox.util.DateUtils;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.j256.ormlite.dao.Dao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadAlarmTask extends BaseHttpTask {
	private String personId;

	private static final String TAG = DownloadAlarmTask.class.getSimpleName();

	public DownloadAlarmTask(Context context, String personId, SyncCallback callback) {
		super(context, callback);
		this.personId = personId;
	}

	/**
	 * The clock ID is the PendingIntent request code, so with FLAG_CANCEL_CURRENT, rescheduling
	 * the same ID cancels the earlier pending intent. Integer.valueOf throws NumberFormatException
	 * on a non-numeric ID.
	 */
	public static void scheduleAlarm(Context context, String personId, AlarmClock clock) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("personID", personId);
		bundle.putString("cycle", clock.getCycle());
		bundle.putString("startTime", clock.getStartTimeInMills());
		bundle.putString("alarmNum", clock.getClockid());
		bundle.putString("alarmDesc", clock.getDescription());
		intent.putExtras(bundle);
		PendingIntent sender = PendingIntent.getBroadcast(context,
				Integer.valueOf(clock.getClockid()), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long triggerTime = 0;
		triggerTime = AlarmTimes.nextTriggerTime(clock);
		// A trigger time of 0 from nextTriggerTime leaves this clock unarmed.
		if (triggerTime != 0) {
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
			Log.d(TAG,
					"set the time to "
							+ DateUtils.format(new Date(triggerTime), "yyyy-MM-dd HH:mm:ss"));
		}
	}

	/**
	 * The parameter is ignored; the helper is looked up with the task's own context.
	 */
	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(this.context);
	}

	@Override
	public void run() {
		try {
			Dao<AlarmClock, Integer> alarmClockdao = getDatabaseHelper(this.context)
					.getAlarmClockDao();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("personID", personId);
			List<AlarmClock> items = alarmClockdao.queryForEq("personID",
					personId);
			// Only the first two rows in query order are sent: no rows sends -1 twice, one row
			// sends its ID and -1, and a null ID becomes "0". For example, rows with sync IDs 7
			// and null send 7 and 0.
			if (items.size() == 0) {
				jsonObject.put("maxSyncID1", "-1");
				jsonObject.put("maxSyncID2", "-1");
			} else if (items.size() == 1) {
				jsonObject
						.put("maxSyncID1", items.get(0).getSyncid() == null ? "0"
								: items.get(0).getSyncid());
				jsonObject.put("maxSyncID2", "-1");
			} else {
				jsonObject
						.put("maxSyncID1", items.get(0).getSyncid() == null ? "0"
								: items.get(0).getSyncid());
				jsonObject
						.put("maxSyncID2", items.get(1).getSyncid() == null ? "0"
								: items.get(1).getSyncid());
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonstring", jsonObject.toString());
			String response = super.post(params, "mobileAlarmClock/downloadalarm");
			if (ServerResponseCode.parseOf(response) == ServerResponseCode.FAILED) {
				callback.onResult(this, personId, ServerResponseCode.FAILED);
			} else if (ServerResponseCode.parseOf(response) == ServerResponseCode.NOMORE) {
				callback.onResult(this, personId, ServerResponseCode.NOMORE);
			} else {
				if (response.length() > 0) {
					AlarmClockListJson jsonItem = (AlarmClockListJson) AlarmClockListJson.parse(
							response, AlarmClockListJson.class);
					// Local rows are deleted only after the response parses, so a parse exception
					// keeps them and reports FAILED.
					alarmClockdao.delete(items);
					for (AlarmClock alarmClock : (List<AlarmClock>) jsonItem.getItems()) {
						alarmClockdao.create(alarmClock);
						// setting the alarm right now
						if (IdentityManager.getInstance(context).getToken(context).equals(personId)) {
							if (null != alarmClock) {
								scheduleAlarm(context, personId, alarmClock);
							}
						}
					}
					callback.onResult(this, personId, ServerResponseCode.SUCCESS);
				} else {
					callback.onResult(this, personId, ServerResponseCode.FAILED);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(this, personId, ServerResponseCode.FAILED);
		}
	}
}
