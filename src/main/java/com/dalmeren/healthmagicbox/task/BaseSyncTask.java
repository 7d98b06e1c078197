/*
 * Adds a sync id, a flags value and a string form to the HTTP task, so a task can be stored and
 * rebuilt. encode joins the class name, the sync id, the flags and the subclass's serializeArgs
 * output with "^~". createFromString splits that string and builds the class by reflection through
 * its (Context, SyncCallback) constructor. It then restores the id and flags and passes the last
 * piece to deserializeArgs.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;
import android.util.Log;

import com.dalmeren.healthmagicbox.sync.SyncCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseSyncTask extends BaseHttpTask{
	private static final String TAG = BaseSyncTask.class.getSimpleName();
	/**
	 * Both start at 0, so encode writes numbers even for a task that was never given them.
	 */
	private Integer syncId;
	private Integer flags;
	public BaseSyncTask(Context context, SyncCallback callback) {
		super(context, callback);
		syncId =0;
		flags = 0;
	}
	/**
	 * Derived class should override this method to customize its own serialization.
	 */
	public abstract String serializeArgs();
	/**
	 * Must accept exactly what serializeArgs produced; createFromString calls it after the id and
	 * flags are set.
	 */
	public abstract void deserializeArgs(String encoded);
	
	
	/**
	 * Do not override this method, unless you really want a different encode/decode
	 * mechanism other than a simple String
	 */
	public String encode(){
		StringBuilder builder = new StringBuilder();
		// Class.forName reads back this full class name, so renaming or moving a subclass makes
		// strings encoded earlier fail to load.
		builder.append(getClass().getName()).append("^~");
		builder.append(this.getSyncId()).append("^~");
		builder.append(this.getFlags()).append("^~");
		builder.append(serializeArgs());
		return builder.toString();
	}
	
	/**
	 * Recreates a task from a string produced by encode().
	 */
	public static BaseSyncTask createFromString(String encoded,Context context,SyncCallback callback){
		// A "^~" inside the serializeArgs output changes the piece count. An empty serializeArgs
		// result also fails, because split drops the trailing empty piece and leaves 3.
		String args[] = encoded.split("\\^~");
		if (args.length != 4){
			Log.e(TAG, "Can't create a sync task!");
			return null;
		}
		BaseSyncTask result = null;
		try {
			Class<?> clazz = Class.forName(args[0]);
			// Every subclass that is meant to be rebuilt needs a public constructor that takes
			// exactly (Context, SyncCallback).
			Constructor<?> constructor = clazz
					.getConstructor(Context.class,SyncCallback.class);
			result = (BaseSyncTask) constructor.newInstance(context,callback);
			// A non-numeric id throws NumberFormatException, which is a subclass of
			// IllegalArgumentException and is caught below.
			result.setSyncId(Integer.valueOf(args[1]));
			result.setFlags(Integer.valueOf(args[2]));
			result.deserializeArgs(args[3]);
			return result;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Every failure logs and returns null, so callers must check the result for null.
		Log.e(TAG, "Can't create a sync task!");
		return null;
	}

	public void setSyncId(Integer syncId) {
		this.syncId = syncId;
	}
	public void setFlags(Integer flags) {
		this.flags = flags;
	}
	public Integer getSyncId(){
		return this.syncId;
	}
	public Integer getFlags(){
		return this.flags;
	}
	
	public Context getContext(){
		return this.context;
	}
}
