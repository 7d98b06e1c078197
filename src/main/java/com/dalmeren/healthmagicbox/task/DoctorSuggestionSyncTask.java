/*
 * Downloads doctor suggestions for one person and stores the new ones in the local
 * DoctorAndSuggestion table. run reads the highest suggestionsyncid stored for the person, sends
 * it with the person ID to the server, and inserts each returned suggestion whose sync id is above
 * the current local maximum. For each doctor of an inserted suggestion that has no local profile,
 * it starts a DoctorProfileDownloadTask on TimedThreadPool and polls that task's status for a
 * bounded time before moving on. Results go to the callback with the person ID as data.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;
import android.util.Log;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.json.mapping.DoctorAndSuggestionListJson;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.DoctorAndSuggestion;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 医生建议同步任务类.
 */
public class DoctorSuggestionSyncTask extends BaseHttpTask implements Runnable {
    private final static String TAG = DoctorSuggestionSyncTask.class.getSimpleName();

    /**
     * 人员ID.
     */
    private String personId;

    /**
     * 构造函数.
     * 
     * @param context 上下文
     * @param personId 人员ID
     * @param callback 回调
     */
    public DoctorSuggestionSyncTask(Context context, String personId, SyncCallback callback) {
        super(context, callback);
        this.personId = personId;
    }

    /**
     * Gets the database helper.
     * 
     * @param context 上下文
     * @return the database helper
     */
    public DatabaseHelper getDatabaseHelper(Context context) {
        return DatabaseHelperHolder.getInstance().getHelper(this.context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            List<String> newDoctor = new ArrayList<String>();
            Dao suggestionDao = getDatabaseHelper(context).getDoctorSuggestionDao();
            long suggestionMaxId = suggestionDao
                    .queryRawValue("select max(suggestionsyncid) from DoctorAndSuggestion where personID = ?",
                            personId);

            // The request is made only when the stored maximum is above -1; otherwise run ends
            // without calling the callback.
            if (suggestionMaxId > -1) {
                JSONObject myJSONObject = new JSONObject();
                myJSONObject.put("personID", this.personId);
                myJSONObject.put("suggestionsyncid", suggestionMaxId);
                Map<String, String> params = new HashMap<String, String>();
                params.put("jsonstring", myJSONObject.toString());
                String JsonString = post(params, "mobileDocSuggestions/downloadsuggestion");
                // The reply is checked in order: NOMORE and FAILED end the task with that code,
                // any other non-empty reply is parsed as a suggestion list, and an empty reply
                // reports FAILED.
                if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.NOMORE) {
                    callback.onResult(this, personId, ServerResponseCode.NOMORE);
                    return;
                } else if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.FAILED) {
                    callback.onResult(this, personId, ServerResponseCode.FAILED);
                    return;
                } else if (JsonString.length() > 0) {
                    DoctorAndSuggestionListJson suggestionList = (DoctorAndSuggestionListJson) DoctorAndSuggestionListJson.parse(
                            JsonString, DoctorAndSuggestionListJson.class);
                    List<DoctorAndSuggestion> suggestions = suggestionList.getItems();
                    for (DoctorAndSuggestion value : suggestions) {
                        // 每条建议都与本地数据库当前的最大suggestionsyncid比较。
                        long tmpMaxId = suggestionDao
                                .queryRawValue(
                                        "select max(suggestionsyncid) from DoctorAndSuggestion where personID = ?",
                                        personId);
                        // Because the maximum is read again for each item, an item is kept only if
                        // it is above everything stored so far, including rows inserted earlier in
                        // this loop. With a local maximum of 3 and items 4, 5, 5 in that order, 4
                        // and the first 5 are inserted and the second 5 is skipped; an item 2
                        // arriving after 4 would also be skipped.
                        if (value.getSuggestionsyncid().intValue() > tmpMaxId) {
                            suggestionDao.create(value);
                            // A doctor ID is added for every inserted suggestion, so one doctor
                            // appears once per new suggestion.
                            newDoctor.add(value.getDoctorID());
                        }
                    }
                    // 可能会重复记录
                    Dao profileDao = getDatabaseHelper(context).getDoctorProfileDao();
                    for (String doctorId : newDoctor) {
                        List results = profileDao.queryBuilder().where()
                                .eq("doctorID", doctorId).query();
                        // Only doctors with no row in the doctor profile table start a download. A
                        // repeated ID is looked up again, so it finds the profile only if an
                        // earlier download has already stored it.
                        if (results.size() < 1) {

                            SyncCallbackImpl callbackImpl = new SyncCallbackImpl();
                            DoctorProfileDownloadTask task = new DoctorProfileDownloadTask(doctorId,
                                    context, callbackImpl);
                            TimedThreadPool.getInstance().execute(task);
                            ServerResponseCode result = callbackImpl.getStatus(
                                    DoctorProfileDownloadTask.class, "");
                            // Each round waits up to 100 ms and then reads the status again, for
                            // at most 50 rounds. A missing profile therefore holds this task for
                            // about five seconds at most, and the task moves on whatever the
                            // outcome.
                            int i = 0;
                            while ((result == ServerResponseCode.WAITING) && (i < 50)) {
                                // wait must be called while holding the monitor of the object
                                // waited on; otherwise it throws IllegalMonitorStateException.
                                synchronized (callbackImpl) {
                                    try {
                                        callbackImpl.wait(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                result = callbackImpl.getStatus(DoctorProfileDownloadTask.class, "");
                                i++;
                            }
                        }
                    }
                    // SUCCESS is reported after the profile step even if some profile downloads
                    // are still WAITING or did not succeed, since their status is not checked
                    // here.
                    callback.onResult(this, personId, ServerResponseCode.SUCCESS);
                    return;
                } else {
                    callback.onResult(this, personId, ServerResponseCode.FAILED);
                }
            }
        } catch (Exception e) {
            // Any exception from the database queries, the request or parsing ends up here and is
            // reported as FAILED for the person.
            Log.e(TAG, e.toString());
            e.printStackTrace();
            callback.onResult(this, personId, ServerResponseCode.FAILED);
        }
    }

}
