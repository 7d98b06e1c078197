/*
 * Maps one Picture to and from JSON. "picCreated" carries the created field in both directions,
 * and "id" is read into the sync id only.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.Picture;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureJson extends JsonEntity {

	public PictureJson() {
		
	}
	
	public PictureJson(Picture picture) {
		super(picture);
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A picture given to the constructor is updated in place; otherwise a new one is created.
		if (value == null) {
			value = new Picture();
		}
		((Picture) value).setPersonID(jsonObject.getString("personID"));
		((Picture) value).setCreated(jsonObject.getString("picCreated"));
		((Picture) value).setDescription(jsonObject.getString("description"));
		((Picture) value).setFilename(jsonObject.getString("filename"));
		// An absent or null id gives sync id 0.
		if(jsonObject.isNull("id")){
			((Picture) value).setSyncid(0);
		}else{
			((Picture) value).setSyncid(jsonObject.getInt("id"));
		}
	}
	
	/**
	 * Writes four keys and no id, so the sync id never goes out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("personID", ((Picture) value).getPersonID());
		jsonObject.put("picCreated", ((Picture) value).getCreated());
		jsonObject.put("description", ((Picture) value).getDescription());
		jsonObject.put("filename", ((Picture) value).getFilename());
		return jsonObject;
	}


}
