/*
 * Sends a user's link to a person, with its retitle and sharelist values, to the server and saves
 * the server's copy of that link in the local UserToPersons table. run posts the four fields. When
 * the reply is a list holding exactly one record, run writes that record over the single local row
 * for the person ID. The same four fields, joined by "|#", are the task's encoded arguments, so
 * createFromString can rebuild a stored task.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.UserToPersonsListJson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserPersonSyncTask extends BaseSyncTask implements Runnable {
					String personId;
					String username;
					/**
					 * run sends a null retitle or sharelist as an empty string.
					 */
					private String retitle;
					private String sharelist;

					// 重做任务由BaseSyncTask.createFromString重建
					public UserPersonSyncTask(Context context, SyncCallback callback) {
						super(context, callback);
					}

					public UserPersonSyncTask(String username, String personId,
										String retitle, String sharelist, Context context,
										SyncCallback callback) {
									super(context, callback);
									this.username = username;
									this.personId = personId;
									this.retitle =retitle;
									this.sharelist = sharelist;
							}

			public DatabaseHelper getDatabaseHelper(Context context) {
					return DatabaseHelperHolder.getInstance().getHelper(this.context);
				}

				@Override
				public String serializeArgs() {
					// Only username and personId are required here; a null retitle or sharelist is
					// appended as an empty field.
					if (personId == null || username == null){
						// This exception reaches whoever called encode, because createFromString
						// does not wrap encoding.
						throw new IllegalArgumentException("username or personID is null!");
					}
						StringBuilder builder = new StringBuilder();
						builder.append(personId).append("|#");
						builder.append(username).append("|#");
						// A value that contains "|#" adds fields, and deserializeArgs then rejects
						// the string.
						builder.append(retitle == null ? "" : retitle).append("|#");
						builder.append(sharelist == null ? "" : sharelist);
					
					return builder.toString();
				}

				@Override
				public void deserializeArgs(String encoded) {
					String [] args= encoded.split("\\|#", -1); // -1 keeps an empty sharelist
					if (args.length != 4){
						// createFromString catches this exception and returns null.
						throw new IllegalArgumentException("param length is not 4");
					}
					// Rebuilt tasks hold empty strings, never null, for retitle and sharelist.
					this.personId = args[0];
					this.username = args[1];
					this.retitle =args[2];
					this.sharelist = args[3];
				}

				@Override
				public void run() {
					JSONObject jsonobj = new JSONObject();
					String resultString = "";
					try {
						jsonobj.put("username",username);
						jsonobj.put("personID",personId);
						jsonobj.put("retitle",retitle == null?"":retitle);
						jsonobj.put("sharelist",sharelist == null?"":sharelist);
						Map<String, String> params = new HashMap<String, String>();
						params.put("jsonstring",jsonobj.toString());
						resultString = super.post(params,"mobileUsers/mobileusertopersonsup");
						
						// A FAILED reply reports FAILED without the reply text.
						if(ServerResponseCode.parseOf(resultString)== ServerResponseCode.FAILED)
							callback.onResult(this, "", ServerResponseCode.FAILED);
						else
						{
							// An empty reply skips this block and falls through to the SUCCESS at
							// the end.
							if (resultString.length() > 0)
							{
								// A bare SUCCESS reply is passed on with its text, and nothing is
								// stored.
								if(ServerResponseCode.parseOf(resultString)== ServerResponseCode.SUCCESS) {
								callback.onResult(this, resultString, ServerResponseCode.SUCCESS);
								return;
								}
								else
								{
									Dao<UserToPersons,Integer> userToPersonsDao = 
											getDatabaseHelper(context).getUserToPersonsDao();
									UserToPersonsListJson page = (UserToPersonsListJson)UserToPersonsListJson.parse(resultString,UserToPersonsListJson.class);
									List<UserToPersons> syncUTPList = page.getItems();
									// Any count other than one, zero included, reports FAILED and
									// stores nothing.
									if(syncUTPList.size() !=1){
										callback.onResult(this, "", ServerResponseCode.FAILED);
										return;
									}
									UserToPersons utp = syncUTPList.get(0);
									QueryBuilder<UserToPersons, Integer> queryBuilder = userToPersonsDao.queryBuilder();
									// Local rows are looked up by the task's person ID, not by the
									// ID in the downloaded record.
									queryBuilder.where().eq("personID", personId);
									List<UserToPersons> list = queryBuilder.query();
									if (list.size() == 1){
										// Copying the local row's id makes createOrUpdate update
										// that row instead of inserting a new one; for example, a
										// local row with id 4 receives the server record's fields
										// under id 4.
										utp.setId(list.get(0).getId());
										userToPersonsDao.createOrUpdate(utp);
										callback.onResult(this, resultString, ServerResponseCode.SUCCESS);
										return;
									}
								}
									
							}
							// A record with no single local row ends here and counts as success.
							callback.onResult(this, "", ServerResponseCode.SUCCESS);
						}
					} catch (Exception e) {
						
						e.printStackTrace();
						// Any exception reports FAILED with the reply text read so far.
						callback.onResult(this, resultString, ServerResponseCode.FAILED);
					}
				}

			}
