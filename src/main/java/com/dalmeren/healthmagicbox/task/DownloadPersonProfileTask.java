/*
 * Fetches a person's profile records from the server and merges them into the local PersonProfile
 * table, keyed by personID. run posts the person id. It then either reports a bare status reply,
 * or parses the reply as a profile list and upserts each item through the ORMLite DAO. After a
 * merge it tells the main activity to refresh before it fires the SUCCESS callback. Any exception
 * from the network, parsing or database becomes a FAILED callback carrying whatever response text
 * was received.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.PersonProfileListJson;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**********************************************************************************************************************
 * 类型：类
 * 名称：DownloadPersonProfileTask
 * 作用：下载服务器端的居民基本信息
 **********************************************************************************************************************/
public class DownloadPersonProfileTask extends BaseHttpTask implements Runnable
{
    // 声明变量和对象
    String personId;

    // 构造函数
    public DownloadPersonProfileTask(String personId, Context context, SyncCallback callback)
    {
        super(context, callback);
        this.personId = personId;
    }

    // 获取数据库帮助对象
    public DatabaseHelper getDatabaseHelper(Context context)
    {
        // The argument is not used; the helper always comes from the task's own context field.
        return DatabaseHelperHolder.getInstance().getHelper((this.context));
    }

    // 执行
    @Override
    public void run()
    {
        // 创建JSON对象, 添加居民ID参数
        JSONObject key = new JSONObject();
        // Starts empty so the catch block can still report it when post never returned.
        String responseString = "";

        try
        {
            key.put("personID", personId);

            // 设置HTTP访问参数
            Map<String, String> params = new HashMap<String, String>();
            String jsonstring = key.toString();
            params.put("jsonstring", jsonstring);
            responseString = post(params, "mobilePersons/downloadpersonprofile");

            // A FAILED code stops here, and a bare SUCCESS code is reported without touching the
            // database. Any other non-empty reply is treated as profile JSON. An empty reply that
            // does not parse as FAILED produces no callback.
            if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.FAILED)
            {
                callback.onResult(this, responseString, ServerResponseCode.FAILED);
            }
            else if (responseString.length() > 0)
            {
                if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.SUCCESS)
                {
                    callback.onResult(this, responseString, ServerResponseCode.SUCCESS);
                }
                else
                {
                    PersonProfileListJson personProfileListJson = (PersonProfileListJson) PersonProfileListJson.parse(responseString, PersonProfileListJson.class);
                    List<PersonProfile> personProfileList = personProfileListJson.getItems();

                    Dao<PersonProfile, Integer> personProfileDao = getDatabaseHelper(context).getPersonProfileDao();
                    for (PersonProfile personProfile : personProfileList)
                    {
                        // Local rows are matched on personID, not on the DAO's integer id, because
                        // the downloaded object's own id does not identify the local row.
                        List<PersonProfile> personProfileListInDB = personProfileDao.queryBuilder().where().eq("personID", personProfile.getPersonID()).query();
                        if (personProfileListInDB.size() == 0)
                        {
                            personProfileDao.create(personProfile);
                        }
                        else if (personProfileListInDB.size() == 1)
                        {
                            // Copying the local row's id makes createOrUpdate update that row in
                            // place instead of inserting a second one.
                            personProfile.setId(personProfileListInDB.get(0).getId());
                            personProfileDao.createOrUpdate(personProfile);
                        }
                        else
                        {
                            // When two or more rows share this personID, all are removed and one
                            // fresh row is inserted, so the person ends with exactly one row.
                            for (PersonProfile personProfileInDB : personProfileListInDB)
                            {
                                personProfileDao.deleteById(personProfileInDB.getId());
                            }
                            personProfileDao.create(personProfile);
                        }
                    }
                    // 通知主界面居民信息已更新
                    HMBMainActivity.refreshAdapter();
                    // The main screen was refreshed just before this, after every item had been
                    // stored.
                    callback.onResult(this, responseString, ServerResponseCode.SUCCESS);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callback.onResult(this, responseString, ServerResponseCode.FAILED);
        }
    }
}
