/*
 * Downloads one remote file into the local bitmap cache on the shared pool, using the nested
 * Download task. When personID is non-empty, the remote name is prefixed with personID and a
 * slash. The local cache path is taken from the name without that prefix. An existing cache file
 * skips the download and counts as a success. API exceptions are caught and stored as the result's
 * error message, which onPostExecute uses to choose the failure or the success path.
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

import com.dalmeren.healthmagicbox.HMBMainActivity;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.task.DownloadPictureTask;
import com.dalmeren.healthmagicbox.util.BitmapCache;

import java.io.File;

/**
 * With a DownloadPictureTask and Picture, results go back to that task per picture. With only a
 * context, a success calls HMBMainActivity.refreshAdapter.
 */
public class DownloadTask{
	private static final String TAG = "DownloadTask";
	
	private ProgressDialog dialog;
	private Activity activity;
	DownloadPictureTask task = null;
	Context mcontext = null;
	Picture pic = null;
	String personID;
	
	public DownloadTask(Context context, String person_id){
		this.mcontext = context;
		personID = person_id;
	}
	
	/**
	 * Both arguments are dereferenced here, so neither may be null; the context and person come
	 * from them.
	 */
	public DownloadTask(DownloadPictureTask task, Picture pic){
		this.task = task;
		this.pic = pic;
		mcontext = task.getContext();
		personID = pic.getPersonID();
	}
	
	public void start(RequestBase params) {
		Download download = new Download();
        download.execute(params);
	}
	
	class Download extends MyAsyncTask {
		protected void onPreExecute() {
			Log.v(TAG, "====Upload task onPreExecute====");
		}
		
		protected ResultBase doInBackground(RequestBase params) {
			Log.v(TAG, "====Upload task doInBackground====");
			
			String filename = params.getRemotePath();
			// 未定义云存储路径返回null值, 并返回
			if( null == filename || filename.length() == 0){
				Log.v(TAG, "remote path is null");
				return null;
			}
			
			SybedorAPI sybeDorApi = params.getApi();
			
			ResultBase result = new ResultBase();
			
			//本地下载图片路径
			String localPath = BitmapCache.getCachePath(mcontext, filename);
			if(personID != null && personID.length() > 0){
				result.setRemotePath(personID + "/" + filename);
				filename = personID + "/" + filename;
			} else {
				result.setRemotePath(filename);
			}
			
			result.setFilePath(localPath);
			
			//文件是否需要下载
			if(new File(localPath).exists()){
				//文件已存在,不再下载
				return result;
			}
			
			try {
				//下载文件
				sybeDorApi.download(filename, localPath, "", false, 
						new TransportListener(1, "Download"));
			} catch (ClientRuntimeException e) {
				e.printStackTrace();
				result.setErrorMsg(e.toString());
			} catch (ClientException e) {
				e.printStackTrace();
				result.setErrorMsg(e.toString());
			} catch (InterruptedException e) {
				e.printStackTrace();
				result.setErrorMsg(e.toString());
			} catch (Exception e){
				e.printStackTrace();
				result.setErrorMsg(e.toString());
			}
			
			Log.v(TAG, "====Download task doInBackground end====");
			return result;
		}
		
		@Override
		protected Object doInBackground(Object params) {
			return doInBackground((RequestBase) params);
		}
		
        /**
         * MyAsyncTask.run calls this on the pool thread, so both callbacks and refreshAdapter run
         * on that thread, not the UI thread.
         */
        protected void onPostExecute(ResultBase result) {
			if(result != null){
				if(result.getErrorMsg() != null){
					//下载失败
					if(task != null && pic != null){
						task.failedRun(pic);
					}
				}else {
					//下载成功
					if(task != null && pic != null){
						task.successfulRun(pic);
					}else {
						//更新UI
						HMBMainActivity.refreshAdapter();
					}
				}
			}
        }
		
		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((ResultBase) result);
		}
		
	}
    
}
