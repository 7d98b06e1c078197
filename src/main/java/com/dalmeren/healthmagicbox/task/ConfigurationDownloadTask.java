/*
 * Asks the server for the configuration of a user and person, sending the user name, person ID and
 * IP address. It stores the returned access settings, app settings and sync interval in UserPrefs.
 * The callback receives the raw reply text with the outcome.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.HConfiguration;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.HConfigurationJson;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigurationDownloadTask extends BaseHttpTask{
	String ipAddress, personId,username;
		public ConfigurationDownloadTask(Context context, SyncCallback callback,
					String username,String personId,String ipAddress) {
				super(context, callback);
				this.username = username;
				this.personId = personId;
				this.ipAddress = ipAddress;
			}

			@Override
			public void run() {
				JSONObject jsonobj = new JSONObject();
				String resultString = "";
				try {
					jsonobj.put("username", username);
					jsonobj.put("personID", personId);
					jsonobj.put("ipAddress", ipAddress);
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("jsonstring", jsonobj.toString());
					
					resultString = super.post(params,
							"mobileUsers/downloadconfiguration");

					// A reply read as FAILED is passed on with its text; a bare SUCCESS reply is
					// passed on without saving anything, because only a configuration record is
					// parsed and stored.
					if (ServerResponseCode.parseOf(resultString) == ServerResponseCode.FAILED)
						callback.onResult(this, resultString,
								ServerResponseCode.FAILED);
					else {

						// An empty reply ends here without any callback.
						if (resultString.length() > 0) {
							if (ServerResponseCode.parseOf(resultString) == ServerResponseCode.SUCCESS)
								callback.onResult(this, resultString,
										ServerResponseCode.SUCCESS);
							else {
								HConfigurationJson page = (HConfigurationJson) HConfigurationJson
										.parse(resultString,
												HConfigurationJson.class);
								// The parsed value is cast to HConfiguration; a reply of another
								// shape throws, and the catch reports FAILED.
								HConfiguration hcfg = (HConfiguration) page.getValue();
								// Settings are written one at a time, so an exception partway
								// leaves the earlier ones saved.
								UserPrefs.getInstance(context).setAccessAuthType(hcfg.getAccess_AUTH_TYPE_name());
								UserPrefs.getInstance(context).setAccessKey(hcfg.getAccess_KEY_name());
								UserPrefs.getInstance(context).setAccessSecret(hcfg.getAccess_SECRET_name());
								UserPrefs.getInstance(context).setAccessUid(hcfg.getAccess_UID_name());
								UserPrefs.getInstance(context).setAppKey(hcfg.getApp_key());
								UserPrefs.getInstance(context).setAppSecret(hcfg.getApp_secret());
								UserPrefs.getInstance(context).setSyncInterval(hcfg.getSyncInterval());
								callback.onResult(this, resultString, ServerResponseCode.SUCCESS);

								
								
							}
						}
					}

				} catch (Exception e) {
					// Any exception, network and JSON errors included, reports FAILED with the
					// reply text read so far, which is empty if the post itself failed.
					e.printStackTrace();
					callback.onResult(this, resultString,
							ServerResponseCode.FAILED);
				}
			}
}
