/*
 * Holds UserToPersons records in the inherited items list, reading one per call from a nested
 * object and writing all of them as index-keyed members through UserToPersonsJson.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.UserToPersons;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserToPersonsListJson extends JsonListEntity {
    @Override
    public void fromJson(JSONObject object) throws JSONException {
        try {
            // The record must sit under the key UserToPerson; the reflective exceptions from parse
            // are logged and rethrown as JSONException.
            UserToPersonsJson userToPersonsJson = (UserToPersonsJson) UserToPersonsJson.parse(object.getJSONObject("UserToPerson"), UserToPersonsJson.class);
            items.add(userToPersonsJson.getUserToPersons());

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
        for (UserToPersons value : (List<UserToPersons>) items) {
            UserToPersonsJson json = new UserToPersonsJson(value);
            // Three items produce the members "0", "1" and "2".
            ret.put(String.valueOf(index), json.toJson());
            index++;
        }
        return ret;
    }
}
