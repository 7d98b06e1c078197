/*
 * Uploads a person's health input records whose syncid is still 0, then saves the sync ids the
 * server assigned. Before posting, it runs an InputDataDownloadTask on the same thread with the
 * same callback, so the callback can hear the download's result before this task's own. The reply
 * is a comma-separated list of "localId:syncId" pairs, one per uploaded record, which run matches
 * back to the local rows. Only the person ID is encoded.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;
import android.util.Log;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.HealthInputDataListJson;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputDataUploadTask extends BaseSyncTask implements Runnable{
					String personId;

					
					// 重做任务由BaseSyncTask.createFromString重建
					public InputDataUploadTask(Context context, SyncCallback callback) {
						super(context, callback);
					}

					public InputDataUploadTask(Context context, String personId,
									SyncCallback callback) {
								super(context, callback);
								
								this.personId = personId;
							}
					public DatabaseHelper getDatabaseHelper(Context context) {
									return DatabaseHelperHolder.getInstance().getHelper(this.context);
								}
					@Override
					public String serializeArgs() {
						return personId;
					}
					@Override
					public void deserializeArgs(String encoded) {
						this.personId = encoded;
					}

					@Override
					public void run() {
						try {
							//get our dao
							Map <String, Object> values = new HashMap <String,Object>();
											// The query matches rows where both fields hold these
											// values.
											values.put("personID", personId);
											values.put("syncid", 0);
											
									Dao<HealthInputData, Integer> uploadDataDao =  getDatabaseHelper(context).getInputDataDao();
									List <HealthInputData> uploadDataList = uploadDataDao.queryForFieldValues(values);

							// With no pending records the task reports NOMORE, and no request is
							// sent.
							if (uploadDataList.size() > 0) { 
								//download all the data from web service to local database first.
								new InputDataDownloadTask(context, personId,callback).run();
								
								HealthInputDataListJson inputDataListJson = new HealthInputDataListJson(
												uploadDataList);
								String jsonData = inputDataListJson.toJson();
								
								Map<String, String> params = new HashMap<String, String>();
								params.put("jsonstring", jsonData);
								
								// The pending list was read before the download ran, and this list
								// is what is sent.
								String resultString = super.post(params,"mobilePersons/uploadinputdata");
								Log.d("syncManager","Json string = "+params);
								
								if (ServerResponseCode.parseOf(resultString) == ServerResponseCode.FAILED)
									callback.onResult(this, "",
											ServerResponseCode.FAILED);
								else {

									if (resultString.length() > 0) {

										String[] pairs = resultString
												.split("\\,");

										// The pair count must equal the upload count. For example,
										// 3 records need a reply like "11:501,12:502,13:503"; any
										// other count reports FAILED and changes nothing locally.
										if (pairs.length == uploadDataList
												.size()) {
											for (int i = 0; i < pairs.length; i++) {

												String[] pair = pairs[i]
														.split("\\:");

												for (int j = 0; j < uploadDataList
														.size(); j++) {
													// The first part of each pair picks the local record
													// by id, so the pair "12:502" updates the record
													// with id 12.
													if (uploadDataList.get(j)
															.getId() == Integer
															.valueOf(pair[0])) {

														uploadDataList.get(j)
																.setId(Integer
																		.valueOf(pair[0]));
														if (pair[1] == null)
															uploadDataList
																	.get(j)
																	.setSyncid(
																			0);
														else
															uploadDataList
																	.get(j)
																	.setSyncid(Integer
																					.valueOf(pair[1]));
														// If a row with the new syncid already exists
														// locally, for example one just inserted by the
														// download, the pending copy is deleted instead of
														// saved, which leaves a single row for that record.
														if (uploadDataDao
																.queryForEq("syncid",pair[1]).size() > 0)
															uploadDataDao
																	.delete(uploadDataList
																			.get(j));
														else
															uploadDataDao
																	.createOrUpdate(uploadDataList
																			.get(j));

													}
												}
											}

											// Success reports the person ID; the failures in this
											// branch report an empty message.
											callback.onResult(this, personId,
													ServerResponseCode.SUCCESS);

										} else
											callback.onResult(this, "",
													ServerResponseCode.FAILED);
									} else
										callback.onResult(this, "",
												ServerResponseCode.FAILED);
								}
							} else
								callback.onResult(this, "",
										ServerResponseCode.NOMORE);

						} catch (Exception e) {
							// Any exception, such as a pair without ":" or a non-numeric id,
							// reports FAILED with the person ID, and rows saved before it stay
							// saved.
							e.printStackTrace();

							callback.onResult(this, personId,
									ServerResponseCode.FAILED);
						}
					}

}
