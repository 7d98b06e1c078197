/*
 * Uploads a picture in two stages. run checks that the picture has a person id and hands the task
 * to SybeDorManager for the file transfer; the manager answers through the SybeDorTask methods.
 * failedRun reports FAILED. successfulRun posts the picture's metadata and, when the reply is a
 * number, saves it as the sync id of the local row with the same filename. For queuing, only the
 * person id, filename and created fields are serialized, so a rebuilt picture carries just those
 * three.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import cn.sybedor.android.openapi.SybeDorManager;
import cn.sybedor.android.openapi.SybeDorTask;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.sync.SyncCallback;
import com.dalmeren.healthmagicbox.json.mapping.PictureJson;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**********************************************************************************************************************
 * 类型：类
 * 名称：UploadPictureTask
 * 作用：上传图片到服务器端
 **********************************************************************************************************************/
public class UploadPictureTask extends BaseSyncTask implements SybeDorTask
{
	// 声明变量
	Picture picture;     // 图片对象

	// 重做任务由BaseSyncTask.createFromString重建
	public UploadPictureTask(Context context, SyncCallback callback) {
		super(context, callback);
	}

	// 构造函数
	public UploadPictureTask(Context context, SyncCallback callback, Picture picture)
	{
		super(context, callback);
		this.picture = picture;
	}

	// 获取数据库帮助对象
	public DatabaseHelper getDatabaseHelper(Context context)
	{
		return DatabaseHelperHolder.getInstance().getHelper((context));
	}

	// 序列化图片
	@Override
	public String serializeArgs()
	{
		// Fields are joined with "|#": for example, person "p1", file "a.jpg" and created "t" give
		// "p1|#a.jpg|#t". A null field is written as the text "null".
		return picture.getPersonID() + "|#" + picture.getFilename() + "|#" + picture.getCreated();
	}

	// 反序列化图片
	@Override
	public void deserializeArgs(String param)
	{
		// The pipe is escaped because split takes a regular expression.
		final String SEPARATOR = "\\|#";
		String[] params = param.split(SEPARATOR);
		if (picture == null)
		{
			picture = new Picture();
		}
		// split drops trailing empty strings, so an empty created field yields 2 parts and is
		// rejected here. A field that itself contains "|#" yields too many parts.
		if (params.length != 3)
		{
			throw new IllegalArgumentException("param length is not 3");
		}
		picture.setPersonID(params[0]);
		picture.setFilename(params[1]);
		picture.setCreated(params[2]);

	}

	// 获得当前上传的图片名
	public String getFilename()
	{
		return this.picture.getFilename();
	}

	@Override
	public void failedRun(Object content)
	{
		callback.onResult(this, "", ServerResponseCode.FAILED);
	}

	// 获得当前居民的ID
	public String getPersonId()
	{
		return picture.getPersonID();
	}

	// 执行
	@Override
	public void run()
	{
		String id = picture.getPersonID();
		// With no person id, run returns without uploading and without any callback.
		if (id == null || id.length() == 0)
		{
			return;
		}
		SybeDorManager.getInstance(context).uploadFile(this);
	}

	// 文件上传成功后, 向服务器提交图片信息
	@Override
	public void successfulRun(Object content)
	{
		PictureJson pictureJson = new PictureJson(picture);

		Map<String, String> params = new HashMap<String, String>();
		try
		{
			params.put("jsonstring", pictureJson.toJson());
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		String responseString;
		try
		{
			responseString = post(params, "mobilePersons/uploadpictures");
			// NOMORE is treated as a failure here, the same as FAILED.
			if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.FAILED || ServerResponseCode.parseOf(responseString) == ServerResponseCode.NOMORE)
			{
				callback.onResult(this, "", ServerResponseCode.FAILED);
			}
			else if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.SUCCESS)
			{
				callback.onResult(this, "", ServerResponseCode.SUCCESS);
			}
			else
			{
				// Any other reply is taken as the server's sync id for the picture: for example,
				// "42" becomes 42. A non-numeric reply ends in FAILED.
				int picSyncId = 0;
				try
				{
					picSyncId = Integer.valueOf(responseString);
				}
				catch (Exception e)
				{
					callback.onResult(this, "", ServerResponseCode.FAILED);
					e.printStackTrace();
					return;
				}
				try
				{
					Dao<Picture, Integer> pictureDao = getDatabaseHelper(context).getPictureDao();
					// The local row is found by filename, and it receives the sync id only when
					// exactly one row matches. SUCCESS is still reported below whether or not a
					// row was updated.
					List<Picture> list = pictureDao.queryForEq("filename", picture.getFilename());
					if (list.size() == 1)
					{
						Picture dataBasePic = list.get(0);
						dataBasePic.setSyncid(picSyncId);
						pictureDao.createOrUpdate(dataBasePic);
					}
					callback.onResult(this, "", ServerResponseCode.SUCCESS);
				}
				catch (SQLException e)
				{
					callback.onResult(this, "", ServerResponseCode.FAILED);
					e.printStackTrace();
				}

			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			callback.onResult(this, "", ServerResponseCode.FAILED);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			callback.onResult(this, "", ServerResponseCode.FAILED);
		}
	}
}
