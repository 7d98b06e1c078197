/*
 * Asks the server to remove one person's profile for a user, sending the person ID and username as
 * one JSON string. Only a reply that parseOf maps to FAILED counts as failure; every other reply
 * is reported as SUCCESS, with the reply as data.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.SyncCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求服务器删除个人资料的任务类.
 */
public class RemovePersonTask extends BaseHttpTask implements Runnable {
    String personId;
    String username;

    public RemovePersonTask(final String username, final String personId, final Context context,
            SyncCallback callback) {
        super(context, callback);
        this.username = username;
        this.personId = personId;
    }

    @Override
    public void run() {
        JSONObject item = new JSONObject();
        String JsonString = "";
        try {
            item.put("personID", personId);
            item.put("username", username);

            Map<String, String> personParams = new HashMap<String, String>();
            personParams.put("jsonstring", item.toString());

            JsonString = post(personParams, "mobilePersons/removepersonprofile");
            if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.FAILED) {
                callback.onResult(this, JsonString, ServerResponseCode.FAILED);
                return;
            } else {
                callback.onResult(this, JsonString, ServerResponseCode.SUCCESS);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from building the JSON or from the post are reported as FAILED. If post
            // itself threw, the data is the empty string, because JsonString is assigned only from
            // post's reply.
            callback.onResult(this, JsonString, ServerResponseCode.FAILED);
        }

    }

}
