/*
 * Runs when an alarm broadcast arrives: posts an auto-cancelling notification with sound, showing
 * the alarm's description or a default text, that opens the main screen when tapped. It then
 * rebuilds an AlarmClock from the intent extras and passes it to DownloadAlarmTask.scheduleAlarm
 * so a repeating alarm is set again.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.task.DownloadAlarmTask;

/**
 * 闹钟到时：通知栏提示闹钟的说明，重复的闹钟设定下一次。
 */
public class AlarmReceiver extends BroadcastReceiver {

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
			DownloadAlarmTask.scheduleAlarm(context, clock.getPersonID(), clock);
		}
	}
}
