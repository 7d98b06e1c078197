/*
 * Logs in in the background by posting the username and password. Bare FAILED or SUCCESS codes go
 * straight to the callback; any other body is parsed as a user. In that case it replaces the local
 * row for the username with the server's user, stores a hash in place of the plain password, and
 * reports SUCCESS. Exceptions are reported as NOCONNECTION rather than FAILED.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.User;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.UserJson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask extends BaseHttpTask implements Runnable {
  String username;
  String password;

  public LoginTask(String username, String password, Context context, SyncCallback callback) {
    super(context, callback);
    this.username = username;
    this.password = password;
  }

  public DatabaseHelper getDatabaseHelper(Context context) {
    return DatabaseHelperHolder.getInstance().getHelper(this.context);
  }

  @Override
  public void run() {
    JSONObject jsonObject = new JSONObject();
    String data = "";
    try {
      jsonObject.put("username", username);
      jsonObject.put("password", password);
      Map<String, String> params = new HashMap<String, String>();
      params.put("jsonstring", jsonObject.toString());
      data = super.post(params, "mobileUsers/mobileuserlogin");
      if (ServerResponseCode.parseOf(data) == ServerResponseCode.FAILED) {
        callback.onResult(this, data, ServerResponseCode.FAILED);
      } else if (ServerResponseCode.parseOf(data) == ServerResponseCode.SUCCESS) {
        callback.onResult(this, data, ServerResponseCode.SUCCESS);
      } else {
        // Any body that is neither bare FAILED nor SUCCESS, NOMORE included, is parsed as a user,
        // and a parse failure lands in the catch.
        if (data.length() > 0) {
          Dao<User, Integer> userDao = getDatabaseHelper(context).getUserDao();
          UserJson userItem = (UserJson) UserJson.parse(data, UserJson.class);
          User user = (User) userItem.getValue();
          // Deleting by username first keeps one local row per username, because the server copy
          // is inserted fresh, not updated.
          DeleteBuilder<User, Integer> deleteUser = userDao.deleteBuilder();
          deleteUser.where().eq("username", username);
          deleteUser.delete();
          // This is the same hashPassword call that registration uses, so both paths store the
          // password in the same form.
          user.setPassword(User.hashPassword(username, password));
          userDao.create(user);
          callback.onResult(this, data, ServerResponseCode.SUCCESS);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      callback.onResult(this, data, ServerResponseCode.NOCONNECTION);
    }
  }

}
