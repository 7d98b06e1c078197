/*
 * Holds the app's identity values. A lazily created shared instance caches a uuid and a token,
 * loads them from UserPrefs when empty and writes non-empty values back to it. createDeviceId
 * separately builds a 15-character id from the first available phone identifier or the clock,
 * followed by clock and random digits.
 */
package com.dalmeren.healthmagicbox.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;

/**
 * 标识，如 devide id
 */
public class IdentityManager {

	private static IdentityManager instance = null;

	Context context;
	
	String uuid;
	 String token;

	private IdentityManager(Context context) {
		this.context = context;
	}

	public static IdentityManager getInstance(Context context) {
		if (instance == null) {
			instance = new IdentityManager(context);
		}
		return instance;
	}

	/**
	 * Keeps the last length characters or pads on the right with 0. With length 9,
	 * "12345678901234" becomes "678901234" and "123" becomes "123000000".
	 */
	private static String fixLength(String value, int length) {
		if (value.length() >= length) {
			value = value.substring(value.length() - length, value.length());
		}
		while (value.length() < length) {
			value = value + "0";
		}
		return value;
	}

	/**
	 * 创建设备id
	 */
	public static String createDeviceId(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
		
		String deviceId = telephonyManager.getDeviceId();
		
		String id = "";
		
		// Sources are tried in the order device id, line number, SIM serial, subscriber id. When
		// all are null or empty, the current time in milliseconds is used.
		if (deviceId != null && deviceId.length() > 0) {
			id = fixLength(deviceId, 9);
		} else {
			String tel = telephonyManager.getLine1Number();
			if (tel != null && tel.length() > 0) {
				id = fixLength(tel, 9);
			} else {
				deviceId = telephonyManager.getSimSerialNumber();
				if (deviceId != null && deviceId.length() > 0) {
					id = fixLength(deviceId, 9);
				} else {
					deviceId = telephonyManager.getSubscriberId();
					if (deviceId != null && deviceId.length() > 0) {
						id = fixLength(deviceId, 9);
					} else {
						id = fixLength(String.valueOf(System
								.currentTimeMillis()), 9);
					}
				}
			}
		}

		// Appends the last two digits of the current time and the last four characters of a random
		// int seeded with the time. A negative int can contribute its minus sign: -5 becomes -500.
		Random r = new Random(System.currentTimeMillis());
		id += fixLength(String.valueOf(System.currentTimeMillis()), 2)
				+ fixLength(String.valueOf(r.nextInt()), 4);
		return id;
	}

	/*
	 *set and get uuid
	 */
	public void setUuid (String uuid, Context context){
		// Null values are ignored. Otherwise the context replaces the stored one, which getUuid
		// uses later when called with null.
		if(uuid == null || context == null ) {
			return;
		}
		this.context = context;
		this.uuid = uuid;
		if(uuid!=null && uuid.length()!=0)
			UserPrefs.getInstance(context).setUsername(uuid); 
		
	}
	public String getUuid (Context context) {
		// Only an empty cached uuid triggers a UserPrefs read, using the argument context first
		// and the stored one second; with neither, the result stays null or empty.
		if(this.uuid == null || this.uuid.length() == 0) {
			if(context != null) {
				this.uuid = UserPrefs.getInstance(context).getUsername();
			} else if(this.context != null){
				this.uuid = UserPrefs.getInstance(this.context).getUsername();
			}
		}
		return this.uuid;
	}
	
	/*
	 *set and get token
	 */
	public void setToken (String token, Context context){
		if(token == null || context == null ) {
			return;
		}
		this.context = context;
		this.token = token;
		if(token!=null && token.length()!=0)
			UserPrefs.getInstance(context).setPersonId(token);
	}
	public String getToken (Context context) {
		if(this.token == null || this.token.length() == 0) {
			// Unlike getUuid, this reads through the given context only, without falling back to
			// the stored one.
			this.token = UserPrefs.getInstance(context).getPersonId();
		}
		return this.token;
	}
}
