/*
 * Sends one value and its type for a person to the toprequest endpoint. A bare FAILED or SUCCESS
 * code is reported as it is. Any other non-empty body is parsed as a TopHealthJson, and its record
 * is stored through the top DAO before SUCCESS is reported.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.TopHealthJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadTopTask extends BaseHttpTask implements Runnable {
  String valueType;
  String valueData;
  String personId;
  
  /**
   * Value comes before type in the argument list, the reverse of the field order, so callers must
   * pass them in that order.
   */
  public UploadTopTask(String id, Context context, SyncCallback callback, String value, String type) {
    super(context, callback);
    this.valueData = value;
    this.valueType = type;
    this.personId = id;
  }

  /**
   * The parameter is ignored; the task's own context selects the helper.
   */
  public DatabaseHelper getDatabaseHelper(Context context) {
    return DatabaseHelperHolder.getInstance().getHelper(this.context);
  }

  @Override
  public void run() {
    JSONObject jsonObject = new JSONObject();
    String data = "";
    try {
      jsonObject.put("personID", personId);
      jsonObject.put("valueType", valueType);
      jsonObject.put("valueData", valueData);
      Map<String, String> params = new HashMap<String, String>();
      params.put("jsonstring", jsonObject.toString());
      data = super.post(params, "mobilePersons/toprequest");
      if (ServerResponseCode.parseOf(data) == ServerResponseCode.FAILED) {
        callback.onResult(this, data, ServerResponseCode.FAILED);
      } else {
        if (data.length() > 0) {
          if (ServerResponseCode.parseOf(data) == ServerResponseCode.SUCCESS) {
            callback.onResult(this, data, ServerResponseCode.SUCCESS);
          } else {
            // A parse or insert failure goes to the catch and is reported as FAILED, so SUCCESS on
            // this path means the record was stored.
            TopHealthJson topitem = (TopHealthJson) TopHealthJson.parse(data, TopHealthJson.class);
            getDatabaseHelper(context).getTopDao().create(topitem.getTopHealth());
            callback.onResult(this, data, ServerResponseCode.SUCCESS);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      callback.onResult(this, data, ServerResponseCode.FAILED);
    }
  }

}
