/*
 * Maps a DataReferenceDescription to and from a flat JSON object, keeping it in the inherited
 * value field. fromJson always builds a fresh instance and fills it from fixed keys, and
 * toJsonObject writes the current value back out, so the key strings in the two methods must
 * change together.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.DataReferenceDescription;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReferenceJson extends JsonEntity {


    public DataReferenceJson() {
        super();

    }

    public DataReferenceJson(DataReferenceDescription value) {
        super(value);
        this.value = value;
    }

    @Override
    public void fromJson(JSONObject object) throws JSONException {
        // A new instance is made on every call, so any value passed to the constructor is replaced
        // rather than updated in place.
        value = new DataReferenceDescription();

        // A null or absent id stores sync id 0; every other key is read with getInt or getString,
        // which throw JSONException when the key is missing.
        if (object.isNull("id")) {
            ((DataReferenceDescription) value).setSyncId(0);
        } else {
            ((DataReferenceDescription) value).setSyncId(object.getInt("id"));
        }
        ((DataReferenceDescription) value).setGender(object.getInt("gender"));
        ((DataReferenceDescription) value).setReferenceDataType(object.getInt("referenceDataType"));
        ((DataReferenceDescription) value).setReferenceDataDescription(object.getString("refernceDataDescription"));
        ((DataReferenceDescription) value).setDependencyLowerLimitData(object.getInt("dependencyLowerLimitData"));
        ((DataReferenceDescription) value).setDependencyUpperLimitData(object.getInt("dependencyUpperLimitData"));
        ((DataReferenceDescription) value).setUpperLimitData(object.getInt("upperLimitData"));
        ((DataReferenceDescription) value).setLowerLimitData(object.getInt("lowerLimitData"));

    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject ret = new JSONObject();
        // The local id goes out under clientID; the sync id read from "id" in fromJson is not
        // written back.
        ret.put("clientID", ((DataReferenceDescription) value).getId());
        ret.put("referenceDataType", ((DataReferenceDescription) value).getReferenceDataType());
        ret.put("gender", ((DataReferenceDescription) value).getGender());
        ret.put("dependencyLowerLimitData", ((DataReferenceDescription) value).getDependencyLowerLimitData());
        ret.put("dependencyUpperLimitData", ((DataReferenceDescription) value).getDependencyUpperLimitData());
        ret.put("upperLimitData", ((DataReferenceDescription) value).getUpperLimitData());
        ret.put("lowerLimitData", ((DataReferenceDescription) value).getLowerLimitData());
        // Uses the same key spelling that fromJson reads.
        ret.put("refernceDataDescription", ((DataReferenceDescription) value).getReferenceDataDescription());

        return ret;
    }

}
