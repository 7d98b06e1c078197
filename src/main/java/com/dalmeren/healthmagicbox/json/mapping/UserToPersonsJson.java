/*
 * Maps a user-to-person link record to and from JSON through its own userToPersons field, which
 * the constructor or fromJson sets and getUserToPersons returns. Reading takes five values, while
 * writing sends only personID, username and retitle.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.UserToPersons;

import org.json.JSONException;
import org.json.JSONObject;

public class UserToPersonsJson extends JsonEntity {

    private UserToPersons userToPersons;

    public UserToPersonsJson() {
    }

    public UserToPersonsJson(UserToPersons userToPersons) {
        this.userToPersons = userToPersons;
    }

    @Override
    public void fromJson(JSONObject object) throws JSONException {
        if (userToPersons == null) {
            userToPersons = new UserToPersons();
        }
        userToPersons.setPersonID(object.getString("personID"));
        userToPersons.setUsername(object.getString("username"));
        userToPersons.setRetitle(object.getString("retitle"));
        // A missing or null id stores a fixed marker string; otherwise the integer id is kept as
        // its decimal string, so 42 becomes "42".
        if (object.isNull("id")) {
            userToPersons.setServerID("zzz");
        } else {
            userToPersons.setServerID(String.valueOf(object.getInt("id")));
        }
        if (object.isNull("modified")) {
            userToPersons.setModified("");
        } else {
            userToPersons.setModified(object.getString("modified"));
        }

    }

    public UserToPersons getUserToPersons() {
        return userToPersons;
    }


    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("personID", userToPersons.getPersonID());
        ret.put("username", userToPersons.getUsername());
        // A null retitle is sent as a fixed default title, so the key is always present.
        ret.put("retitle", userToPersons.getRetitle() == null ? "自己" : userToPersons.getRetitle());
        return ret;
    }
}
