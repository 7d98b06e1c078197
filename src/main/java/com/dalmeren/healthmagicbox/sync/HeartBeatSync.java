/*
 * Polls the server for updates and pulls in changed data. sendHeartBeat builds one message for
 * each person the current user watches. Each message carries the highest local sync id of every
 * data kind, the sync ids of the first two alarms, the sharer-link change stamp and the profile
 * modification time. For each item in the reply, handleHeartBeats starts the matching download for
 * every non-empty field, one after another. Each download runs on TimedThreadPool while the caller
 * polls its callback for up to about five seconds; the heartbeat request itself runs on the
 * calling thread and is awaited for up to twenty seconds.
 */
package com.dalmeren.healthmagicbox.sync;

import android.content.Context;
import android.util.Log;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.json.mapping.HeartBeatListJson;
import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.pojo.HeartBeatMessage;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.dalmeren.healthmagicbox.task.DownloadAlarmTask;
import com.dalmeren.healthmagicbox.task.DownloadUserToPersonsTask;
import com.dalmeren.healthmagicbox.task.InputDataDownloadTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.task.DownloadPersonProfileTask;
import com.dalmeren.healthmagicbox.task.DownloadQuestionTask;
import com.dalmeren.healthmagicbox.task.DownloadPictureTask;
import com.dalmeren.healthmagicbox.task.HeartBeatTask;
import com.dalmeren.healthmagicbox.task.DoctorSuggestionSyncTask;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 服务器心跳同步。
 * 
 * 
 */
public class HeartBeatSync {
	/**
	 * Used for database access, identity and download tasks; fixed by the first getInstance call.
	 */
	private Context context;
	
	/**
	 * Monitor used only for the one-second timed waits in the sync helpers; the waits just pace
	 * the polling of callback status.
	 */
	private Object lock = new Integer(1);
	/**
	 * Receives the foreground notifications posted by handleHeartBeats.
	 */
	private HealthService service;

    private static final String TAG = HeartBeatSync.class.getSimpleName();
    private static HeartBeatSync instance = null;

    private HeartBeatSync(Context context, HealthService service)
    {
        this.context = context;
        this.service = service;

    }

    /**
     * Creates one shared instance on first use. The arguments of later calls are ignored, so the
     * first caller's context and service stay in use.
     */
    public static HeartBeatSync getInstance(Context context, HealthService service) {
        if( instance == null) {
            instance = new HeartBeatSync(context, service);
        }

        return instance;
    }

