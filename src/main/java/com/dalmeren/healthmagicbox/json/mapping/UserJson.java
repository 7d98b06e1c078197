/*
 * Converts a User account record to and from a flat JSON object of seven string fields, kept in
 * the inherited value field. Reading and writing use the same key set, including password.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJson extends JsonEntity {

    public UserJson() {
        super();
    }

    public UserJson(User value) {
        super(value);
    }

    @Override
    public void fromJson(JSONObject object) throws JSONException {
        // Every read builds a new User, and every key is required: getString throws JSONException
        // when one is missing.
        value = new User();
        ((User) value).setEmail(object.getString("email"));
        ((User) value).setInviteID(object.getString("inviteID"));
        ((User) value).setPassword(object.getString("password"));
        ((User) value).setPersonID(object.getString("personID"));
        ((User) value).setThirdloginID(object.getString("thirdloginID"));
        ((User) value).setThirdlogintype(object.getString("thirdlogintype"));
        ((User) value).setUsername(object.getString("username"));

    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // value must already hold a User, either from the constructor or from a prior fromJson.
        JSONObject ret = new JSONObject();
        ret.put("email", ((User) value).getEmail());
        ret.put("inviteID", ((User) value).getInviteID());
        ret.put("password", ((User) value).getPassword());
        ret.put("personID", ((User) value).getPersonID());
        ret.put("thirdloginID", ((User) value).getThirdloginID());
        ret.put("thirdlogintype", ((User) value).getThirdlogintype());
        ret.put("username", ((User) value).getUsername());

        return ret;
    }

}
