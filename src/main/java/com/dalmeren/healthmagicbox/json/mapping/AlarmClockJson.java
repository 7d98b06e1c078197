/*
 * Maps one AlarmClock to and from a flat JSON object. JsonEntity.parse builds it through the
 * no-argument constructor and then calls fromJson; AlarmClockListJson uses the one-argument
 * constructor and then toJson.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.AlarmClock;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockJson extends JsonEntity {
	public AlarmClockJson() {
	}

	public AlarmClockJson(AlarmClock alarmClock) {
		super(alarmClock);
	}

	/**
	 * The server key "id" is read into the sync id and "starttime" into the start time. Every key
	 * must be present, because getString throws JSONException when a key is missing.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Reuses an AlarmClock passed to the constructor, so parsing overwrites that object's
		// fields instead of replacing it.
		if (value == null) {
			value = new AlarmClock();
		}
		((AlarmClock) value).setPersonID(jsonObject.getString("personID"));
		((AlarmClock) value).setCycle(jsonObject.getString("cycle"));
		((AlarmClock) value).setDescription(jsonObject.getString("description"));
		((AlarmClock) value).setStartTimeInMills(jsonObject.getString("starttime"));
		((AlarmClock) value).setClockid(jsonObject.getString("clockid"));
		((AlarmClock) value).setAnswer(jsonObject.getString("answer"));
		((AlarmClock) value).setSyncid(jsonObject.getString("id"));
	}
	
	/**
	 * Writes no "id" key, so the sync id set by fromJson is not sent back. The other six keys
	 * match those fromJson reads.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("personID", ((AlarmClock) value).getPersonID());
		jsonObject.put("cycle", ((AlarmClock) value).getCycle());
		jsonObject.put("description", ((AlarmClock) value).getDescription());
		jsonObject.put("starttime", ((AlarmClock) value).getStartTimeInMills());
		jsonObject.put("answer", ((AlarmClock) value).getAnswer());
		jsonObject.put("clockid", ((AlarmClock) value).getClockid());
		return jsonObject;
	}


}
