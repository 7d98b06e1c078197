/*
 * Keeps images in a "healthbox" folder, placed either on external storage or in the app's files
 * directory as isExternalStorageEnabled decides. That check reads, and the first time also writes,
 * the storage location held by UserPrefs. Each loader looks for a cached file by name and decodes
 * it when found. When no file is found it asks SybeDorManager to download the file and returns a
 * bundled drawable in the meantime. saveBitmap, getCachePath, deleteCachedFile and ensureCacheDir
 * build the same folder path, so files written by one method are found by the others.
 */
package com.dalmeren.healthmagicbox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sybedor.android.openapi.SybeDorManager;

import com.dalmeren.healthmagicbox.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCache {

	/**
	 * Decodes the drawable resource on every call; nothing is kept in memory between calls.
	 */
	public static Bitmap getResourceBitmap(Context context, int rid){
		return BitmapFactory.decodeResource(context.getResources(), rid);
	}

	/**
	 * Returns the cached image if there is one. Otherwise it starts a download of fileName from
	 * dir and returns the camera placeholder. A cached file that fails to decode comes back as
	 * null, not as the placeholder.
	 */
	public static Bitmap loadCachedBitmap(Context context, String dir, String fileName){
		File directory;
		// The folder must be chosen the same way here as in saveBitmap, or files saved there would
		// not be found by this lookup.
		if(isExternalStorageEnabled()){
			directory = Environment.getExternalStorageDirectory();
		}else{
			directory = context.getFilesDir();
		}
		String rootDirPath = directory.getAbsolutePath() + File.separator + "healthbox";
		File fileNamePath=findCachedFile(rootDirPath,fileName);
		if (fileNamePath!=null) {
			//如果缓存中有,就加载缓存中的文件
			try{
				FileInputStream fis = new FileInputStream(fileNamePath);
				try{
					return BitmapFactory.decodeStream(fis);
				}finally{
					// Closing in finally releases the stream even when decoding throws; the catch
					// below also covers an IOException from close.
					fis.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			//加载网络图片
			SybeDorManager manager = SybeDorManager.getInstance(context);
			// The download is only requested; its result is not awaited, and the placeholder below
			// is returned now. A later call can pick up the image only once a file of that name
			// exists in the cache folder.
			manager.downloadFile(dir, fileName);
		}

		// Reached when there was no cached file, or when opening or reading it threw.
		return getResourceBitmap(context, R.drawable.camera);
	}
	
	/**
	 * Follows the same lookup as loadCachedBitmap, but requests the download with an empty dir and
	 * catches only FileNotFoundException. The fallback drawable depends on gender, which must be
	 * non-null because equals is called on it.
	 */
	public static Bitmap loadDefaultIcon(Context context, String fileName, String gender)
	{
		File directory;
		if(isExternalStorageEnabled()){
			directory = Environment.getExternalStorageDirectory();
		}else{
			directory = context.getFilesDir();
		}
		String rootDirPath = directory.getAbsolutePath() + File.separator + "healthbox";
		File fileNamePath=findCachedFile(rootDirPath,fileName);
		if (fileNamePath!=null) {
			//如果缓存中有,就加载缓存中的文件
			try{
				FileInputStream fis = new FileInputStream(fileNamePath);
				return BitmapFactory.decodeStream(fis);
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}
		} else {
			//加载网络图片
			SybeDorManager manager = SybeDorManager.getInstance(context);
			manager.downloadFile("", fileName);
		}

		// gender equal to 男 selects cartoondoc; any other value selects cartoondocfemale.
		if (gender.equals("男")) {
			return getResourceBitmap(context, R.drawable.cartoondoc);
		} else {
			return getResourceBitmap(context, R.drawable.cartoondocfemale);
		}
	}
	
	/**
	 * A null or empty personid becomes DEFAULT_HEAD_ICON_MALE. The three sentinel ids map straight
	 * to bundled drawables without touching the disk. Any other personid is the cache file name,
	 * and filename is passed as the download dir. Example: personid "" returns default_man;
	 * personid "NOPICTURE" also returns default_man.
	 */
	public static Bitmap loadHeadIcon(Context context, String personid, String filename, String gender){
		
		if (personid == null || personid.length() == 0) {
			personid = "DEFAULT_HEAD_ICON_MALE";
		}
		
		Bitmap bitmap=null;
		if (personid.equals("DEFAULT_HEAD_ICON_MALE")) {
			return getResourceBitmap(context, R.drawable.default_man);
		} else if (personid.equals("DEFAULT_HEAD_ICON_FEMALE")) {
			return getResourceBitmap(context, R.drawable.default_woman);
		} else if (personid.equals("NOPICTURE")) {
			return getResourceBitmap(context, R.drawable.default_man);
		} else {
			File directory;
			if(isExternalStorageEnabled()){
				directory = Environment.getExternalStorageDirectory();
			}else{
				directory = context.getFilesDir();
			}
			String rootDirPath = directory.getAbsolutePath() + File.separator + "healthbox";
			File fileNamePath=findCachedFile(rootDirPath,personid);
			if (fileNamePath!=null) {
				//如果缓存中有,就加载缓存中的文件
				try{
					FileInputStream fis = new FileInputStream(fileNamePath);
					return BitmapFactory.decodeStream(fis);
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}
			} else {
				//加载网络图片
				SybeDorManager manager = SybeDorManager.getInstance(context);
				manager.downloadFile(filename, personid);
			}
		}

		// Reached when no cached image was decoded; the placeholder is chosen by gender, which
		// must not be null.
		if(bitmap==null){
			if (gender.equals("男")) {
				bitmap = getResourceBitmap(context, R.drawable.default_man);
			} else {
				bitmap = getResourceBitmap(context, R.drawable.default_woman);
			}
		}
		return bitmap;
	} 
	
	/**
	 * The file in the cache folder location, or null when it is not there.
	 */
	public static File findCachedFile(String location, String filename){
		File file = new File(location + File.separator + filename);
		if(!file.exists()){
			file = null;
		}

		return file;
	}
	
	public static void deleteCachedFile(Context context, String filename) {
		File directory;
		if(isExternalStorageEnabled()){
			directory = Environment.getExternalStorageDirectory();
		}else{
			directory = context.getFilesDir();
		}
		String rootDirPath = directory.getAbsolutePath() + File.separator + "healthbox";
		File file=findCachedFile(rootDirPath,filename);
		if (file!=null) {
			// The boolean result of delete is ignored; a name with no file does nothing.
			file.delete();
		}
	}
	
	/**
	 * Builds the same path the loaders search, without checking that the file or folder exists.
	 */
	public static String getCachePath(Context context, String filename){
		File directory;
		if(isExternalStorageEnabled()){
			directory = Environment.getExternalStorageDirectory();
		}else{
			directory = context.getFilesDir();
		}
		
		return directory.getAbsolutePath() + File.separator + "healthbox" + File.separator + filename;
	}
	
	public static void ensureCacheDir(Context context){
		File directory = null;
		if(isExternalStorageEnabled()){
			directory = Environment.getExternalStorageDirectory();
		}else{
			directory = context.getFilesDir();
		}
		File rootDirectory = new File(directory.getAbsolutePath()+File.separator+"healthbox");
		if(!rootDirectory.isDirectory()){
			rootDirectory = new File(directory.getAbsolutePath()+File.separator+"healthbox");
			// mkdir creates only the last level, so the storage directory above it must already
			// exist; its result is ignored.
			rootDirectory.mkdir();
		}
	}

	public static void saveBitmap(Context context, Bitmap bitmap, String fileName){
		String rootDirPath = null;
		if(isExternalStorageEnabled()){
			File directory = Environment.getExternalStorageDirectory();
			rootDirPath = directory.getAbsolutePath() + File.separator + "healthbox";
		}else{
			File directory = context.getFilesDir();
			rootDirPath = directory.getAbsolutePath() + File.separator + "healthbox";
		}
		
		// Folder creation is left to writeBitmapToFile, which uses mkdirs.
		writeBitmapToFile(bitmap, rootDirPath, fileName);
	}

	/**
	 * 保存Bitmap 对象到指定path
	 * @param bitmap 需要存储的图片
	 * @param path 图片存储地址
	 */
	public static void writeBitmapToFile(Bitmap bitmap, String path, String fileName) {
		File dir = new File(path);
		if(!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(path, fileName);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect. With a null bitmap nothing is
			// written and the file opened above stays empty.
			if(null!=bitmap && bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)){
				outStream.flush();
			}
		}catch (FileNotFoundException e) {
			// An open or write failure removes the file so a partial image is not left in the
			// cache.
			file.delete();
			e.printStackTrace();
		}catch (IOException e) {
			file.delete();
			e.printStackTrace();
		}finally{
			if( outStream!=null ) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * On first use the preference is set from whether media is mounted: mounted stores External
	 * and returns true. Afterwards an Internal preference always gives false. An External
	 * preference follows the current mount state, so an unmount gives false while the preference
	 * stays External.
	 */
	public static boolean isExternalStorageEnabled(){
		boolean storageOpen = false;
		boolean storageState = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// getInstance(null) returns an existing instance or null; with null, only the mount state
		// decides.
		UserPrefs userPrefs=UserPrefs.getInstance(null);
		if(null!=userPrefs){
			if(null==userPrefs.getStorageLocation()||userPrefs.getStorageLocation().length()==0){
				//首次使用storage_location
				if(storageState){
					//有外存，设置storage_location为外存
					userPrefs.setStorageLocation("External");
					storageOpen = true;
				}else{
					//无外存，设置storage_location为内存
					userPrefs.setStorageLocation("Internal");
					storageOpen = false;
				}
			}else{
				//不是首次使用storage_location
				if(userPrefs.getStorageLocation().equals("External")){
					//当前需要使用外存，返回外存状态
					storageOpen = storageState;
				}else{
					//当前需要使用内存
					storageOpen = false;
				}
			}
		}else{
			//userPrefs为空,保持外存状态
			storageOpen=storageState;
		}
		return storageOpen;
	}

}
