/*
 * Maps a TopHealth ranking record to and from JSON through its own package-visible field rather
 * than the inherited value. fromJson fills that field and getTopHealth hands it out; toJsonObject
 * reads it back, so a record must be read or assigned before it is written.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.TopHealth;

import org.json.JSONException;
import org.json.JSONObject;

public class TopHealthJson extends JsonEntity {

    TopHealth topHealth;

    @Override
    public void fromJson(JSONObject object) throws JSONException {
        // An existing record is reused and overwritten in place.
        if (topHealth == null) {
            topHealth = new TopHealth();
        }
        // personID, valueData, topInfo and topResult are required strings; the three numeric
        // fields default to 0 when absent or null.
        topHealth.setPersonID(object.getString("personID"));
        topHealth.setValueData(object.getString("valueData"));
        if (object.isNull("valueType")) {
            topHealth.setValueType(0);
        } else {
            topHealth.setValueType(object.getInt("valueType"));
        }
        topHealth.setTopInfo(object.getString("topInfo"));
        topHealth.setTopResult(object.getString("topResult"));
        if (object.isNull("topNumberInBox")) {
            topHealth.setTopNumberInBox(0);
        } else {
            topHealth.setTopNumberInBox(object.getInt("topNumberInBox"));
        }
        if (object.isNull("topNumberInNation")) {
            topHealth.setTopNumberInNation(0);
        } else {
            topHealth.setTopNumberInNation(object.getInt("topNumberInNation"));
        }
    }

    /**
     * Returns null until fromJson has run or the field has been assigned.
     */
    public TopHealth getTopHealth() {
        return topHealth;
    }


    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject ret = new JSONObject();
        // Throws NullPointerException if topHealth was never set.
        ret.put("personID", topHealth.getPersonID());
        ret.put("valueData", topHealth.getValueData());
        ret.put("valueType", topHealth.getValueType());
        ret.put("topInfo", topHealth.getTopInfo());
        ret.put("topResult", topHealth.getTopResult());
        ret.put("topNumberInNation", topHealth.getTopNumberInNation());
        ret.put("topNumberInBox", topHealth.getTopNumberInBox());
        return ret;
    }
}
