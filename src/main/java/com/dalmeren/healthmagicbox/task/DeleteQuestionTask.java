/*
 * Asks the server to delete one health question by its sync id on behalf of a person, and reports
 * SUCCESS or FAILED through the callback. The constructor that takes both ids is for direct use;
 * the two-argument constructor plus deserializeArgs rebuilds a queued task. run packs both ids
 * into a JSON body and posts it. It passes an empty result string to the callback on every path.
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
 * 名称：DeleteQuestionTask
 * 作用：删除服务器端的健康问答的同步任务
 **********************************************************************************************************************/
public class DeleteQuestionTask extends BaseSyncTask implements Runnable
{
    // 声明变量
    String questionSyncId, personId;

    // 重做任务由BaseSyncTask.createFromString重建
    public DeleteQuestionTask(Context context, SyncCallback callback)
    {
        super(context, callback);
    }

    // 构造函数
    public DeleteQuestionTask(String questionSyncId, String personId, Context context, SyncCallback callback)
    {
        super(context, callback);
        this.questionSyncId = questionSyncId;
        this.personId = personId;
    }

    // 序列化questionSyncId
    @Override
    public String serializeArgs()
    {
        // Only questionSyncId is persisted. personId is not part of the serialized form, so a task
        // restored through deserializeArgs sends whatever personId it already holds.
        return questionSyncId;
    }

    // 反序列化questionSyncId
    @Override
    public void deserializeArgs(String param)
    {
        // The whole stored string becomes the question sync id; personId is left as it is.
        questionSyncId = param;
    }

    // 执行
    @Override
    public void run()
    {
        JSONObject key = new JSONObject();

        String responseString;

        try
        {
            // The request carries "personID" and "syncid" inside the "jsonstring" form field.
            key.put("personID", personId);
            key.put("syncid", questionSyncId);

            Map<String, String> params = new HashMap<String, String>();
            String params_String = key.toString();
            params.put("jsonstring", params_String);
            responseString = post(params, "mobileDocSuggestions/deleteQuestion");

            // Any reply other than SUCCESS, including NOMORE, is reported as FAILED.
            if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.SUCCESS)
            {
                callback.onResult(this, "", ServerResponseCode.SUCCESS);
            }
            else
            {
                callback.onResult(this, "", ServerResponseCode.FAILED);
            }
        }
        catch (JSONException e)
        {
            // JSON and network errors all end in FAILED, so none of these exceptions leaves run.
            callback.onResult(this, "", ServerResponseCode.FAILED);
            e.printStackTrace();
        }
        catch (ClientProtocolException e)
        {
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
