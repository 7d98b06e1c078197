/*
 * Posts an invite code and a username to the server's share-by-code endpoint and reports the reply
 * to the callback as data, with a FAILED or SUCCESS code. Unlike GenerateInviteCodeTask, every
 * branch of the reply check ends in a callback, including short unrecognized replies.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.SyncCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过邀请码共享人员的任务类.
 */
public class SharePersonByCodeTask extends BaseHttpTask implements Runnable {
    /**
     * 构造函数.
     *
     * @param context     上下文
     * @param callback    回调
     * @param username    用户名
     * @param inviteCode  邀请码
     */
    public SharePersonByCodeTask(Context context, SyncCallback callback, String username,
                                 String inviteCode) {
        super(context, callback);

        this.username = username;
        this.inviteCode = inviteCode;
    }

    /**
     * Sent as "invitecode"; it is set only by the constructor.
     */
    String inviteCode;

    /**
     * Sent as "username"; it is set only by the constructor.
     */
    String username;

    @Override
    public void run() {
        JSONObject myJSONObject = new JSONObject();
        String JsonString = "";
        try {
            myJSONObject.put("invitecode", inviteCode);
            myJSONObject.put("username", username);

            Map<String, String> params = new HashMap<String, String>();
            JsonString = myJSONObject.toString();
            params.put("jsonstring", JsonString);
            JsonString = post(params, "mobileUsers/sharepersonbycode");
            // FAILED is checked before SUCCESS. Any other reply longer than one character is
            // passed on as data with SUCCESS, and a shorter one fails.
            if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.FAILED) {
                callback.onResult(this, JsonString, ServerResponseCode.FAILED);
                return;
            } else if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.SUCCESS) {
                callback.onResult(this, JsonString, ServerResponseCode.SUCCESS);
                return;
            } else if (JsonString.length() > 1) {
                callback.onResult(this, JsonString, ServerResponseCode.SUCCESS);
            } else {
                callback.onResult(this, JsonString, ServerResponseCode.FAILED);
            }
        } catch (Exception e) {
            // JsonString holds the request JSON until post returns, so an exception from post
            // hands the request text to the callback here.
            e.printStackTrace();
            callback.onResult(this, JsonString, ServerResponseCode.FAILED);
        }

    }

}
