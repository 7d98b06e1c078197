/*
 * Registers a user in the background: it serializes the User through UserJson, posts it, and
 * reports SUCCESS, NOMORE, or FAILED for any other reply or exception. It writes nothing locally;
 * RegisterSubmitListener does that after SUCCESS.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.User;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.UserJson;

import java.util.HashMap;
import java.util.Map;

public class RegisterUserTask extends BaseHttpTask implements Runnable {
  User user;

  public RegisterUserTask(Context context, User user, SyncCallback callback) {
    super(context, callback);
    this.user = user;
  }

  @Override
  public void run() {
    UserJson userJsonItem = new UserJson(user);
    Map<String, String> params = new HashMap<String, String>();
    String data = "";
    try {
      // toJson runs inside the try, so a serialization error also yields FAILED.
      params.put("jsonstring", userJsonItem.toJson());
      data = super.post(params, "mobileUsers/mobileuserregister");
      if(ServerResponseCode.parseOf(data) == ServerResponseCode.SUCCESS) {
        callback.onResult(this, data, ServerResponseCode.SUCCESS);
      } else if (ServerResponseCode.parseOf(data) == ServerResponseCode.NOMORE){
        callback.onResult(this, data, ServerResponseCode.NOMORE);
      } else {
        callback.onResult(this, data, ServerResponseCode.FAILED);
      }
    } catch(Exception e) {
      e.printStackTrace();
      callback.onResult(this, data, ServerResponseCode.FAILED);
    }
  }

}
