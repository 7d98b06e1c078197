/*
 * Uploads one person's locally stored profile to the server. run loads the PersonProfile rows with
 * the task's person id, converts the row to JSON through PersonProfileJson and posts it. It
 * reports SUCCESS or FAILED through the callback. The person id is the only argument, passed as a
 * bare string by serializeArgs and deserializeArgs, so a queued task can be rebuilt and run later.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.PersonProfileJson;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************************************************************************************************************
 * 类型：类
 * 名称：UploadPersonProfileTask
 * 作用：上传居民基本信息到服务器端
 **********************************************************************************************************************/
public class UploadPersonProfileTask extends BaseSyncTask implements Runnable
{
    // 声明变量和对象
    String personId;

    // 重做任务由BaseSyncTask.createFromString重建
    public UploadPersonProfileTask(Context context, SyncCallback callback)
    {
        super(context, callback);
    }

    // 构造函数
    public UploadPersonProfileTask(Context context, String personId, SyncCallback callback)
    {
        super(context, callback);
        this.personId = personId;
    }

    // 获取数据库帮助对象
    public DatabaseHelper getDatabaseHelper(Context context)
    {
        // Ignores its argument and uses the task's own context.
        return DatabaseHelperHolder.getInstance().getHelper((this.context));
    }

    // 序列化居民ID
    @Override
    public String serializeArgs()
    {
        return personId;
    }

    // 反序列化居民ID
    @Override
    public void deserializeArgs(String param)
    {
        personId = param;
    }

    // 执行
    @Override
    public void run()
    {
        try
        {
            Dao<PersonProfile, Integer> profileDao = getDatabaseHelper(context).getPersonProfileDao();
            List<PersonProfile> profileList = profileDao.queryForEq("personID", personId);

            // Only an exact single match is uploaded. With zero or several rows for the id, run
            // ends without calling the callback.
            if (profileList.size() == 1)
            {
                PersonProfile profile = profileList.get(0);
                PersonProfileJson profileJson = new PersonProfileJson(profile);

                Map<String, String> params = new HashMap<String, String>();
                String params_String = profileJson.toJson();
                params.put("jsonstring", params_String);
                String responseString = post(params, "mobilePersons/uploadpersonprofile");

                // Any reply other than SUCCESS is reported as FAILED, with an empty result string.
                if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.SUCCESS)
                {
                    callback.onResult(this, "", ServerResponseCode.SUCCESS);
                }
                else
                {
                    callback.onResult(this, "", ServerResponseCode.FAILED);
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions from the database, the JSON conversion or the network report FAILED. This
            // path passes the person id as the result instead of an empty string.
            callback.onResult(this, personId, ServerResponseCode.FAILED);
            e.printStackTrace();
        }
    }
}
