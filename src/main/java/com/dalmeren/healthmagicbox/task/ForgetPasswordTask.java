/*
 * Sends a user name and an email to the server's forget-password endpoint and passes the reply and
 * its parsed code straight to the callback.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.SyncCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordTask extends BaseHttpTask{
	private String username,email;

	
	public ForgetPasswordTask(Context context,String username,String email,SyncCallback callback){
		super( context,  callback);
		this.username = username;
		this.email = email;
	}
	
	@Override
	public void run() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username",username);
			jsonObject.put("email",email);
			Map<String, String> params= new HashMap<String, String>();
			params.put("jsonstring", jsonObject.toString());
			String response= super.post(params,
					"mobileUsers/forgetpassword");
			ServerResponseCode result = ServerResponseCode.parseOf(response);
			// Whatever code parseOf returns is passed on unchanged, together with the raw reply.
			callback.onResult(this, response, result);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, a network failure included, is reported as NOCONNECTION rather than
			// FAILED.
			callback.onResult(this, "", ServerResponseCode.NOCONNECTION);
		}
	}
}
