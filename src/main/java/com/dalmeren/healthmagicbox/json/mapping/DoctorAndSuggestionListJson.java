package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.DoctorAndSuggestion;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAndSuggestionListJson extends JsonListEntity {

	/**
	 * Reads one element shaped {"DoctorAndSuggestion": {...}} and appends it to items. Reflection
	 * errors become JSONException.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject wdtjson;

		try {
			wdtjson = jsonObject.getJSONObject("DoctorAndSuggestion");
			DoctorAndSuggestionJson medtionJson = (DoctorAndSuggestionJson) DoctorAndSuggestionJson.parse(wdtjson, DoctorAndSuggestionJson.class);
			items.add(medtionJson.getValue());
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
		JSONObject wdtjson = new JSONObject();
		// Each item is stored under its index, "0", "1" and so on, as a JSON string rather than a
		// nested object.
		for (int i = 0; i < items.size(); i++) {
			DoctorAndSuggestionJson medtionJsonItem = new DoctorAndSuggestionJson((DoctorAndSuggestion) items.get(i));
			wdtjson.put(String.valueOf(i), medtionJsonItem.toJson());
		}

		return wdtjson;
	}
}
