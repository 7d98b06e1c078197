/*
 * Asks the server to delete one picture, identified by its sync id, and reports the outcome
 * through the callback. The id is the only state. serializeArgs and deserializeArgs pass it as the
 * bare string, so a queued task can be rebuilt through the two-argument constructor followed by
 * deserializeArgs before run. run builds a one-field JSON body, posts it, and maps the reply to
 * SUCCESS or FAILED.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.SyncCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**********************************************************************************************************************
 * 类型：类
 * 名称：DeletePictureTask
 * 作用：删除服务器端的图片
 **********************************************************************************************************************/
public class DeletePictureTask extends BaseSyncTask
{
    // 声明变量和对象
    String  picSyncId = "";

    // 重做任务由BaseSyncTask.createFromString重建
    public DeletePictureTask(Context context, SyncCallback callback)
    {
        super(context, callback);
    }

    // 构造函数
    public DeletePictureTask(Context context, SyncCallback callback, String PicSyncId)
    {
        super(context, callback);
        picSyncId = PicSyncId;
    }

    // 序列化图片ID
    @Override
    public String serializeArgs()
    {
        // The whole argument string is the id, with no separator, so deserializeArgs needs no
        // parsing.
        return picSyncId;
    }

    // 反序列化图片ID
    @Override
    public void deserializeArgs(String param)
    {
        picSyncId = param;
    }

    // 执行
    @Override
    public void run()
    {
        JSONObject key = new JSONObject();
        String responseString;
        Map<String, String> params = new HashMap<String, String>();
        try
        {
            // The body is {"picSyncID": id}, sent as the form field "jsonstring". A JSON error
            // here ends run early with FAILED, so no request is made.
            key.put("picSyncID", picSyncId);

            String params_String = key.toString();
            params.put("jsonstring", params_String);
        }
        catch (JSONException e)
        {
            callback.onResult(this, "", ServerResponseCode.FAILED);
            e.printStackTrace();
            return;
        }

        try
        {
            responseString = post(params, "mobilePersons/deletepicture");
            // Only a reply that parses as SUCCESS counts; any other reply, including NOMORE, is
            // reported as FAILED. The raw response text is passed along either way.
            if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.SUCCESS)
            {
                callback.onResult(this, responseString, ServerResponseCode.SUCCESS);
            }
            else
            {
                callback.onResult(this, responseString, ServerResponseCode.FAILED);
            }
        }
        catch (ClientProtocolException e)
        {
            // Network errors report FAILED with an empty response string.
            callback.onResult(this, "", ServerResponseCode.FAILED);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            callback.onResult(this, "", ServerResponseCode.FAILED);
            e.printStackTrace();
        }
    }
}
