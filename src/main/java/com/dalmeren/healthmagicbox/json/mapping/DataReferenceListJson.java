/*
 * Collects DataReferenceDescription items in the inherited items list and writes them out as one
 * JSON object keyed by position, passing each item to DataReferenceJson.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.DataReferenceDescription;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReferenceListJson extends JsonListEntity {

    @Override
    public void fromJson(JSONObject object) throws JSONException {
        try {
            // Each call reads the single object under DataReferenceDescriptions and appends one
            // item; the reflective exceptions from parse are logged and rethrown as JSONException,
            // so callers handle one exception type.
            DataReferenceJson dataReferenceJson = (DataReferenceJson) DataReferenceJson.parse(object.getJSONObject("DataReferenceDescriptions"), DataReferenceJson.class);
            items.add(dataReferenceJson.getValue());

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
        for (DataReferenceDescription value : (List<DataReferenceDescription>) items) {
            DataReferenceJson json = new DataReferenceJson(value);
            // Keys are "0", "1" and so on in list order, so the result is an object rather than a
            // JSON array.
            ret.put(String.valueOf(index), json.toJson());
            index++;
        }
        return ret;
    }

}
