/*
 * Maps one HealthInputData record to and from JSON. Inbound fields with numbers fall back to 0
 * when absent or null. Outbound data sends the local id rather than the sync id.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.HealthInputData;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthInputDataJson extends JsonEntity {

	public HealthInputDataJson() {
		
	}
	
	public HealthInputDataJson(HealthInputData healthInputData) {
		super(healthInputData);
	}

	/**
	 * A record passed to the constructor is updated in place. "valueType" also defaults to 0 when
	 * absent or null.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (value == null) {
			value = new HealthInputData();
		}
		((HealthInputData) value).setPersonID(jsonObject.getString("personID")); 
		// isNull is true both for a missing key and for JSON null, so either case gives sync id 0.
		if(jsonObject.isNull("id")){
			((HealthInputData) value).setSyncid(0);
		}else{
			((HealthInputData) value).setSyncid(jsonObject.getInt("id"));
		}
		((HealthInputData) value).setValueData(jsonObject.getString("valueData"));
		((HealthInputData) value).setValueLocation(jsonObject.getString("valueLocation"));
		// valueTime is read as text and parsed with Long.valueOf, so "1500" gives 1500L and absent
		// or null gives 0. Non-numeric text throws NumberFormatException.
		if(jsonObject.isNull("valueTime")){
			((HealthInputData) value).setValueTime(0L);
		}else{
			((HealthInputData) value).setValueTime(Long.valueOf(jsonObject.getString("valueTime")));
		}
		
		((HealthInputData) value).setValueType(jsonObject.isNull("valueType") ? 0 : jsonObject.getInt("valueType"));
		
	}
	
	/**
	 * The local id goes out under "clientid"; no sync id is written.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("clientid", ((HealthInputData) value).getId());
		jsonObject.put("personID", ((HealthInputData) value).getPersonID());
		jsonObject.put("valueData", ((HealthInputData) value).getValueData());
		jsonObject.put("valueLocation", ((HealthInputData) value).getValueLocation());
		jsonObject.put("valueTime", ((HealthInputData) value).getValueTime());
		jsonObject.put("valueType", ((HealthInputData) value).getValueType());
		return jsonObject;
	}


}
