/*
 * Turns a JSON array of objects, each wrapping one DoctorAndSuggestion under that key, into a list
 * of values. toJsonObject writes the list back as an object keyed by index.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.DoctorAndSuggestion;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAndSuggestionListJson extends JsonListEntity {

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject itemJson;

		try {
			// If the wrapper key is absent, getJSONObject throws JSONException and ends the list
			// parse. Items already appended stay in items.
			itemJson = jsonObject.getJSONObject("DoctorAndSuggestion");
			DoctorAndSuggestionJson doctorAndSuggestionJson = (DoctorAndSuggestionJson) DoctorAndSuggestionJson.parse(itemJson, DoctorAndSuggestionJson.class);
			items.add(doctorAndSuggestionJson.getValue());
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
			DoctorAndSuggestionJson json = new DoctorAndSuggestionJson((DoctorAndSuggestion) items.get(i));
			// Keys are "0", "1" and so on, and each value is the item's JSON text as a string.
			ret.put(String.valueOf(i), json.toJson());
		}

		return ret;
	}
}
