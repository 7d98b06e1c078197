package com.dalmeren.healthmagicbox.json.mapping;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该接口提供Json与对象内部数据之间的转换
 * 
 * 1，将对象内部数据转换为Json，请参看：{@link #toJsonObject()}
 * 2，将Json转换为对象内部数据，请参看：{@link #fromJson(String)}，{@link #fromJson(JSONObject)}
 * 
 */
public interface JsonSerializable {
	/** 将Json字符串转换为对象内部数据 */
	public void fromJson(String json) throws JSONException ;

	/** 将Json对象转换为对象内部数据 */
	public void fromJson(JSONObject jsonObject) throws JSONException ;
	
	/** 将对象内部数据转换为Json对象 */
	public JSONObject toJsonObject() throws JSONException;

}
