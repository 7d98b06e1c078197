package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.AlarmClock;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockListJson extends JsonListEntity {

	/**
	 * Reads one element shaped {"AlarmClock": {...}} and appends the parsed AlarmClock to items.
	 * Reflection errors are rethrown as JSONException.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject wdtjson;

		try {
			wdtjson = jsonObject.getJSONObject("AlarmClock");
			AlarmClockJson medtionJson = (AlarmClockJson) AlarmClockJson.parse(wdtjson, AlarmClockJson.class);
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
		// Keys are the positions "0", "1" and so on. Each value is the item's JSON as a string.
		for (int i = 0; i < items.size(); i++) {
			AlarmClockJson medtionJsonItem = new AlarmClockJson((AlarmClock) items.get(i));
			wdtjson.put(String.valueOf(i), medtionJsonItem.toJson());
		}

		return wdtjson;
	}
}
