/*
 * Process-wide singleton holding the picture list of the person loaded last; both adapters, the
 * grid activity and the delete callback share it. loadPictures replaces the list and the person
 * id. loadBitmap and deletePicture index into that list by position, so a position stays
 * meaningful only until the next load. Database errors are reported as 0 pictures or a -1 id
 * rather than thrown.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.util.BitmapCache;

import java.sql.SQLException;
import java.util.List;

public class PictureRepository {
    private static PictureRepository instance = null;
    String personId;
    List pictures;
	Context context;

    private PictureRepository(Context context) {
		this.context = context;
    }
    
    public static PictureRepository getInstance(Context context) {
        if (instance == null) {
            // The context of the first caller is kept for all later database and cache access.
            instance = new PictureRepository(context);
        }
        return instance;
    }
	
	/**
	 * Deletes the database row, then the list entry, then the cached file, and returns the
	 * picture's sync id. A database error returns -1 and leaves the list and the file as they
	 * were.
	 */
	public int deletePicture(int position) {
		int delid;
		
		Picture pic = (Picture) pictures.get(position);
		
		if (pic == null) {
			delid = -1;
		} else {
    		try {
				getDatabaseHelper(context).getPictureDao().delete(pic);
				pictures.remove(position);
				BitmapCache.deleteCachedFile(context, pic.getFilename());
				delid = pic.getSyncid();
			} catch (SQLException e) {
				e.printStackTrace();
				delid = -1;
			}
		}
		
		return delid;
	}
	
	public int loadPictures(String personId) {
		int ret;
		this.personId = personId;
    	try {
    		pictures = getDatabaseHelper(context).getPictureDao().queryBuilder().where().eq("personID", personId).query();
    		ret = pictures.size();
		} catch (SQLException e) {
			e.printStackTrace();
			ret = 0;
		}
    	
    	return ret;
	}
	
	public Bitmap loadBitmap(int position, String personId) {
    	if (this.personId != personId) {
			loadPictures(personId);
    	}
		Bitmap bm;
		Picture pic = (Picture) pictures.get(position);
		if (pic == null) {
			bm = null;
		} else {
    		bm = BitmapCache.loadCachedBitmap(context, personId, pic.getFilename());
		}

    	return bm;
	}
	
	/**
	 * 返回DatabaseHelper的辅助函数
	 */
	public DatabaseHelper getDatabaseHelper(Context context)
	{
      return DatabaseHelperHolder.getInstance().getHelper(context);
    }
}
