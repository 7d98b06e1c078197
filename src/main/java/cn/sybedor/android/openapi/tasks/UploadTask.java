/*
 * Uploads one cached local image to a per-person remote folder on the shared pool, using the
 * nested Upload task. The request's file path names the cache entry, and the remote path is
 * personID, a slash and that path. The person's folder is created first, unless UserPrefs already
 * records it. A failed mkdirs leaves the record unset, but the upload is still tried. Upload
 * errors become the result's error message, and onPostExecute reports success or failure to the
 * UploadPictureTask when one was given.
 */
package cn.sybedor.android.openapi.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import cn.sybedor.android.openapi.SybedorAPI;
import cn.sybedor.android.openapi.RequestBase;
import cn.sybedor.android.openapi.ResultBase;
import cn.sybedor.android.openapi.TransportListener;
import cn.sybedor.android.sdk.exception.ClientException;
import cn.sybedor.android.sdk.exception.ClientRuntimeException;

import com.dalmeren.healthmagicbox.task.UploadPictureTask;
import com.dalmeren.healthmagicbox.util.BitmapCache;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import java.io.File;

public class UploadTask{
	private static final String TAG = "UploadTask";
	private ProgressDialog dialog;
	private Activity activity;
	
	UploadPictureTask picUpTask;
	
	Context context;
	String personID;
	
	public UploadTask(String user_id, Context context){
		this.personID = user_id;
		this.context = context;
	}
	
	/**
	 * The person and the context come from the task, so it must not be null.
	 */
	public UploadTask(UploadPictureTask task){
		picUpTask = task;
		personID = picUpTask.getPersonId();
		context = picUpTask.getContext();
	}
	
	
	public void start(RequestBase params) {
		Upload upload = new Upload();
        upload.execute(params);
	}

	class Upload extends MyAsyncTask {
		protected void onPreExecute() {
			Log.v(TAG, "====Upload task onPreExecute====");
		}
		
		protected ResultBase doInBackground(RequestBase params) {
			Log.v(TAG, "====Upload task doInBackground====");
			
			SybedorAPI sybeDorApi = params.getApi();
			
			ResultBase result = new ResultBase();
			
			//上传图片
			String localPath = params.getFilePath();
			// The remote path uses the request's path, and the file read from disk is its cache
			// copy.
			String cachePath = BitmapCache.getCachePath(context, localPath);
			result.setRemotePath(personID + "/" + localPath);
			result.setFilePath(cachePath);
			
			File file = new File(cachePath);
			// A null result makes onPostExecute do nothing, so no callback fires when the cache
			// file is missing.
			if(!file.exists()){
				return null;
			}
			
			Log.v(TAG, "ready to upload file " + file.getAbsolutePath()+ " name:" + file.getName()); 
			
			//判断是否已经创建个人目录
			boolean flag = UserPrefs.getInstance(context).getFolderFlag(personID);
			
			//没有创建用户目录
			if(!flag){
				try {
					//创建目录
					sybeDorApi.mkdirs(personID);
					// The flag is set only after mkdirs returns without throwing, so a failed
					// attempt is tried again on the next upload.
					UserPrefs.getInstance(context).setFolderFlag(personID);
				} catch (ClientRuntimeException e) {
					e.printStackTrace();
				} catch (ClientException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// The remote path gets a leading slash, e.g. personID "42" and "a.jpg" give
			// "/42/a.jpg".
			try{
				//上传文件
				sybeDorApi.upload(file, "/" + result.getRemotePath(), 
						new TransportListener(0, "Upload"));
			}catch (ClientRuntimeException e) {
				e.printStackTrace();
				result.setErrorMsg(e.getMessage());
			} catch (ClientException e) {
				e.printStackTrace();
				result.setErrorMsg(e.getMessage());
			} catch (InterruptedException e) {
				e.printStackTrace();
				// an interruption carries no message
				result.setErrorMsg(e.toString());
			}
			Log.v(TAG, "====Upload task doInBackground end====");
			
			return result;
		}
		
		@Override
		protected Object doInBackground(Object params) {
			return doInBackground((RequestBase) params);
		}
		
        protected void onPostExecute(ResultBase result) {
			if(result != null){
				if(result.getErrorMsg() != null){
					//上传失败
					if(picUpTask != null){
						// The task is passed to its own callback as the argument.
						picUpTask.failedRun(picUpTask);
					}
				}else {
					//上传成功
					if(picUpTask != null)picUpTask.successfulRun(picUpTask);
				}
			}
        }
		
		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((ResultBase) result);
		}
		
	}
}