    /**
     * 向服务器请求更新自己的分享人列表，将更新结果存进数据库
     */
    private void syncSharers() {

        // The result is not returned: after at most five one-second waits the method ends, whether
        // or not the download has finished.
        SyncCallback sharerListCallback = new SyncCallbackImpl();
        DownloadUserToPersonsTask downloadUserToPersonsTask = new DownloadUserToPersonsTask(IdentityManager.getInstance(service).getUuid(service), service, sharerListCallback);

        TimedThreadPool.getInstance().execute(downloadUserToPersonsTask);

        // This polling pattern is shared by every sync helper. It checks the status, waits up to
        // one second on lock, and gives up after five rounds. A slow task keeps running in the
        // pool while this thread moves on.
        int waitForResult = 0;
        while (sharerListCallback.getStatus(null,null) == ServerResponseCode.WAITING && waitForResult < 5) {
            // 每次等待一秒
            synchronized (lock) {
                try {
                    lock.wait(1 * 1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }

                waitForResult++;
            }
        }   //  while




    }

    /**
     * Downloads one person's profile and returns the callback status after at most about five
     * seconds; WAITING means the task had not reported yet.
     */
    private ServerResponseCode syncProfile(Context context, String updatePersonID) {
        SyncCallback personProfileCallback = new SyncCallbackImpl();
        DownloadPersonProfileTask downloadPersonProfileTask = new DownloadPersonProfileTask( updatePersonID, context, personProfileCallback);
        TimedThreadPool.getInstance().execute(downloadPersonProfileTask);

        int waitForResult = 0;
        while( personProfileCallback.getStatus(null,null) == ServerResponseCode.WAITING && waitForResult < 5) {
            // 每次等待一秒
            synchronized (lock) {
                try {
                    lock.wait(1 * 1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }

                waitForResult++;
            }
        }

        return personProfileCallback.getStatus(null,null);
    }

    /**
     *
     * 下载闹钟提醒内容
     */
    private ServerResponseCode syncAlarms(Context context, String updatePersonID) {
        // Same bounded wait as syncProfile, so the returned status may still be WAITING.
        SyncCallback alarmCallback = new SyncCallbackImpl();
        DownloadAlarmTask downloadAlarmTask = new DownloadAlarmTask(context, updatePersonID, alarmCallback);
        TimedThreadPool.getInstance().execute(downloadAlarmTask);

        int waitForResult = 0;
        while ( alarmCallback.getStatus(null,null) == ServerResponseCode.WAITING && waitForResult < 5) {
            // 每次等待一秒
            synchronized (lock) {
                try {
                    lock.wait(1 * 1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }

                waitForResult++;
            }
        }// end while

        return alarmCallback.getStatus(null,null);
    }


    /**
     * 向服务器发送心跳信息，自己的用户名，以及迄至目前为止每个ID在客户端创建的最大条数
     * 如果服务器有和这个ID相关联的，大于未知条数的数据更新，则返回ID，否则返回空。
     * 
     * @return 1表示发现变更，0表示没有发现变更或失败
     */
    public int sendHeartBeat ()   {
        //  prepare post parameter

        List<HeartBeatMessage> list = new ArrayList<HeartBeatMessage> ();
        try {
            // All DAOs come from the one shared DatabaseHelper. An SQLException anywhere below
            // abandons the rest of the loop, but the heartbeat is still sent with the messages
            // built so far, which may be an empty list.
            final Dao suggestionDao = DatabaseHelperHolder.getInstance().getHelper(
                    context).getDoctorSuggestionDao();
            final Dao inputDataDao = DatabaseHelperHolder.getInstance().getHelper(
                    context).getInputDataDao();
            final Dao questionDao = DatabaseHelperHolder.getInstance().getHelper(
                    context).getQuestionsDao();
            final Dao pictureDao = DatabaseHelperHolder.getInstance().getHelper(
                    context).getPictureDao();

            final Dao<AlarmClock, Integer> alarmClockDao = DatabaseHelperHolder.getInstance().getHelper(
                    context).getAlarmClockDao();
            final Dao<UserToPersons, Integer> userToPersonsDao = DatabaseHelperHolder.getInstance().getHelper(
                    context).getUserToPersonsDao();
            final Dao<PersonProfile, Integer> personProfileDao = DatabaseHelperHolder.getInstance().getHelper(
                    context).getPersonProfileDao();
            DatabaseHelperHolder.getInstance().getHelper(
                    context).getReferenceDataDao();

            // first get all users i am watching


            List<UserToPersons> liUserToPerson = userToPersonsDao.queryBuilder().orderBy("id", true).where()
                    .eq("username", IdentityManager.getInstance(context).getUuid( context )).query();

            // These four queries give, per person, the largest sync id held locally for
            // suggestions, health input data, questions and pictures.
            String doctor_suggest_sql = "select max(suggestionsyncid) from DoctorAndSuggestion where personID = ?";
            String hKey_value_input_data_sql = "select max(syncid) from HealthInputData where personID = ?";
            String person_question_sql = "select max(syncid) from PersonQuestion where personID = ?";
            String picture_sql = "select max(syncid) from Picture where personID = ?";

            // Persons come from the UserToPersons rows whose username equals the current uuid, in
            // ascending id order; one HeartBeatMessage is built for each row.
            for( UserToPersons entry : liUserToPerson ) {

                String strPersonID = entry.getPersonID();
                HeartBeatMessage message = new HeartBeatMessage( strPersonID );  // the id of each person


                // queryRawValue returns a long, which is sent as its decimal string.
                String suggestionMax = String.valueOf( suggestionDao.queryRawValue(
                                doctor_suggest_sql,
                                entry.getPersonID()
                        )
                );

                message.setSuggestionMaxID( suggestionMax );

                //  保健数据
                message.setHidMaxID(
                        String.valueOf(
                            inputDataDao.queryRawValue(
                                hKey_value_input_data_sql,
                                    strPersonID
                        )));

                //  提问内容
                message.setQuestionMaxID(
                        String.valueOf(
                                questionDao.queryRawValue(
                                    person_question_sql,
                                        strPersonID
                                )));

                //  图片内容
                message.setPictureMaxID(
                        String.valueOf(
                                pictureDao.queryRawValue(
                                    picture_sql,
                                        strPersonID
                                )));


                // A null sync id is sent as "0", which differs from the "-1" used for a missing
                // alarm. For example, three alarms with sync ids "7", null and "9" report "7" and
                // "0"; the third alarm is not reported.
                List<AlarmClock> liAlarm = alarmClockDao.queryForEq("personID", strPersonID);

                //  最多上报前两条闹钟的syncid，没有对应闹钟时为-1
                if( liAlarm.size() == 0) {
                    message.setAlarmMaxID1( "-1" );
                    message.setAlarmMaxID2( "-1" );
                } else if( liAlarm.size() == 1) {
                    message.setAlarmMaxID1( liAlarm.get(0).getSyncid() == null ? "0" : liAlarm.get(0).getSyncid());
                    message.setAlarmMaxID2( "-1");
                } else {
                    message.setAlarmMaxID1( liAlarm.get(0).getSyncid() == null ? "0" : liAlarm.get(0).getSyncid());
                    message.setAlarmMaxID2( liAlarm.get(1).getSyncid() == null ? "0" : liAlarm.get(1).getSyncid());
                }



                // Sends the link's server id and its modified value joined by a colon; server id
                // 12 gives "12:" followed by the modified value.
                message.setUtopIDModifiedDate(entry.getServerID()+":"+entry.getModified());


                //  UUID
                message.setUsername(IdentityManager.getInstance( context ).getUuid( context ));

                //  user profile modified time
                List<PersonProfile> liProfile = personProfileDao.queryForEq("personID", strPersonID);
                // The real modification time is sent only when exactly one profile row exists;
                // none or several rows send the fixed text "zzz".
                if( liProfile.size() == 1) {
                    message.setProfileModifiedDate( liProfile.get(0).getModified() );
                } else {
                    message.setProfileModifiedDate( "zzz" );
                }

                //  populate the data
                list.add( message );

            }

        } catch (SQLException e) {
            Log.e(TAG, "heartbeat failed. " + e.getMessage());
            e.printStackTrace();
        }


        //  send request
        final SyncCallbackImpl callback = new SyncCallbackImpl();
        // run is called directly, so the request executes on this thread; the loop below only
        // waits if the task reports later.
        HeartBeatTask task = new HeartBeatTask(context, callback, list);
        task.run();

        //  判断线程执行结果
        int waitForResult = 0;
        ServerResponseCode status = callback.getStatus( HeartBeatTask.class, "");
        // Polls up to 200 times with 100 ms waits on the callback's own monitor, about twenty
        // seconds in all.
        while (status == ServerResponseCode.WAITING && waitForResult < 200) {
            // 等待二十秒
            synchronized (callback) {
                try {
                    callback.wait(100*1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            status = callback.getStatus( HeartBeatTask.class, "");
            waitForResult++;
        }

        // Reads the public status field directly. A SUCCESS reply with an empty body falls through
        // to the failure branch and returns 0.
        if (callback.status == ServerResponseCode.SUCCESS && callback.getMessage().length() > 0) {
            // 解析Json
            String jsonResult = callback.getMessage();
            try {
                HeartBeatListJson notify = (HeartBeatListJson) HeartBeatListJson
                        .parse(jsonResult,
                                HeartBeatListJson.class);

                List<HeartBeatMessage> beatMsgList = notify.getItems();
                // The downloads run here, synchronously, before 1 is returned, so this call can
                // take several seconds per item. Any reply that parses returns 1, even one whose
                // items trigger no download.
                handleHeartBeats(beatMsgList);

                return 1;

            } catch (JSONException e) {
                Log.e(TAG, "heartbeat failed. " + e.toString());
                e.printStackTrace();
            } catch (InstantiationException e) {
                Log.e(TAG, "heartbeat failed. " + e.toString());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e(TAG, "heartbeat failed. " + e.toString());
                e.printStackTrace();
            }

        } else if( callback.status == ServerResponseCode.NOMORE) {
            Log.e(TAG, "no more update from heartbeat");
        } else {
            Log.e(TAG, "heartbeat failed");
        }

        // Reached on parse errors, NOMORE, timeouts and every other status.
        return 0;
    }


    /**
     * 获取本地数据库helper
     */
    public DatabaseHelper getDatabaseHelper(Context context) {
        // Returns the same shared helper that supplies the DAOs used in sendHeartBeat.
        return DatabaseHelperHolder.getInstance().getHelper(context);
    }

    /**
     * 该方法下载personId产生的健康数据
     * 
     * @param context
     * @param personId
     */
    protected ServerResponseCode syncHealthData(Context context, String personId){
        //  启动下载任务后，等待回调返回同步结果

        SyncCallback callback = new SyncCallbackImpl();
        // Downloads this person's health input data; the returned status may still be WAITING
        // after the five one-second waits.
        InputDataDownloadTask task = new InputDataDownloadTask(context, personId, callback);

        TimedThreadPool.getInstance().execute(task);

        // 判断线程执行结果
        int waitForResult = 0;
        while (callback.getStatus(null,null) == ServerResponseCode.WAITING && waitForResult < 5) {
            // 每次等待一秒
            synchronized (lock) {
                try {
                    lock.wait(1 * 1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
                waitForResult++;
            }
        }   //end while

        return callback.getStatus(null,null);   //  sucess or failed, return to the main atsk
    }

    /**
     * Items are handled in sequence. Within an item, each non-empty field starts its download,
     * waits for it and then posts a notification, in the order pictures, health data, questions,
     * suggestions, alarms, sharers, profile. With every field set, that is up to seven waits of
     * about five seconds per item. The notification is posted whatever status the download
     * returned.
     */
    void handleHeartBeats(final List<HeartBeatMessage> beatMsgList) {
        // 服务器返回的各项ID非空时，下载对应的数据
        for (HeartBeatMessage item : beatMsgList) {
            if (item.getPictureMaxID() != null && item.getPictureMaxID().length() > 0) {
                syncPictures(context, item.getPersonID());
                service.showForegroundNotification("收到新的照片", true);

            }
            if (item.getHidMaxID() != null && item.getHidMaxID().length() > 0) {
                syncHealthData(context, item.getPersonID());
                service.showForegroundNotification("收到健康数据", true);
            }
            if (item.getQuestionMaxID() != null && item.getQuestionMaxID().length() > 0) {
                syncQuestions(context, item.getPersonID() );
                service.showForegroundNotification("收到新的问题", true);

            }
            if (item.getSuggestionMaxID() != null && item.getSuggestionMaxID().length() > 0) {
                syncSuggestions(context, item.getPersonID() );
                service.showForegroundNotification("收到健康顾问的建议", true);

            }

            // 闹钟
            if ((item.getAlarmMaxID1() != null && item
                    .getAlarmMaxID1().length() > 0)
                    || (item.getAlarmMaxID2() != null && item
                    .getAlarmMaxID2().length() > 0)) {
                // Either alarm id being non-empty triggers a single alarm download for the whole
                // person.
                syncAlarms(context, item.getPersonID() );
                service.showForegroundNotification("收到新的闹钟提醒", true);

            }
            // 分享人列表
            if (item.getUtopIDModifiedDate() != null && item
                    .getUtopIDModifiedDate().length() > 0) {
                // Not tied to this item's person: it refreshes the current user's whole sharer
                // list, and runs again for every item that carries a sharer date.
                syncSharers();
                service.showForegroundNotification("收到新的分享人", true);
            }

            if (item.getProfileModifiedDate() != null && item
                    .getProfileModifiedDate().length() > 0) {
                syncProfile(context, item.getPersonID() );
                service.showForegroundNotification("收到新的个人资料", true);
            }
        }
    }

    /**
     * 下载健康管家给该分享人的新建议，进行更新
     * 只有建议。
     */

    protected ServerResponseCode syncSuggestions(Context context, String personId) {
        //  异步任务回调
        SyncCallback callback = new SyncCallbackImpl();
        // Fetches new suggestions for the person, with the same bounded wait as the other helpers.
        DoctorSuggestionSyncTask task = new DoctorSuggestionSyncTask(context,personId, callback);

        TimedThreadPool.getInstance().execute(task);

        //  判断线程执行结果
        int waitForResult = 0;
        while (callback.getStatus(null,null) == ServerResponseCode.WAITING && waitForResult < 5) {
            // 每次等待一秒
            synchronized (lock) {
                try {
                    lock.wait(1 * 1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
                waitForResult++;
            }
        }	//end while
        return callback.getStatus(null,null);
    }

    /**
     *
     * 下载问题内容
     */
    protected ServerResponseCode syncQuestions(Context context, String personId){
        // 异步任务回调
        SyncCallback callback = new SyncCallbackImpl();
        // Downloads question content; returns WAITING if nothing has reported within about five
        // seconds.
        DownloadQuestionTask task = new DownloadQuestionTask(context, personId, callback);

        TimedThreadPool.getInstance().execute(task);

        // 判断线程执行结果
        int waitForResult = 0;
        while ( callback.getStatus(null,null) == ServerResponseCode.WAITING && waitForResult < 5) {
            // 每次等待一秒
            synchronized (lock) {
                try {
                    lock.wait(1 * 1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }

                waitForResult++;
            }
        }	//end while
        return  callback.getStatus(null,null);
    }

    /**
     * 下载senderid给userName的照片
     *
     * */
    protected ServerResponseCode syncPictures(Context context, String updatePersonID){
        //  异步任务回调
        SyncCallback pictureCallback = new SyncCallbackImpl();
        // Downloads the pictures for this person; the returned status has the same meaning as in
        // the other helpers.
        DownloadPictureTask pictureDownloadTask = new DownloadPictureTask(context, updatePersonID, pictureCallback);
        TimedThreadPool.getInstance().execute(pictureDownloadTask);

        // 判断线程执行结果
        int waitForResult = 0;
        while(pictureCallback.getStatus(null,null) == ServerResponseCode.WAITING && waitForResult < 5) {
            // 每次等待一秒
            synchronized (lock) {
                try {
                    lock.wait(1 * 1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
                waitForResult++;
            }
        }
        return  pictureCallback.getStatus(null,null);
    }


}
