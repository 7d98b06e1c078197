/*
 * Sends a list of heartbeat items to the server and hands the result to the callback. run
 * serializes the items through HeartBeatListJson and posts them. A reply that parseOf maps to
 * FAILED, NOMORE or SUCCESS is passed on with that code and empty data; any other reply is passed
 * on whole as the data of a SUCCESS result. Protocol and I/O errors from the post are reported as
 * FAILED.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;
import android.util.Log;

import com.dalmeren.healthmagicbox.json.mapping.HeartBeatListJson;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.SyncCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 心跳处理类.
 */
public class HeartBeatTask extends BaseHttpTask {
    private final static String TAG = HeartBeatTask.class.getSimpleName();
    /**
     * A raw list handed unchanged to HeartBeatListJson; its element type is not checked here.
     */
    List heartbeatItems;

    /**
     * Instantiates a new heart beat task.
     *
     * @param context the context
     * @param callback the callback
     * @param heartbeatItems the heartbeat items
     */
    public HeartBeatTask(Context context, SyncCallback callback, List heartbeatItems) {
        super(context, callback);
        this.heartbeatItems = heartbeatItems;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        String JsonString = null;

        HeartBeatListJson heartbeatlist = new HeartBeatListJson(heartbeatItems);
        try {
            JsonString = heartbeatlist.toJson();
            params.put("jsonstring", JsonString);
        } catch (JSONException e2) {
            // If serialization fails, params has no jsonstring entry and the post still goes ahead
            // with the empty map.
            e2.printStackTrace();
        }
        try {
            JsonString = post(params, "mobileHeartBeat/heartbeatreceiver");

        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            Log.e(TAG, e1.toString());
            callback.onResult(this, "", ServerResponseCode.FAILED);
            return;
        } catch (IOException e1) {
            Log.e(TAG, e1.toString());
            e1.printStackTrace();
            callback.onResult(this, "", ServerResponseCode.FAILED);
            return;
        }
        // From here JsonString holds the server reply, not the request.
        if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.FAILED) {
            callback.onResult(this, "", ServerResponseCode.FAILED);
        } else if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.NOMORE) {
            callback.onResult(this, "", ServerResponseCode.NOMORE);
        } else if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.SUCCESS) {
            callback.onResult(this, "", ServerResponseCode.SUCCESS);
        } else {
            // Replies that parseOf does not map to one of the three codes are forwarded as data,
            // so the receiver gets the reply body only on this branch.
            callback.onResult(this, JsonString, ServerResponseCode.SUCCESS);
        }

    }

}
