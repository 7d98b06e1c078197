package com.dalmeren.healthmagicbox.alarmclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.util.DateUtils;

import java.util.Date;

/**
 * 闹钟到时：通知栏提示闹钟的说明，重复的闹钟设定下一次。
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmReceiver.class.getSimpleName();

	/**
	 * The same PendingIntent as DownloadAlarmTask sets (request code = clockid), so setting an
	 * alarm again replaces the earlier one. Nothing is set when AlarmTimes finds no next time.
	 */
	static void schedule(Context context, AlarmClock clock) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("personID", clock.getPersonID());
		bundle.putString("cycle", clock.getCycle());
		bundle.putString("startTime", clock.getStartTimeInMills());
		bundle.putString("alarmNum", clock.getClockid());
		bundle.putString("alarmDesc", clock.getDescription());
		intent.putExtras(bundle);
		PendingIntent sender = PendingIntent.getBroadcast(context,
				Integer.valueOf(clock.getClockid()), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		long triggerTime = AlarmTimes.nextTriggerTime(clock);
		if (triggerTime != 0) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
			Log.d(TAG, "set the time to "
					+ DateUtils.format(new Date(triggerTime), "yyyy-MM-dd HH:mm:ss"));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String alarmNum = intent.getStringExtra("alarmNum");
		String desc = intent.getStringExtra("alarmDesc");
		String message = (desc == null || desc.length() == 0) ? "健康提醒时间到了" : desc;

		Notification notify = new Notification(R.drawable.ic_launcher, message,
				System.currentTimeMillis());
		notify.defaults |= Notification.DEFAULT_SOUND;
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notify.setLatestEventInfo(context, "闹钟提醒", message,
				PendingIntent.getActivity(context, 0, new Intent(context, HMBMainActivity.class), 0));
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 每个闹钟一条通知
		notificationManager.notify(alarmNum == null ? 0 : Integer.valueOf(alarmNum), notify);

		AlarmClock clock = new AlarmClock();
		clock.setPersonID(intent.getStringExtra("personID"));
		clock.setCycle(intent.getStringExtra("cycle"));
		clock.setStartTimeInMills(intent.getStringExtra("startTime"));
		clock.setClockid(alarmNum);
		clock.setDescription(desc);
		// 单次的闹钟没有下一次，AlarmTimes返回0
		if (clock.getCycle() != null && clock.getStartTimeInMills() != null && alarmNum != null) {
			schedule(context, clock);
		}
	}
}
