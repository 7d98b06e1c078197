/*
 * Fetches the update descriptor on a background thread and copies its first JSON object into the
 * owning manager's fields. The body must be a JSON array whose first element holds verCode,
 * verName, downloadURL and serverURL; an empty array leaves the owner untouched. Message 1 is
 * posted at the end in every case. The handler therefore reports owner.updateAvailable as it
 * stands, including after a network or parse error.
 */
package com.dalmeren.healthmagicbox.update;

import android.util.Log;

import com.dalmeren.healthmagicbox.pojo.ConstantData;

import org.json.JSONArray;
import org.json.JSONObject;

class VersionCheckThread extends Thread {
    final StartupSyncManager owner;

    VersionCheckThread( StartupSyncManager owner )
    {
    	super();
    	this.owner = owner;
    }

    public void run()
    {
        Log.i("@@@@@", ">>>>>>>>>>>>>>>>>>>>>>>>>>>getServerVerCode() ");
        try
        {
        	String versionUrl  = "https://www.updates.example/cakephp/version.txt";
        	
        	
            String page = HttpTextFetcher.fetchText(versionUrl);
            Log.i("@@@@", page + "**************************************************");
            
            JSONArray array = new JSONArray(page);
            if (array.length() > 0) {
            	JSONObject normalObj = array.getJSONObject(0);
                try{
                	// A non-numeric verCode throws here, and the inner catch resets the code to -1
                	// and the name and notes to empty strings. If a later key is missing, fields
                	// such as downloadUrl that were already assigned keep their new values.
                	owner.newVerCode = Integer.parseInt(normalObj.getString("verCode"));
                	owner.versionName = normalObj.getString("verName");
                	owner.downloadUrl = normalObj.getString("downloadURL");
                	// An empty value or the literal text null selects the built-in package address
                	// instead.
                	if(owner.downloadUrl == null || owner.downloadUrl.length() == 0 || owner.downloadUrl .equalsIgnoreCase("null")) {
                		owner.downloadUrl = "https://www.updates.example/cakephp/HealthMagicBox.apk";
                	}
                	owner.serverUrl = normalObj.getString("serverURL");
                	// The server address is stored through ConstantData only when it is present,
                	// using the same test for empty and null text.
                	if(owner.serverUrl != null && owner.serverUrl.length() != 0 && ! owner.serverUrl .equalsIgnoreCase("null")) {
                		ConstantData.setServerURL(owner.serverUrl, owner.context);
                	}
                	owner.releaseNotes = "";
                	Log.i("newVerCode", owner.newVerCode + "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                	Log.i("newVerName", owner.versionName + "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                	// For example, current code 5 and server code 6 set the flag; equal or lower
                	// codes leave it unchanged, since it is never reset to false here.
                	if(owner.newVerCode > owner.currentVerCode){
                		owner.updateAvailable = true;
                	}
                    
                }
                catch(Exception e) {
                    owner.newVerCode = -1;
                    owner.versionName = "";
                    owner.releaseNotes = "";
                }
            }
        }
        catch(Exception e)
        {
            Log.e("update", e.toString());
        }
        owner.handler.sendEmptyMessage(1);
    }
}
