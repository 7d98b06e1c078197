/*
 * Fills the local DataReferenceDescription table from the server's list of reference IDs. run asks
 * the server for a comma-separated ID list and calls syncReference for each ID in turn.
 * syncReference downloads a reference only when no local row has that syncId, and stores the first
 * item of the reply. Both methods report FAILED, NOMORE or NOCONNECTION to the callback
 * themselves, so one run can make several callback calls before its final SUCCESS.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.json.mapping.DataReferenceListJson;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.DataReferenceDescription;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.j256.ormlite.dao.Dao;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文献同步任务类.
 */
public class ReferenceSyncTask extends BaseHttpTask {
    /**
     * 构造函数.
     *
     * @param context  上下文
     * @param callback 回调
     */
    public ReferenceSyncTask(Context context, SyncCallback callback) {
        super(context, callback);
    }

    /**
     * 同步单个ID.
     *
     * @param referenceDataDao 文献 data dao
     * @param id               the id
     */
    private void syncReference(Dao referenceDataDao, Integer id) {
        // An ID already stored locally is skipped without a request, so existing rows are never
        // refreshed.
        try {
            String JsonString;
            List<DataReferenceDescription> referenceLists = referenceDataDao
                    .queryForEq("syncId", id.intValue());
            if (referenceLists.size() == 0) {
                Map<String, String> params = new HashMap<String, String>();
                // The request body is the bare ID text, for example "42", not a JSON object.
                JsonString = id.toString();
                params.put("jsonstring", JsonString);
                JsonString = post(params, "mobileDocSuggestions/getReferenceByID");
                if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.FAILED) {
                    callback.onResult(this, null, ServerResponseCode.FAILED);
                    return;
                } else if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.NOMORE) {
                    callback.onResult(this, null, ServerResponseCode.NOMORE);
                    return;
                } else if (JsonString.length() > 0) {
                    DataReferenceListJson dataReferenceList = (DataReferenceListJson) DataReferenceListJson.parse(JsonString, DataReferenceListJson.class);
                    List<DataReferenceDescription> referenceList = dataReferenceList.getItems();
                    // Only the first parsed item is stored. An empty list makes get(0) throw, and
                    // that is reported as FAILED below.
                    DataReferenceDescription value = referenceList.get(0);
                    referenceDataDao.create(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unknown host is reported as NOCONNECTION and every other exception as FAILED.
            // Either way the exception stays inside this method, so run continues with the next
            // ID.
            if (e instanceof UnknownHostException) {
                callback.onResult(this, null, ServerResponseCode.NOCONNECTION);
            } else {
                callback.onResult(this, null, ServerResponseCode.FAILED);
            }
        }
    }

    /**
     * Gets the database helper.
     *
     * @param context 上下文
     * @return the database helper
     */
    public DatabaseHelper getDatabaseHelper(Context context) {
        return DatabaseHelperHolder.getInstance().getHelper(this.context);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            /**
             * 1，从服务器端获取文献的id列表。
             * 2，对每个id值，先查数据库本地，有了的话，就不用下载。
             * 3，把下载到的文献保存到本地数据库。
             */
            Dao referenceDataDao = getDatabaseHelper(context).getReferenceDataDao();
            // maxId only gates the request and is not sent; the request body is an empty JSON
            // object, "{}".
            long maxId = referenceDataDao.queryRawValue("select max(syncid) from DataReferenceDescription");
            if (maxId > -1) {
                JSONObject myJSONObject = new JSONObject();
                Map<String, String> params = new HashMap<String, String>();
                params.put("jsonstring", myJSONObject.toString());
                String JsonString = post(params, "mobileDocSuggestions/getReferenceIDList");
                if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.FAILED) {
                    callback.onResult(this, null, ServerResponseCode.FAILED);
                    return;
                } else if (ServerResponseCode.parseOf(JsonString) == ServerResponseCode.NOMORE) {
                    callback.onResult(this, null, ServerResponseCode.NOMORE);
                    return;
                } else if (JsonString.length() > 0) {
                    // For example, the reply "3,7,12" gives three IDs handled in that order. split
                    // drops trailing empty pieces, so "3,7," gives two IDs. A piece that is not a
                    // plain integer, such as " 7" or the empty first piece of ",3", makes
                    // Integer.valueOf throw and ends the run as FAILED.
                    String[] ids = JsonString.split("\\,");
                    for (String value : ids) {
                        syncReference(referenceDataDao, Integer.valueOf(value));
                    }
                    // SUCCESS is sent after the loop even when some syncReference calls have
                    // already reported FAILED or NOCONNECTION.
                    callback.onResult(this, null, ServerResponseCode.SUCCESS);
                    return;
                } else {
                    callback.onResult(this, null, ServerResponseCode.FAILED);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof UnknownHostException) {
                callback.onResult(this, null, ServerResponseCode.NOCONNECTION);
            } else {
                callback.onResult(this, null, ServerResponseCode.FAILED);
            }
        }
    }

}
