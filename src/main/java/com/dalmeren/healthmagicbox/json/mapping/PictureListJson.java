package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.Picture;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureListJson extends JsonListEntity {

	/**
	 * Reads one element shaped {"Picture": {...}} and appends it to items. Reflection errors
	 * become JSONException.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject wdtjson;

		try {
			wdtjson = jsonObject.getJSONObject("Picture");
			PictureJson medtionJson = (PictureJson) PictureJson.parse(wdtjson, PictureJson.class);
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
		// Items are keyed by index, "0", "1" and so on, and each value is a JSON string.
		for (int i = 0; i < items.size(); i++) {
			PictureJson medtionJsonItem = new PictureJson((Picture) items.get(i));
			wdtjson.put(String.valueOf(i), medtionJsonItem.toJson());
		}

		return wdtjson;
	}
}
