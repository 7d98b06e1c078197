/*
 * Posts a username, person ID and invite code to the server's share endpoint. On SUCCESS it queues
 * downloads of that person's profile and input data. The callback is told SUCCESS before the two
 * downloads are queued on TimedThreadPool, and their results go to new SyncCallbackImpl instances
 * that this task never reads. Any other reply is reported as FAILED.
 */
package com.dalmeren.healthmagicbox.task;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 共享人员的任务类.
 */
public class SharePersonTask extends BaseHttpTask implements Runnable {
    String personId;

    String username;

    String inviteCode;

    protected SharePersonTask() {
        // BaseHttpTask receives null for both context and callback, and none of the fields is set
        // here. Context, callback and the three request fields must be assigned before run, which
        // reads all of them.
        super(null, null);
    }

    @Override
    public void run() {
        JSONObject myJSONObject = new JSONObject();
        String JsonString = "";
        try {
            myJSONObject.put("username", username);
            myJSONObject.put("personID", personId);
            myJSONObject.put("invitecode", inviteCode);
            Map<String, String> params = new HashMap<String, String>();
            JsonString = myJSONObject.toString();
            params.put("jsonstring", JsonString);
            JsonString = post(params, "mobileUsers/shareperson");
            if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.SUCCESS) {
                callback.onResult(this, JsonString, ServerResponseCode.SUCCESS);
                // download the profile and inputData
                DownloadPersonProfileTask task = new DownloadPersonProfileTask(personId, context,
                        new SyncCallbackImpl());
                // Both tasks are handed to the pool, and this task returns without waiting for
                // either.
                TimedThreadPool.getInstance().execute(task);
                InputDataDownloadTask dataTask = new InputDataDownloadTask(context, personId,
                        new SyncCallbackImpl());
                TimedThreadPool.getInstance().execute(dataTask);
                return;
            } else {
                callback.onResult(this, JsonString, ServerResponseCode.FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(this, JsonString, ServerResponseCode.FAILED);
        }

    }

}
