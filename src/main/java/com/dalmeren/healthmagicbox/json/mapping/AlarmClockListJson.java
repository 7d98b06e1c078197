/*
 * Collects AlarmClock values for JsonListEntity. The inherited string parser cuts a JSON array
 * into single objects and calls fromJson once for each, and toJsonObject writes the list back out.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.AlarmClock;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockListJson extends JsonListEntity {

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject itemJson;

		try {
			// Each array element must wrap its fields under an "AlarmClock" key. A fresh
			// AlarmClockJson parses the inner object, and its value is appended to items.
			itemJson = jsonObject.getJSONObject("AlarmClock");
			AlarmClockJson alarmClockJson = (AlarmClockJson) AlarmClockJson.parse(itemJson, AlarmClockJson.class);
			items.add(alarmClockJson.getValue());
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
			AlarmClockJson json = new AlarmClockJson((AlarmClock) items.get(i));
			// Each item is stored as a JSON string under its index, not as a nested object, for
			// example {"0":"{...}","1":"{...}"}.
			ret.put(String.valueOf(i), json.toJson());
		}

		return ret;
	}
}
