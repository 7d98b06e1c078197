package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.PersonProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonProfileListJson extends JsonListEntity {

	/**
	 * Reads one element shaped {"PersonProfile": {...}}. It appends getProfile() because
	 * PersonProfileJson leaves value null.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject wdtjson;

		try {
			wdtjson = jsonObject.getJSONObject("PersonProfile");
			PersonProfileJson medtionJson = (PersonProfileJson) PersonProfileJson.parse(wdtjson, PersonProfileJson.class);
			items.add(medtionJson.getProfile());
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
		// Items are keyed by index, "0", "1" and so on, and each value is a JSON string.
		for (int i = 0; i < items.size(); i++) {
			PersonProfileJson medtionJsonItem = new PersonProfileJson((PersonProfile) items.get(i));
			wdtjson.put(String.valueOf(i), medtionJsonItem.toJson());
		}

		return wdtjson;
	}
}
