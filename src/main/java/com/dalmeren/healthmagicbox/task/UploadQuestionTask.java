/*
 * Uploads a person's pending health questions, those stored with sync id 0, and writes back the
 * sync ids the server assigns. run collects the pending rows and posts them as one JSON list. It
 * reads the reply as comma-separated "localId:syncId" pairs and updates or deletes each matching
 * local row. Four strings are kept for queuing: the person id and three extras, which are
 * serialized but not read by run. The callback receives NOMORE when nothing is pending, SUCCESS
 * after the write-back, and FAILED otherwise.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************************************************************************************************************
 * 类型：类
 * 名称：UploadQuestionTask
 * 作用：上传健康问答到服务器端
 **********************************************************************************************************************/
public class UploadQuestionTask extends BaseSyncTask implements Runnable
{
	// 声明变量
	String personId;
	String extraOne;
	String extraTwo;
	String extraThree;
	
    // 重做任务由BaseSyncTask.createFromString重建
    public UploadQuestionTask(Context context, SyncCallback callback)
    {
        super(context, callback);
    }

	// 构造函数
    public UploadQuestionTask(Context context, SyncCallback callback, String personId, String extraOne, String extraTwo, String extraThree)
    {
        super(context, callback);
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
        this.personId = personId;
    }

    // 获取数据库帮助对象
    public DatabaseHelper getDatabaseHelper(Context context)
    {
        return DatabaseHelperHolder.getInstance().getHelper((this.context));
    }

    // 序列化任务参数
    @Override
    public String serializeArgs()
    {
        // Joined with "|#": for example, "p1|#a|#b|#c". deserializeArgs must see exactly four
        // parts.
        return personId + "|#" + extraOne + "|#" + extraTwo + "|#" + extraThree;
    }

    // 反序列化任务参数
    @Override
    public void deserializeArgs(String param)
    {
        final String SEPARATOR = "\\|#";
        // The pipe is escaped for the regular expression. Because split drops trailing empty
        // strings, an empty extraThree gives 3 parts and throws.
        String[] params = param.split(SEPARATOR);
        if (params.length != 4)
        {
            throw new IllegalArgumentException("param length is not 4");
        }
        personId = params[0];
        extraOne = params[1];
        extraTwo = params[2];
        extraThree = params[3];
    }

    // 执行
    @Override
    public void run()
    {
	    // Without a person id, run ends with no callback.
	    if (personId == null || personId.length() == 0)
	    {
		    return;
	    }
	    try
	    {
		    // 初始化脏数据查询条件
		    Map<String, Object> queryMap = new HashMap<String, Object>();
		    queryMap.put("personID", personId);
		    // A sync id of 0 marks a row the server has not yet acknowledged.
		    queryMap.put("syncid", 0);
		    
		    // 初始化DAO和待同步列表
		    Dao<PersonQuestion, Integer> questionPersonQuestionDao = getDatabaseHelper(context).getQuestionsDao();
		    List<PersonQuestion> questionPersonQuestionList = questionPersonQuestionDao.queryForFieldValues(queryMap);
		    if (questionPersonQuestionList.size() > 0)
		    {
			    // 将待同步列表转为JSON
			    PersonQuestionListJson qListJson = new PersonQuestionListJson(questionPersonQuestionList);
			    String params_String = qListJson.toJson();
			    Map<String, String> params = new HashMap<String, String>();
			    params.put("jsonstring", params_String);
			    String responseString = post(params, "mobileDocSuggestions/uploadQuestion");
			    if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.FAILED)
			    {
				    callback.onResult(this, "", ServerResponseCode.FAILED);
			    }
			    else if (responseString.length() > 0)
			    {
				    String[] resultList = responseString.split("\\,"); // responseString="1:0,4:5,8:6"
				    // The reply must hold one pair per uploaded row; for example, 3 pending rows
				    // need 3 pairs. Otherwise the whole write-back is skipped and FAILED is
				    // reported.
				    if (resultList.length == questionPersonQuestionList.size())
				    {
					    for (int n = 0; n < resultList.length; n++)
					    {
						    String entry = resultList[n];
						    String[] pair = entry.split("\\:");
						    // Each pair is matched to a pending row by local id with a linear
						    // scan; a pair whose id matches no row changes nothing. Trace
						    // "1:0,4:5,8:6" with rows 1, 4 and 8: row 1 keeps sync id 0, and row 4
						    // takes 5 unless another row already has 5. Row 8 takes 6 under the
						    // same rule.
						    for (int z = 0; z < questionPersonQuestionList.size(); z++)
						    {
							    if (questionPersonQuestionList.get(z).getId() == Integer.valueOf(pair[0]).intValue() && pair[1] != null)
							    {
								    List<PersonQuestion> sameSyncIdList = questionPersonQuestionDao.queryForEq("syncid", pair[1]);
								    // If some row already carries the returned sync id, this local
								    // copy is a duplicate and is deleted rather than given the
								    // same sync id. A sync id of 0 is none, so the row stays pending.
								    if (sameSyncIdList.size() > 0 && Integer.valueOf(pair[1]).intValue() != 0) // 重复数据
								    {
									    questionPersonQuestionDao.delete(questionPersonQuestionList.get(z));
								    }
								    else
								    {
									    questionPersonQuestionList.get(z).setSyncid(Integer.valueOf(pair[1])); // syncID=0
									    questionPersonQuestionDao.createOrUpdate(questionPersonQuestionList.get(z));
								    }
							    }
						    }
					    }
					    callback.onResult(this, personId, ServerResponseCode.SUCCESS);
				    }
				    else
				    {
					    callback.onResult(this, "", ServerResponseCode.FAILED);
				    }
			    }
			    else
			    {
				    callback.onResult(this, "", ServerResponseCode.FAILED);
			    }
		    }
		    else
		    {
			    // When nothing is pending, the callback gets NOMORE rather than SUCCESS.
			    callback.onResult(this, "", ServerResponseCode.NOMORE);
		    }
	    }
	    catch (Exception e)
	    {
		    e.printStackTrace();
		    // A pair without ":" (so pair[1] is out of range) or a non-numeric id lands here. Rows
		    // already updated earlier in the loop stay updated.
		    callback.onResult(this, personId, ServerResponseCode.FAILED);
	    }
    }
}
