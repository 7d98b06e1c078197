/*
 * Maps an HConfiguration, holding access key names, an app key and secret, and a sync interval, to
 * and from JSON. fromJson and toJsonObject use the same seven keys.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.HConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only the implicit no-argument constructor, so value starts null and is set by fromJson.
 * JsonEntity.parse can create it by reflection.
 */
public class HConfigurationJson extends JsonEntity {

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Creates the HConfiguration on the first parse. A later fromJson on the same instance
		// overwrites its fields. All seven keys must be present.
		if (value == null) {
			value = new HConfiguration();
		}

		((HConfiguration) value).setAccess_KEY_name(jsonObject.getString("access_KEY_name"));
		((HConfiguration) value).setAccess_SECRET_name(jsonObject.getString("access_SECRET_name"));
		((HConfiguration) value).setAccess_UID_name(jsonObject.getString("access_UID_name"));
		((HConfiguration) value).setAccess_AUTH_TYPE_name(jsonObject.getString("access_AUTH_TYPE_name"));
		((HConfiguration) value).setApp_key(jsonObject.getString("app_key"));
		((HConfiguration) value).setApp_secret(jsonObject.getString("app_secret"));
		((HConfiguration) value).setSyncInterval(jsonObject.getString("syncInterval"));
	
	}
	
	/**
	 * Requires a prior fromJson, because this class has no constructor that takes an
	 * HConfiguration and every getter is called on value.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("access_KEY_name", ((HConfiguration) value).getAccess_KEY_name());
		jsonObject.put("access_SECRET_name", ((HConfiguration) value).getAccess_SECRET_name());
		jsonObject.put("access_UID_name", ((HConfiguration) value).getAccess_UID_name());
		jsonObject.put("access_AUTH_TYPE_name", ((HConfiguration) value).getAccess_AUTH_TYPE_name());
		jsonObject.put("app_key", ((HConfiguration) value).getApp_key());
		jsonObject.put("app_secret", ((HConfiguration) value).getApp_secret());
		jsonObject.put("syncInterval", ((HConfiguration) value).getSyncInterval());
		return jsonObject;
	}


}
