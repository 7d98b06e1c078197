/*
 * Android service that hosts the sync machinery. onCreate starts BackgroundSyncThread and runs it
 * on its own thread, onDestroy stops it, and the other callbacks post status notifications. The
 * notification manager field is fetched in onBind, onStartCommand and onDestroy, each time before
 * the notification that uses it is shown.
 */
package com.dalmeren.healthmagicbox.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.R;

/**
 * 健康服务
 * 管理通信类
 */
public class HealthService extends Service {

	private NotificationManager notificationManager;

    /**
     * Handed to binding clients so that they can reach this service instance.
     */
    private final IBinder binder = new LocalBinder(this);

    /**
     * Uses R.string.app_name as the notification id, so each call replaces the previous
     * notification. notificationManager must already be set.
     */
    public void showNotification(String message ) {

		Notification notify = new Notification(R.drawable.ic_launcher, message,
				System.currentTimeMillis());

		notify.setLatestEventInfo(HealthService.this, "我的通知", message,
				PendingIntent.getActivity(HealthService.this, 0, new Intent(
						HealthService.this, HMBMainActivity.class), 0));

		notificationManager.notify(R.string.app_name, notify);
	}

    /**
     * Makes the service foreground under the id R.string.meaasage, so repeated calls update the
     * same foreground notification.
     */
    public void showForegroundNotification(String message, boolean makeForeground) {

        Notification notify = new Notification(R.drawable.ic_launcher, message,
                System.currentTimeMillis());

        notify.setLatestEventInfo(HealthService.this, "健康盒子", message,
                PendingIntent.getActivity(HealthService.this, 0, new Intent(
                        HealthService.this, HMBMainActivity.class), 0));

        startForeground( R.string.meaasage, notify);

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d("MyService", String.format("on bind,intent = %s",intent.toString()));
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        showNotification("服务已绑定");

        return binder;
    }

    @Override
    public void onCreate() {
        //  start a sync fetch thread
        BackgroundSyncThread.start(this);
        // start must run first, because it creates the instance returned here.
        BackgroundSyncThread backgroundThread = BackgroundSyncThread.getInstance();
        Thread thread = new Thread(null, backgroundThread, "BackgroundSercie");
        thread.start();

        super.onCreate();
    }

	@Override
	public void onDestroy() {

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        showForegroundNotification("已关闭", true);
        // Leaves the foreground state and removes its notification.
        stopForeground(true);


        //  stop the sync thread
        BackgroundSyncThread.getInstance().stop();

		super.onDestroy();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; no notification is shown in
        // that case.
        if( intent != null) {
            Log.d("MyService", "start action=" + intent.getAction());

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            showForegroundNotification("运行中", true);
        }

        return super.onStartCommand(intent, flags, startId);
    }


}
