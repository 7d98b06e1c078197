/*
 * Builds a list of Picture values from a JSON array whose elements each wrap a picture under
 * "Picture". It serializes the list as an index-keyed object of JSON strings.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.Picture;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureListJson extends JsonListEntity {

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject itemJson;

		try {
			// A missing "Picture" key throws JSONException, leaving items parsed so far in place.
			itemJson = jsonObject.getJSONObject("Picture");
			PictureJson pictureJson = (PictureJson) PictureJson.parse(itemJson, PictureJson.class);
			items.add(pictureJson.getValue());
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
			PictureJson json = new PictureJson((Picture) items.get(i));
			// For example, two pictures give {"0":"{...}","1":"{...}"}.
			ret.put(String.valueOf(i), json.toJson());
		}

		return ret;
	}
}
