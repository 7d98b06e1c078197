/*
 * Builds a list of DoctorProfile values from a JSON array whose elements each wrap a profile under
 * "DoctorProfile". It writes them back as an index-keyed object of JSON strings.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.DoctorProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorProfileListJson extends JsonListEntity {

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject itemJson;

		try {
			// A missing "DoctorProfile" key throws JSONException and stops parsing after any items
			// already added.
			itemJson = jsonObject.getJSONObject("DoctorProfile");
			DoctorProfileJson doctorProfileJson = (DoctorProfileJson) DoctorProfileJson.parse(itemJson, DoctorProfileJson.class);
			items.add(doctorProfileJson.getValue());
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject ret = new JSONObject();
		for (int i = 0; i < items.size(); i++) {
			DoctorProfileJson json = new DoctorProfileJson((DoctorProfile) items.get(i));
			// For example, two profiles give {"0":"{...}","1":"{...}"}.
			ret.put(String.valueOf(i), json.toJson());
		}

		return ret;
	}
}
