/*
 * Downloads a doctor's profile and stores it in the local database, replacing any local rows for
 * the same doctor. run posts the doctor ID and classifies the reply with ServerResponseCode. When
 * the reply is a profile list, it rewrites the matching DoctorProfile rows through the Dao from
 * DatabaseHelperHolder and then reports SUCCESS with the reply text.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;
import android.util.Log;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.DoctorProfile;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.DoctorProfileListJson;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DoctorProfileDownloadTask extends BaseHttpTask implements Runnable {
					String doctorId;

					private static final String TAG = DoctorProfileDownloadTask.class
							.getSimpleName();

					public DoctorProfileDownloadTask(String doctorId,
									Context context, SyncCallback callback) {
								super(context, callback);
								this.doctorId = doctorId;

							}

					public DatabaseHelper getDatabaseHelper(Context context) {
									return DatabaseHelperHolder.getInstance().getHelper(
													this.context);
								}

					@Override
					public void run() {
						JSONObject jsonobj = new JSONObject();
						String resultString ="";
						try {
							jsonobj.put("doctorID", doctorId);

							Map<String, String> params = new HashMap<String, String>();
							params.put("jsonstring", jsonobj.toString());
							
							resultString = super.post(params,"mobileDocSuggestions/downloadDoctorProfile");

							// A FAILED reply is passed on together with its text.
							if (ServerResponseCode.parseOf(resultString) == ServerResponseCode.FAILED)
								callback.onResult(this, resultString,
										ServerResponseCode.FAILED);
							else {
								// An empty reply produces no callback.
								if (resultString.length() > 0) {
									// A bare SUCCESS reply is passed on, and nothing is stored.
									if (ServerResponseCode.parseOf(resultString) == ServerResponseCode.SUCCESS)
										callback.onResult(this, resultString,
												ServerResponseCode.SUCCESS);
									else {

										Dao<DoctorProfile, Integer> doctorProfileDao = getDatabaseHelper(
												context).getDoctorProfileDao();
										DoctorProfileListJson page = (DoctorProfileListJson) DoctorProfileListJson
												.parse(resultString,
														DoctorProfileListJson.class);
										List<DoctorProfile> doctorProfiles = page
												.getItems();

										// Each profile replaces the local rows with the same
										// doctorID (duplicates left by overlapping downloads too),
										// and then the downloaded profile is inserted with create.
										for (DoctorProfile doctorprofile : doctorProfiles) {
											// For example, with two local rows for doctorID 7 and
											// one download for 7, both rows are deleted and one is
											// created, which leaves a single row.
											List<DoctorProfile> query = doctorProfileDao
													.queryBuilder()
													.where()
													.eq("doctorID",
															doctorprofile.getDoctorID())
													.query();
											if (query.size() > 0)
												doctorProfileDao
														.delete(query);
											// Profiles are written one by one, so if one throws,
											// those already written stay and FAILED is reported.
											doctorProfileDao
													.create(doctorprofile);
										}

										callback.onResult(this, resultString,
												ServerResponseCode.SUCCESS);
									}
								}
							}

						} catch (Exception e) {
							// Any exception is logged and reported as FAILED, with whatever reply
							// text was read.
							e.printStackTrace();
							Log.e(TAG, e.toString());
							callback.onResult(this, resultString,
									ServerResponseCode.FAILED);
						}
					}
}
