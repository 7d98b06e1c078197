/*
 * Builds a list of HealthInputData values from a JSON array whose elements each wrap one record
 * under "HealthInputData". It serializes the list as an index-keyed object of JSON strings.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.HealthInputData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthInputDataListJson extends JsonListEntity {

	public HealthInputDataListJson() {
		
	}
	
	/**
	 * Wraps a list from the caller, so parsing appends to it and toJsonObject writes its current
	 * contents. If the list is null, fromJson(String) replaces it with a new one.
	 */
	public HealthInputDataListJson(List dataList) {
		super(dataList);
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject itemJson;

		try {
			// Each element must carry the "HealthInputData" wrapper key, or getJSONObject throws
			// JSONException.
			itemJson = jsonObject.getJSONObject("HealthInputData");
			HealthInputDataJson healthInputDataJson = (HealthInputDataJson) HealthInputDataJson.parse(itemJson, HealthInputDataJson.class);
			items.add(healthInputDataJson.getValue());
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
			HealthInputDataJson json = new HealthInputDataJson((HealthInputData) items.get(i));
			// The value under key "0", "1" and so on is the item's JSON text as a string.
			ret.put(String.valueOf(i), json.toJson());
		}

		return ret;
	}
}
