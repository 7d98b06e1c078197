/*
 * Converts a HeartBeatMessage to and from JSON, holding it in the inherited value field. The
 * message carries a person id plus nine string markers; on read, absent or null markers become
 * empty strings, and on write all ten keys are emitted.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.HeartBeatMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatJson extends JsonEntity {

    public HeartBeatJson() {
        super();
    }

    public HeartBeatJson(HeartBeatMessage value) {
        super(value);
    }

    @Override
    public void fromJson(JSONObject object) throws JSONException {
        // personID is read only when no message exists yet; if one was passed to the constructor,
        // it is updated in place and the incoming personID is ignored.
        if (value == null) {
            value = new HeartBeatMessage(object.getString("personID"));
        }
        ((HeartBeatMessage) value).setSuggestionMaxID(object.isNull("suggestionMaxID") ? "" : object.getString("suggestionMaxID"));
        ((HeartBeatMessage) value).setHidMaxID(object.isNull("hidMaxID") ? "" : object.getString("hidMaxID"));
        ((HeartBeatMessage) value).setQuestionMaxID(object.isNull("questionMaxID") ? "" : object.getString("questionMaxID"));
        ((HeartBeatMessage) value).setAlarmMaxID1(object.isNull("alarmMaxID1") ? "" : object.getString("alarmMaxID1"));
        ((HeartBeatMessage) value).setAlarmMaxID2(object.isNull("alarmMaxID2") ? "" : object.getString("alarmMaxID2"));
        ((HeartBeatMessage) value).setPictureMaxID(object.isNull("pictureMaxID") ? "" : object.getString("pictureMaxID"));
        ((HeartBeatMessage) value).setUtopIDModifiedDate(object.isNull("utopIDModifiedDate") ? "" : object.getString("utopIDModifiedDate"));
        ((HeartBeatMessage) value).setProfileModifiedDate(object.isNull("profileModifiedDate") ? "" : object.getString("profileModifiedDate"));
        ((HeartBeatMessage) value).setUsername(object.isNull("username") ? "" : object.getString("username"));

    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject ret = new JSONObject();
        // Needs value to be set, either by the constructor or by an earlier fromJson.
        ret.put("personID", ((HeartBeatMessage) value).getPersonID());
        ret.put("suggestionMaxID", ((HeartBeatMessage) value).getSuggestionMaxID());
        ret.put("hidMaxID", ((HeartBeatMessage) value).getHidMaxID());
        ret.put("questionMaxID", ((HeartBeatMessage) value).getQuestionMaxID());
        ret.put("alarmMaxID1", ((HeartBeatMessage) value).getAlarmMaxID1());
        ret.put("alarmMaxID2", ((HeartBeatMessage) value).getAlarmMaxID2());
        ret.put("pictureMaxID", ((HeartBeatMessage) value).getPictureMaxID());
        ret.put("utopIDModifiedDate", ((HeartBeatMessage) value).getUtopIDModifiedDate());
        ret.put("profileModifiedDate", ((HeartBeatMessage) value).getProfileModifiedDate());
        ret.put("username", ((HeartBeatMessage) value).getUsername());

        return ret;
    }

}
