/*
 * Base for the mappers. A subclass keeps its object in value, fills it in fromJson(JSONObject) and
 * builds output in toJsonObject. This class adds string parsing, reflective construction and
 * toJson on top of those two methods.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类提供Json字符串与单个POJO实体之间的转换
 * 
 * 1，将POJO转换为Json，请参看：{@link #toJson()}
 * 2，将Json转换为POJO，请参看：{@link #parse(String, Class)}，{@link #parse(JSONObject, Class)}，{@link #fromJson(JSONObject)}
 * 
 */
public abstract class JsonEntity implements JsonSerializable {
	/** 被转换的POJO实体 */
	Object value; 
	
	public JsonEntity(){
		
	}
	
	public JsonEntity(Object value){
		this.value = value;
	}
	
	/** 将Json字符串转换为指定类型的POJO */
	public static JsonSerializable parse(String json, Class clazz) throws IllegalAccessException, InstantiationException, JSONException{
		// newInstance calls the class's no-argument constructor and throws InstantiationException
		// or IllegalAccessException if it cannot. The returned mapper holds the parsed object.
		JsonSerializable js = (JsonSerializable) clazz.newInstance();
		js.fromJson(json);
		return js;
	}
	
	/** 将Json对象转换为指定类型的POJO */
	public static JsonSerializable parse(JSONObject jsonObject, Class clazz) throws IllegalAccessException, InstantiationException, JSONException{
		JsonSerializable js = (JsonSerializable) clazz.newInstance();
		js.fromJson(jsonObject);
		return js;
	}

	public Object getValue(){
		return value;
	}

	@Override
	public void fromJson(String json) throws JSONException {
		// Reads the whole text as a single JSON object before handing it to the subclass.
		// JsonListEntity overrides this method to accept arrays.
		JSONObject jsonObject = new JSONObject(json);
		fromJson(jsonObject);
	}
	

	/** 将对象内部数据转换为Json字符串 */
	public String toJson() throws JSONException {
		// Delegates to the subclass's toJsonObject, so this method's output is exactly that
		// object's text.
		return this.toJsonObject().toString();
	}
	
}
