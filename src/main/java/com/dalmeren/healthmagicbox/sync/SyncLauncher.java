/*
 * Starts the five per-person downloads (health input data, suggestions, pictures, questions and
 * alarms) on TimedThreadPool and returns without waiting for any of them. Each task gets its own
 * fresh SyncCallbackImpl, so results are only recorded there. If a task is a BaseSyncTask, its
 * failure is still queued for redo and persisted through that callback, and its success removes
 * its stored redo entry. Unlike the helpers in HeartBeatSync, nothing here blocks, so callers
 * cannot learn when the downloads finish.
 */
package com.dalmeren.healthmagicbox.sync;

import android.content.Context;

import com.dalmeren.healthmagicbox.task.DoctorSuggestionSyncTask;
import com.dalmeren.healthmagicbox.task.DownloadAlarmTask;
import com.dalmeren.healthmagicbox.task.DownloadPictureTask;
import com.dalmeren.healthmagicbox.task.DownloadQuestionTask;
import com.dalmeren.healthmagicbox.task.InputDataDownloadTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;

public class SyncLauncher {

    /**
     * 在线程池中启动personId的所有下载任务
     */
    public static void startAllSyncs(String personId, Context context) {
        //  启动下载健康数据
        InputDataDownloadTask inputDataDownloadTask = new InputDataDownloadTask(context, personId, new SyncCallbackImpl());
        TimedThreadPool.getInstance().execute(inputDataDownloadTask);

        //  启动下载关注人建议信息
        DoctorSuggestionSyncTask doctorSuggestionSyncTask = new DoctorSuggestionSyncTask(context, personId, new SyncCallbackImpl());
        TimedThreadPool.getInstance().execute(doctorSuggestionSyncTask);

        // 启动下载照片动作
        DownloadPictureTask downloadPictureTask = new DownloadPictureTask(context, personId, new SyncCallbackImpl());
        TimedThreadPool.getInstance().execute(downloadPictureTask);

        // 启动下载提问内容
        DownloadQuestionTask downloadQuestionTask = new DownloadQuestionTask(context, personId, new SyncCallbackImpl());
        TimedThreadPool.getInstance().execute(downloadQuestionTask);

        // 启动下载闹钟提醒
        SyncCallbackImpl alarmCallback = new SyncCallbackImpl();
        DownloadAlarmTask downloadAlarmTask = new DownloadAlarmTask(context, personId, alarmCallback);

        TimedThreadPool.getInstance().execute(downloadAlarmTask);

    }



}
