package cn.sybedor.android.openapi;

import android.content.Context;
import android.text.TextUtils;

import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.openapi.session.AppKeyPair;
import cn.sybedor.android.openapi.session.KeySession;
import cn.sybedor.android.openapi.tasks.DownloadTask;
import cn.sybedor.android.openapi.tasks.UploadTask;

import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.task.DownloadPictureTask;
import com.dalmeren.healthmagicbox.task.UploadPictureTask;
import com.dalmeren.healthmagicbox.util.UserPrefs;

/**
 * The app's entry to the cloud store. Each call only starts a task on the pool and returns; the
 * API is built on the first transfer and takes the keys the app's configuration download stored
 * in UserPrefs, read anew for every transfer.
 */
public class SybeDorManager {

	private static SybeDorManager instance;

	private Context context;
	private SybedorAPI api;
	private String keys;

	public static synchronized SybeDorManager getInstance(Context context) {
		if (instance == null)
			instance = new SybeDorManager();
		// the application context, one object for the whole process
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * Downloads dir/name (name alone when dir is empty) into the picture cache.
	 */
	public void downloadFile(String dir, String name) {
		new DownloadTask(context, dir).start(new RequestBase(name, null, this));
	}

	/**
	 * Downloads the picture's file of its person; the task is told of each result.
	 */
	public void downloadFile(DownloadPictureTask task, Picture picture) {
		new DownloadTask(task, picture).start(new RequestBase(picture.getFilename(), null, this));
	}

	/**
	 * Uploads the task's cached picture to personID/filename; the task is told of the result.
	 */
	public void uploadFile(UploadPictureTask task) {
		new UploadTask(task).start(new RequestBase(null, task.getFilename(), this));
	}

	synchronized SybedorAPI getApi() {
		UserPrefs prefs = UserPrefs.getInstance(context);
		String appKey = prefs.getAppKey();
		String accessKey = prefs.getAccessKey();
		String current = appKey + "\n" + prefs.getAppSecret() + "\n" + accessKey + "\n" + prefs.getAccessSecret();
		if (api == null || !current.equals(keys)) {
			KeySession session = new KeySession(new AppKeyPair(appKey, prefs.getAppSecret()),
					TextUtils.isEmpty(appKey) || TextUtils.isEmpty(accessKey) ? null
							: new AccessTokenPair(accessKey, prefs.getAccessSecret()));
			if (api == null)
				api = new SybedorAPI(context, session);
			else
				api.setSession(session);
			keys = current;
		}
		return api;
	}
}
