/*
 * Stores user settings, credentials and a queue of redo tasks in the private "UserInfo"
 * SharedPreferences file. Getters return "" or false when a key is missing, except getServerUrl,
 * which returns the given default. Every setter writes through one shared editor and commits at
 * once. Redo tasks are stored under "RedoTask" plus an id, beside a running count and the last
 * issued id. The shared static lock guards reads and updates of those two counters.
 */
package com.dalmeren.healthmagicbox.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UserPrefs {
	
	private static UserPrefs instance = null;
	/**
	 * Being static, the lock orders redo-counter updates across every UserPrefs object, not just
	 * one.
	 */
	private static Object lock = new Object();
	
	private Context context;
	private SharedPreferences prefs;
	
	private UserPrefs(Context context)
	{
		this.context = context;
		this.prefs = this.context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// This one editor is reused by every setter, so each commit also writes any changes still
		// pending in it.
		editor = prefs.edit();
	}
	
	SharedPreferences.Editor editor;
	
	/**
	 * Returns the stored instance when one is set. Without one, a null context gives null, which
	 * isExternalStorageEnabled handles. A non-null context gives a new object.
	 */
	public static UserPrefs getInstance(Context context)
	{
		if(instance!=null)
		{
			return instance;
		}
		if(context==null)
		{
			return null;
		}
		return new UserPrefs(context);
	}
		
	public String getAppKey(){
		return prefs.getString("APP_KEY", "");
	}
	
	public String getAppSecret(){
		return prefs.getString("APP_SECRET", "");
	}
	
	public String getAccessKey(){
		return prefs.getString("ACCESS_KEY_NAME", "");
	}
	
	public String getStorageLocation(){
		return prefs.getString("storage_location", "");
	}
	
	public void setStorageLocation(String loc){
		editor.putString("storage_location", loc);
		// commit writes synchronously; its boolean result is ignored here and in every other
		// setter.
		editor.commit();
	}
	
	public String getUsername(){
		return prefs.getString("APP_USERNAME", "");
	}
	public void setUsername(String username){
		editor.putString("APP_USERNAME", username);
		editor.commit();
	}
	
	public String getPersonId(){
		return prefs.getString("APP_PERSONID", "");
	}

	public void setPersonId(String personId){
		editor.putString("APP_PERSONID", personId);
		editor.commit();
	}
	
	/**
	 * Each person gets their own key, personId plus "folder"; it reads false until setFolderFlag
	 * sets it true, and no method clears it.
	 */
	public Boolean getFolderFlag(String personId){
		return prefs.getBoolean(personId + "folder", false);
	}
	
	public void setFolderFlag(String personId){
		editor.putBoolean(personId + "folder", true);
		editor.commit();
	}

	public void setAppKey(String key){
		editor.putString("APP_KEY", key);
		editor.commit();
	}
	
	public void setAccessKey(String key){
		editor.putString("ACCESS_KEY_NAME", key);
		editor.commit();
	}
	
	public String getAccessSecret(){
		return prefs.getString("ACCESS_SECRET_NAME", "");
	}

	public void setAppSecret(String secret){
		editor.putString("APP_SECRET", secret);
		editor.commit();
	}
	
	public String getAccessAuthType(){
		return prefs.getString("ACCESS_AUTH_TYPE_NAME", "");
	}
	
	public void setAccessSecret(String secret){
		editor.putString("ACCESS_SECRET_NAME", secret);
		editor.commit();
	}
	
	public String getAccessUid(){
		return prefs.getString("ACCESS_UID_NAME", "");
	}
	
	public void setAccessAuthType(String authType){
		editor.putString("ACCESS_AUTH_TYPE_NAME", authType);
		editor.commit();
	}
	
	public String getStringAq(){
		return prefs.getString("STRING_AQ", "");
	}

	public void setAccessUid(String uid){
		editor.putString("ACCESS_UID_NAME", uid);
		editor.commit();
	}
	
	public String getStringSw(){
		return prefs.getString("STRING_SW", "");
	}

	public String getSyncInterval(){
		return prefs.getString("SyncInterval", "");
	}

	public void setSyncInterval(String interval){
		editor.putString("SyncInterval", interval);
		editor.commit();
	}

	public void setStringAq(String aq){
		editor.putString("STRING_AQ", aq);
		editor.commit();
	}
	
	public void setStringSw(String sw){
		editor.putString("STRING_SW", sw);
		editor.commit();
	}

	public String getServerUrl(String default_url){
		return prefs.getString("serverURL", default_url);
	}
	
	public void setServerUrl(String url){
		editor.putString("serverURL", url);
		editor.commit();
	}
	
	public boolean isRemAutoLogin(){
		return prefs.getBoolean("remautologin", false);
	}
	
	public void setRemAutoLogin(boolean rem) {
		editor.putBoolean("remautologin", rem);
		editor.commit();
	}
	
	/**
	 * Walks ids down from RedoTaskID and stops once as many tasks as RedoTaskCount have been
	 * found. Example: last id 5, count 2, tasks at 5 and 2: it visits 5, 4, 3 and 2, then stops.
	 */
	public Map getRedoTasks()
	{
		Map tasks = new HashMap();
		synchronized(lock)
		{ 
			int task_count = prefs.getInt("RedoTaskCount", 0);
			int current_task_key = prefs.getInt("RedoTaskID", 0);
			for(int i=current_task_key;i>=0;i--)
			{
				String task_info = prefs.getString("RedoTask" + String.valueOf(i), "");
				if(task_info.length()>0)
				{
					tasks.put(i, task_info);
					task_count--;
				}
				// With a stored count of 0 the loop checks only the highest id before stopping.
				if(task_count<=0)
				{
					break;
				}
			}	
		}
		return tasks;
	}
	
	/**
	 * Re-adding an id that is already stored replaces its task and leaves the count as it is.
	 */
	public void addRedoTask(Integer task_key, String task)
	{
		editor.putString("RedoTask" + task_key.toString(), task);
		synchronized(lock)
		{ 
			Integer task_count = prefs.getInt("RedoTaskCount", 0);
			// contains reads the committed store, not the put still pending in the editor, so it
			// tells whether this id existed before the call.
			if(!prefs.contains("RedoTask" + task_key.toString()))
				task_count ++;
			editor.putInt("RedoTaskCount", task_count);
			editor.commit();
		}
	}
	
	public void removeRedoTask(Integer task_key)
	{
		editor.remove("RedoTask" + task_key.toString());
		synchronized(lock)
		{ 
			Integer task_count = prefs.getInt("RedoTaskCount", 0);
			// only an id that is stored lowers the count
			if(prefs.contains("RedoTask" + task_key.toString()))
				task_count --;
			// Keeps the stored count from going below zero.
			if(task_count<0)
			{
				task_count = 0;
			}
			editor.putInt("RedoTaskCount", task_count);
			editor.commit();
		}
	}
	
	/**
	 * Ids start at 1 on an empty store and rise by one per call.
	 */
	public Integer nextRedoTaskId()
	{
		Integer task_id = 0;
		synchronized(lock)
		{ 
			task_id = prefs.getInt("RedoTaskID", 0);
			task_id ++;
			editor.putInt("RedoTaskID", task_id);
			editor.commit();
		}
		return task_id;
	}	
}
