/*
 * Posts an invite code and a person ID to the server's invite-code endpoint and passes the raw
 * reply to the callback. The reply is checked for FAILED first, then SUCCESS. Any other reply
 * longer than one character is also reported as SUCCESS, while a shorter unrecognized reply leads
 * to no callback.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.SyncCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生成邀请码的任务类.
 */
public class GenerateInviteCodeTask extends BaseHttpTask implements Runnable {
    String inviteCode;

    String personId;

    public GenerateInviteCodeTask(Context context, SyncCallback callback, String inviteCode,
            String personId) {
        super(context, callback);

        this.inviteCode = inviteCode;
        this.personId = personId;
    }

    @Override
    public void run() {
        JSONObject myJSONObject = new JSONObject();
        String JsonString = "";

        try {
            myJSONObject.put("invitecode", inviteCode);
            myJSONObject.put("personID", personId);

            Map<String, String> params = new HashMap<String, String>();
            JsonString = myJSONObject.toString();
            params.put("jsonstring", JsonString);
            JsonString = post(params, "mobilePersons/generateinvitedcode");
            if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.FAILED) {
                callback.onResult(this, JsonString, ServerResponseCode.FAILED);
                return;
            } else if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.SUCCESS) {
                callback.onResult(this, JsonString, ServerResponseCode.SUCCESS);
                return;
            } else if (JsonString.length() > 1) {
                callback.onResult(this, JsonString, ServerResponseCode.SUCCESS);
            }
        } catch (Exception e) {
            // JsonString holds the request JSON until post returns. If post throws, the callback
            // receives the request text rather than a reply.
            e.printStackTrace();
            callback.onResult(this, JsonString, ServerResponseCode.FAILED);
        }

    }

}
