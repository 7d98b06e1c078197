/*
 * Wraps a list of HeartBeatMessage objects: reading appends one message per call, and writing
 * emits every item as a numbered member of one JSON object, each built by HeartBeatJson.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.HeartBeatMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatListJson extends JsonListEntity {
    public HeartBeatListJson() {
        super();
    }

    public HeartBeatListJson(List items) {
        super(items);
    }

    @Override
    public void fromJson(JSONObject object) throws JSONException {
        try {
            // Unlike the other list mappers, the heartbeat fields are read straight from the given
            // object rather than from a nested key; reflective failures become JSONException.
            HeartBeatJson heartBeatJson = (HeartBeatJson) HeartBeatJson.parse(object, HeartBeatJson.class);
            items.add(heartBeatJson.getValue());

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
        int index = 0;
        for (HeartBeatMessage value : (List<HeartBeatMessage>) items) {
            HeartBeatJson json = new HeartBeatJson(value);
            // Members are keyed by their index as a string: "0", "1", and so on.
            ret.put(String.valueOf(index), json.toJson());
            index++;
        }
        return ret;
    }
}
