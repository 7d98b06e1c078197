/*
 * Holds the state of a version check and APK update, shared with the worker threads, UpdateHandler
 * and the callback. start launches VersionCheckThread. startDownload resets progress and
 * cancellation, then launches ApkDownloadThread into the cache folder. installApk opens the
 * downloaded file with the package installer.
 */
package com.dalmeren.healthmagicbox.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.dalmeren.healthmagicbox.util.BitmapCache;

import java.io.File;

/**
 * 启动时检查新版本，有新版本时下载并安装apk。结果经UpdateHandler在主线程交给callback；
 * callback为null时用UpdateUiCallback（对话框和进度条）。须在主线程创建。
 */
public class StartupSyncManager {
	Context context;
	UpdateCallback callback;
	Handler handler;

	// VersionCheckThread从version.txt读出
	String downloadUrl = "https://www.updates.example/cakephp/HealthMagicBox.apk";
	String serverUrl;
	String versionName = "";
	String releaseNotes = "";
	int newVerCode = -1;
	int currentVerCode = 0;
	boolean updateAvailable = false;

	// ApkDownloadThread写入downloadDir/updateapk.apk
	File downloadDir;
	int progress = 0;
	boolean cancelled = false;

	public StartupSyncManager(Context context, UpdateCallback callback) {
		this.context = context;
		// A null callback is replaced by UpdateUiCallback, so callback is non-null once
		// construction finishes.
		this.callback = callback == null ? new UpdateUiCallback(this) : callback;
		this.handler = new UpdateHandler(this);
		this.downloadDir = new File(BitmapCache.getCachePath(context, ""));
		try {
			// If the package lookup fails, currentVerCode stays 0.
			currentVerCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 检查新版本
	public void start() {
		new VersionCheckThread(this).start();
	}

	// 下载新版本的apk
	void startDownload() {
		// Reset so a download can start again after an earlier cancel.
		cancelled = false;
		progress = 0;
		downloadDir.mkdirs();
		new ApkDownloadThread(this).start();
	}

	// 安装下载好的apk
	void installApk() {
		File apk = new File(downloadDir, "updateapk.apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is set because context need not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
