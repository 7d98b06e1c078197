package com.dalmeren.healthmagicbox.json.mapping;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类提供Json字符串与POJO Arrray实体集合之间的转换
 * 
 * 1，将POJOs转换为Json，请参看：{@link #toJson()}
 * 2，将Json转换为POJOs，请参看：{@link #parse(String, Class)}，{@link #parse(JSONObject, Class)}，{@link #fromJson(JSONObject)}
 */
public abstract class JsonListEntity extends JsonEntity {
	/** 被转换的POJO集合 */
	List items;

	public JsonListEntity() {
		super();
		this.items = new ArrayList();
	}

	public JsonListEntity(List list) {
		this.items = list;
	}
	
	@Override
	public void fromJson(String json) throws JSONException {
		// A list passed in as null is created here, because each subclass fromJson(JSONObject)
		// appends the item it parses to items.
		if(items == null){
			items = new ArrayList();
		}
		int length;
		
		length = json.length();
		//去掉首尾可能存在的方括号
		if(json.charAt(0) == '['){
			// Drops the first and last characters, so "[{a},{b}]" becomes "{a},{b}".
			json = json.substring(1, length - 1).trim();
		}
		// An empty array holds no items.
		if(json.length() == 0){
			return;
		}
		// Each cut on "},{" (white space allowed around the comma) also removes the braces around
		// it. "{a},{b},{c}" gives "{a", "b" and "c}", and the branches below add the braces back.
		String []jsonArray = json.split("\\}\\s*\\,\\s*\\{");
		int len = jsonArray.length;
		if(len == 1){//只有一个item的情况，如 { }
			if(jsonArray[0].charAt(0) != '{'){//不是{开始？
				throw new JSONException(json);
			}
			JSONObject jsonObject = new JSONObject(jsonArray[0]);
			fromJson(jsonObject);
		}else{//多个items的情况，如{ } , { } ， { } ， { }
			for(int i = 0;i < len ;i++){
				String jsonStr = jsonArray[i];
				if(i == 0){
					jsonStr = jsonStr + "}";//第一个去掉了后面的}
				}else if(i > 0 && i < len - 1){
					jsonStr = "{" + jsonStr + "}";//中间的去掉了头尾的{}
				}else if(i == len - 1){
					jsonStr = "{" + jsonStr;//最后一个item去掉了前面的 {
				}
				
				if(jsonStr.charAt(0) != '{'){//不是{开始？
					// Parsing stops without an error, and any items already added are kept.
					return ;
				}
				
				JSONObject jsonObject = new JSONObject(jsonStr);
				fromJson(jsonObject);
			}
		}
	}
	

	public List getItems() {
		return items;
	}
}
