/*
 * Uploads one alarm clock for a user to the server and reports SUCCESS or FAILED through the
 * callback. run sends the alarm clock's JSON as the "jsonstring" form field and classifies the
 * reply with ServerResponseCode. serializeArgs and deserializeArgs carry userId and the alarm
 * clock through encode and createFromString, so a stored upload can be rebuilt and run again.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.AlarmClockJson;
import com.dalmeren.healthmagicbox.json.mapping.AlarmClockListJson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockUploadTask extends BaseSyncTask implements Runnable {
	/**
	 * Set by the full constructor or by deserializeArgs; the context-and-callback constructor
	 * leaves both fields null until deserializeArgs runs.
	 */
	AlarmClock alarmClock;
	String userId;

	// 重做任务由BaseSyncTask.createFromString重建
	public AlarmClockUploadTask(Context context, SyncCallback callback) {
		super(context, callback);
	}

	public AlarmClockUploadTask(Context context, SyncCallback callback,String userId,
			AlarmClock alarmClock) {
		super(context, callback);
		this.alarmClock = alarmClock;
		this.userId = userId;
	}

	@Override
	public void run() {
		// With no user id the task returns without calling the callback at all, so a caller
		// waiting on the callback gets no result.
		if (this.userId == null || this.userId.length() == 0){
			return;
		}
		
		AlarmClockJson data = new AlarmClockJson(alarmClock);
		String resultString="";
		// A network or JSON error reports FAILED with an empty message and returns before the
		// reply is checked.
		try {
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("jsonstring", data.toJson());
	
			resultString = super.post(params,"mobileAlarmClock/uploadalarm");

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			callback.onResult(this, "",ServerResponseCode.FAILED);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(this, "",ServerResponseCode.FAILED);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onResult(this, "",ServerResponseCode.FAILED);
			return;
		}

		// Any reply that does not parse to SUCCESS, an empty one included, is reported as FAILED.
		if (ServerResponseCode.parseOf(resultString) == ServerResponseCode.SUCCESS)
			callback.onResult(this, "", ServerResponseCode.SUCCESS);
		else
			callback.onResult(this, "",
					ServerResponseCode.FAILED);
	}

	/**
	 * Encoded as userId, then "|#", then the alarm clock as the one item of a list,
	 * {"AlarmClock":{...,"id":syncid}}, the form deserializeArgs reads back.
	 */
	@Override
	public String serializeArgs() {
		AlarmClockJson alarmClockJson = new AlarmClockJson(alarmClock);
		String encoded;
		try {
			JSONObject item = alarmClockJson.toJsonObject();
			// A missing syncid is written as "0", so the "id" key is always present in the encoded
			// item.
			item.put("id", alarmClock.getSyncid() == null ? "0" : alarmClock.getSyncid());
			encoded = new JSONObject().put("AlarmClock", item).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}
		StringBuilder builder = new StringBuilder();
		builder.append(userId).append("|#");
		builder.append(encoded);
		return builder.toString();
	}

	@Override
	public void deserializeArgs(String encoded) {
		// split without a limit drops trailing empty pieces, and a userId or JSON text holding
		// "|#" gives more than 2 pieces; in both cases the task is left unchanged and no error is
		// raised.
		String[] args = encoded.split("\\|#");
		if (args.length == 2){
			userId = args[0];
			AlarmClockListJson alarmClockListJson;
			try {
				alarmClockListJson = (AlarmClockListJson) AlarmClockListJson.parse(args[1], AlarmClockListJson.class);
				List<AlarmClock> items = alarmClockListJson.getItems();
				if (items !=null && items.size()>0){
					// Only the first item is kept; an empty list leaves alarmClock as it was,
					// which is null for a task built by the short constructor.
					alarmClock = items.get(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse failures become IllegalArgumentException, which createFromString catches
				// before returning a null task.
				throw new IllegalArgumentException(e);
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new IllegalArgumentException(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new IllegalArgumentException(e);
			}
		}
	}

}
