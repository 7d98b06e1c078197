/*
 * Asks the server to delete the health input record with a given sync id and reports SUCCESS or
 * FAILED through the callback. That id is the task's only argument, so serializeArgs and
 * deserializeArgs pass the string through unchanged for encode and createFromString.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.SyncCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteInputDataTask extends BaseSyncTask implements Runnable{

	/**
	 * This String is separate from BaseSyncTask's private Integer syncId: it names the record to
	 * delete, not the task's own sync id.
	 */
	String syncId;

	
	
	// 重做任务由BaseSyncTask.createFromString重建
	public DeleteInputDataTask(Context context, SyncCallback callback) {
		super(context, callback);
	}

	public DeleteInputDataTask(String syncid,Context context,SyncCallback callback) {
		super(context,callback);
		this.syncId = syncid;
	}
	
	@Override
	public String serializeArgs() {
		return syncId;
	}
	
	@Override
	public void deserializeArgs(String encoded) {
		syncId = encoded;
	}

	@Override
	public void run() {
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("syncid", syncId);

				Map<String,String> objectParms = new HashMap<String, String>();
				objectParms.put("jsonstring", jsonobj.toString());
				String resultString = super.post(objectParms,"mobilePersons/deleteinputdata");
				
				// Any reply other than SUCCESS, an empty one included, counts as FAILED.
				if(ServerResponseCode.parseOf(resultString) == ServerResponseCode.SUCCESS)
				{
					callback.onResult(this, "", ServerResponseCode.SUCCESS);
				}
				else
					callback.onResult(this, "", ServerResponseCode.FAILED);

			} catch (JSONException e) {
				// Each of the three failures reports FAILED with an empty message.
				callback.onResult(this,"", ServerResponseCode.FAILED);
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				callback.onResult(this,"", ServerResponseCode.FAILED);
				e.printStackTrace();
			} catch (IOException e) {
				callback.onResult(this, "",ServerResponseCode.FAILED);
				e.printStackTrace();
			}
	}
}
