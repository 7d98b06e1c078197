/*
 * Downloads new health questions for a person and inserts those not yet stored locally. run reads
 * the highest sync id held in PersonQuestion for that person and posts it with the person id. It
 * reads the reply as FAILED, NOMORE or a question list. Each listed question is inserted only when
 * no local row has the same sync id, so downloading the same items again adds nothing. The
 * callback always receives the person id as its result string, and an unknown host is reported
 * separately as NOCONNECTION.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.PersonQuestion;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.PersonQuestionListJson;
import com.j256.ormlite.dao.Dao;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**********************************************************************************************************************
 * 类型：类
 * 名称：DownloadQuestionTask
 * 作用：下载服务器端的健康问答
 **********************************************************************************************************************/
public class DownloadQuestionTask extends BaseHttpTask
{
    // 声明变量和对象
    private String personId;

    // 构造函数
    public DownloadQuestionTask(Context context, String personId, SyncCallback callback)
    {
        super(context, callback);
        this.personId = personId;
    }

    // 获取数据库帮助对象
    public DatabaseHelper getDatabaseHelper(Context context)
    {
        // Ignores its argument and gets the helper from the task's own context.
        return DatabaseHelperHolder.getInstance().getHelper((this.context));
    }

    // 执行
    @Override
    public void run()
    {
        try
        {
            Dao<PersonQuestion, Integer> questionsDao = getDatabaseHelper(context).getQuestionsDao();
            String queryString = "select max(syncid) from PersonQuestion where personID = ?";
            // The maximum sync id among this person's stored questions is sent as "syncid".
            long id = questionsDao.queryRawValue(queryString, personId);
            // A value of -1 or lower ends run with no callback.
            if (id > -1)
            {
                // 创建JSON对象, 添加居民ID和同步ID参数
                JSONObject key = new JSONObject();
                key.put("personID", personId);
                key.put("syncid", id);

                // 设置HTTP访问参数
                Map<String, String> params = new HashMap<String, String>();
                String jsonstring = key.toString();
                params.put("jsonstring", jsonstring);
                String responseString = post(params, "mobileDocSuggestions/downloadQuestion");

                // Status codes are checked before the length test, so a status reply is never
                // parsed as a list.
                if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.FAILED)
                {
                    callback.onResult(this, personId, ServerResponseCode.FAILED);
                }
                else if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.NOMORE)
                {
                    callback.onResult(this, personId, ServerResponseCode.NOMORE);
                }
                else if (responseString.length() > 0)
                {
                    PersonQuestionListJson questionsJson = (PersonQuestionListJson) PersonQuestionListJson.parse(responseString, PersonQuestionListJson.class);
                    List<PersonQuestion> questionsList = questionsJson.getItems();

                    for (PersonQuestion q : questionsList)
                    {
                        // Rows that already have this sync id are left unchanged rather than
                        // updated; only unseen ids create rows.
                        List<PersonQuestion> list = questionsDao.queryForEq("syncid", q.getSyncid());
                        if (list.size() == 0)
                        {
                            questionsDao.create(q);
                        }
                    }

                    callback.onResult(this, personId, ServerResponseCode.SUCCESS);
                }
                else
                {
                    // An empty reply that is neither FAILED nor NOMORE counts as FAILED.
                    callback.onResult(this, personId, ServerResponseCode.FAILED);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // UnknownHostException means the server name could not be resolved, so it is reported
            // as NOCONNECTION. Every other exception, including SQL and parse errors, is reported
            // as FAILED.
            if (e instanceof UnknownHostException)
            {
                callback.onResult(this, personId, ServerResponseCode.NOCONNECTION);
            }
            else
            {
                callback.onResult(this, personId, ServerResponseCode.FAILED);
            }
        }
    }
}
