/*
 * run reads the person's largest local syncid and posts it together with the person ID. It then
 * passes on the server's FAILED or NOMORE code, or parses the reply as a HealthInputData list and
 * creates each record not yet stored. Every callback carries the person ID as its message, not the
 * reply text. InputDataUploadTask also runs this task inline before it uploads.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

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

import org.json.JSONObject;

/**
 * This task downloads health input data from web service.
 * It looks up the max sync id of current data item on local database and use it
 * to query for data stored on web service. 
 *
 */
public class InputDataDownloadTask extends BaseHttpTask implements Runnable{

					String    personId;

					public InputDataDownloadTask(Context context,String personId,
									SyncCallback callback) {
								super(context, callback);
								this.personId = personId;

							}

					public DatabaseHelper getDatabaseHelper(Context context) {
									return DatabaseHelperHolder.getInstance().getHelper(
													context);
								}

					@Override
					public void run() {
						String resultString = "";
						try {
							// create the object data access object (Dao)
							Dao<HealthInputData, Integer> syncDao = getDatabaseHelper(
											context).getInputDataDao();
							
							// The person ID is bound to the ? placeholder, and the first column of
							// the result is returned as a long.
							long syncId = syncDao.queryRawValue(
											"select max(syncid) from HealthInputData where personID = ?",
											personId);

							// Any result of zero or more sends the request; a negative value skips
							// it, and no callback is made.
							if (syncId > -1) {
								JSONObject jsonobj = new JSONObject();
								jsonobj.put("personID", personId);
								jsonobj.put("syncid", syncId);

								Map<String,String> reqParams = new HashMap<String,String>();
								reqParams.put("jsonstring", jsonobj.toString());
								 resultString = super.post(reqParams,
										"mobilePersons/downloadinputdata");

								if (ServerResponseCode.parseOf(resultString) == ServerResponseCode.FAILED)
									callback.onResult(this, personId,
											ServerResponseCode.FAILED);
								else if (ServerResponseCode.parseOf(resultString) == ServerResponseCode.NOMORE)
									callback.onResult(this, personId,
											ServerResponseCode.NOMORE);
								else {
									// An empty reply that is neither FAILED nor NOMORE is reported
									// as FAILED.
									if (resultString.length() > 0) {

										HealthInputDataListJson page = (HealthInputDataListJson) HealthInputDataListJson
												.parse(resultString,
														HealthInputDataListJson.class);
										List<HealthInputData> input = page
												.getItems();
										for (HealthInputData hi : input) {

											// Records are matched on syncid alone, not on person,
											// so a record whose syncid is already stored is
											// skipped and repeated downloads add no duplicate
											// rows.
											if (syncDao.queryForEq("syncid",hi.getSyncid()).size() == 0)
											{
														syncDao.create(hi);
											}

										}
										// SUCCESS is reported even when every downloaded record
										// was already present.
										callback.onResult(this, personId,
												ServerResponseCode.SUCCESS);
									} else
										callback.onResult(this, personId,
												ServerResponseCode.FAILED);

								}
							}

						} catch (Exception e) {
							// Any exception, during the query, the post or the inserts, reports
							// FAILED; rows created before it stay.
							e.printStackTrace();

							callback.onResult(this, personId,
									ServerResponseCode.FAILED);
						}
					}

}
