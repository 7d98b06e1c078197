/*
 * Mirrors the server's list of links from one username to person IDs into the local UserToPersons
 * table. It posts the username and passes on any reply that parses as FAILED, NOMORE or SUCCESS as
 * a bare status; any other reply is read as a list. Each remote row is inserted if missing,
 * updated if its modified value differs, or rewritten if duplicates exist, and local links missing
 * from the list are deleted. It then queues a DownloadPersonProfileTask for each person with no
 * local profile or a changed link, and reports SUCCESS.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;
import android.util.Log;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.json.mapping.UserToPersonsListJson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DownloadUserToPersonsTask extends BaseHttpTask implements Runnable {

  private static final String TAG = DownloadUserToPersonsTask.class.getSimpleName();
  String username;

  public DownloadUserToPersonsTask(String username, Context context, SyncCallback callback) {
    super(context, callback);
    this.username = username;
    this.context = context;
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
      Map<String, String> params = new HashMap<String, String>();
      params.put("jsonstring", jsonObject.toString());
      data = super.post(params, "mobileUsers/mobileusertopersonsdown");
      if (ServerResponseCode.parseOf(data) == ServerResponseCode.FAILED) {
        callback.onResult(this, data, ServerResponseCode.FAILED);
      } else if (ServerResponseCode.parseOf(data) == ServerResponseCode.NOMORE) {
        callback.onResult(this, data, ServerResponseCode.NOMORE);
      } else if (ServerResponseCode.parseOf(data) == ServerResponseCode.SUCCESS) {
        callback.onResult(this, data, ServerResponseCode.SUCCESS);
      } else {
        if (data.length() > 0) {
          Dao<UserToPersons, Integer> userToPersonsDao = getDatabaseHelper(this.context).getUserToPersonsDao();
          UserToPersonsListJson jsonItem =
              (UserToPersonsListJson) UserToPersonsListJson.parse(data, UserToPersonsListJson.class);
          List<UserToPersons> remotePersonsList = jsonItem.getItems();
          // An empty remote list is reported as FAILED and leaves the local table untouched.
          if (remotePersonsList.size() < 1) {
            // err
            Log.e(TAG, "server is error. The size of user to person is zero.");
            callback.onResult(this, data, ServerResponseCode.FAILED);
          } else {
            List<UserToPersons> oldItems =
                userToPersonsDao.queryBuilder().where().eq("username", username).query();
            // collect the old one to delete
            Set<String> personIDList = new HashSet<String>();
            for (UserToPersons oldItem : oldItems) {
              personIDList.add(oldItem.getPersonID());
            }
            List<Integer> changedPersonList = new ArrayList<Integer>();
            for (UserToPersons item : remotePersonsList) {
              // already synced
              personIDList.remove(item.getPersonID());
              // The lookup uses the remote row's username, not the task's.
              List<UserToPersons> localItems =
                  userToPersonsDao.queryBuilder().where().eq("username", item.getUsername()).and()
                      .eq("personID", item.getPersonID()).query();
              if (localItems.size() == 1) {
                // A null local modified value would throw NullPointerException here, and the catch
                // reports it as FAILED.
                if (localItems.get(0).getModified().equals(item.getModified())) {
                  // still guardian
                } else {
                  // modified
                  item.setId(localItems.get(0).getId());
                  userToPersonsDao.createOrUpdate(item);
                  changedPersonList.add(item.getId());
                }
              } else if (localItems.size() == 0) {
                // new
                userToPersonsDao.create(item);
                // ORMLite writes the generated id into the object on create, so this adds the new
                // row's id, which the profile loop matches against item.getId().
                changedPersonList.add(item.getId());
              } else {
                // delete all and insert it
                DeleteBuilder<UserToPersons, Integer> deleteOne = userToPersonsDao.deleteBuilder();
                deleteOne.where().eq("username", item.getUsername()).and().eq("personID", item.getPersonID());
                deleteOne.delete();
                userToPersonsDao.create(item);
                changedPersonList.add(item.getId());
              }
              Log.i(TAG, "one " + item.getUsername() + " to " + item.getPersonID() + " has inserted.");
            }
            // now the remained is deleted guardians
            for (String personID : personIDList) {
              DeleteBuilder<UserToPersons, Integer> deleteOne = userToPersonsDao.deleteBuilder();
              deleteOne.where().eq("username", username).and().eq("personID", personID);
              deleteOne.delete();
            }

            Log.i(TAG, "PersonProfileDownloadTask run");
            for (UserToPersons item : remotePersonsList) {
              // A person with no local profile gets a download even if the link is unchanged; an
              // existing profile is refetched only if its link was written in this run. For
              // example, an unchanged link with a stored profile queues nothing.
              if (getDatabaseHelper(this.context).getPersonProfileDao().queryBuilder().where()
                  .eq("personID", item.getPersonID()).query().size() == 0) {
                SyncCallbackImpl profileCallback = new SyncCallbackImpl();
                DownloadPersonProfileTask personProfileDownloadTask =
                    new DownloadPersonProfileTask(item.getPersonID(), this.context, profileCallback);
                TimedThreadPool.getInstance().execute(personProfileDownloadTask);
              } else {
                if (changedPersonList.contains(item.getId())) {
                  SyncCallbackImpl profileCallback = new SyncCallbackImpl();
                  DownloadPersonProfileTask personProfileDownloadTask =
                      new DownloadPersonProfileTask(item.getPersonID(), this.context, profileCallback);
                  TimedThreadPool.getInstance().execute(personProfileDownloadTask);
                }
              }
            }
            Log.i(TAG, "User task return.");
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
