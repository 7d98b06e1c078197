/*
 * Builds a list of PersonProfile values from a JSON array whose elements each wrap a profile under
 * "PersonProfile". It serializes the list as an index-keyed object of JSON strings.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.PersonProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonProfileListJson extends JsonListEntity {

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject itemJson;

		try {
			// A missing "PersonProfile" key throws JSONException and stops parsing, leaving items
			// already added.
			itemJson = jsonObject.getJSONObject("PersonProfile");
			PersonProfileJson personProfileJson = (PersonProfileJson) PersonProfileJson.parse(itemJson, PersonProfileJson.class);
			// Uses getProfile rather than getValue, because PersonProfileJson stores its result in
			// its own field.
			items.add(personProfileJson.getProfile());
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
			PersonProfileJson json = new PersonProfileJson((PersonProfile) items.get(i));
			// Values under "0", "1" and so on are JSON strings, not nested objects.
			ret.put(String.valueOf(i), json.toJson());
		}

		return ret;
	}
}
