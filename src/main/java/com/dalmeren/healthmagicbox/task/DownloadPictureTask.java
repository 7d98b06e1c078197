/*
 * Downloads pictures for a person that are not yet stored locally. run reads the highest sync id
 * in the local Picture table for that person and sends it to the server. It then hands each listed
 * picture with an unknown sync id to SybeDorManager for file download. The manager answers through
 * SybeDorTask: successfulRun inserts the picture row and failedRun does nothing. pictureDao is
 * assigned at the start of run, before any download is requested, and successfulRun depends on it.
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
import com.dalmeren.healthmagicbox.json.mapping.PictureListJson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**********************************************************************************************************************
 * 类型：类
 * 名称：DownloadPictureTask
 * 作用：下载服务器端的图片
 **********************************************************************************************************************/
public class DownloadPictureTask extends BaseHttpTask implements SybeDorTask
{
	// 声明变量和对象
	private String           personId;
	/**
	 * Set in run and shared with successfulRun, which handles each downloaded file.
	 */
	Dao<Picture, Integer>    pictureDao;

	// 构造函数
	public DownloadPictureTask(Context context, String personId, SyncCallback callback)
	{
		super(context, callback);
		this.personId = personId;
	}

	// 获取上下文
	public Context getContext()
	{
		return context;
	}

	// 获取数据库帮助对象
	public DatabaseHelper getDatabaseHelper(Context context)
	{
		return DatabaseHelperHolder.getInstance().getHelper((this.context));
	}

	// 执行服务器端图片下载
	@Override
	public void run()
	{
		try
		{
			pictureDao = getDatabaseHelper(context).getPictureDao();

			// 初始化查询SQL语句
			String query = "select max(syncid) from Picture where personID = ?";
			// The highest local sync id for this person is sent as "syncid" alongside the person
			// id.
			long id = pictureDao.queryRawValue(query, personId);
			// When the value is -1 or lower, run returns without any callback.
			if (id > -1)
			{
				// 创建JSON对象, 添加居民ID和同步ID参数
				JSONObject key = new JSONObject();
				key.put("personID", personId);
				key.put("syncid", id);

				// 设置HTTP访问参数
				Map<String, String> params = new HashMap<String, String>();
				String jsonstring = key.toString();
				params.put("jsonstring", jsonstring);
				String responseString = post(params, "mobilePersons/downloadpictures");
				// FAILED and NOMORE are passed straight through. In every callback the result
				// string is the person id, not the response.
				if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.FAILED)
				{
					callback.onResult(this, personId, ServerResponseCode.FAILED);
				}
				else if (ServerResponseCode.parseOf(responseString) == ServerResponseCode.NOMORE)
				{
					callback.onResult(this, personId, ServerResponseCode.NOMORE);
				}
				else if (responseString.length() > 0)
				{
					PictureListJson pictureListJson = (PictureListJson) PictureListJson.parse(responseString, PictureListJson.class);
					List<Picture> pictureList = pictureListJson.getItems();

					for (Picture picture : pictureList)
					{
						// The downloaded picture's server id (its syncid) is compared against local
						// sync ids. A null id is looked up as 0.
						int pid = 0;
						// (pid is the sync id used for the local lookup below.)
						if (picture.getSyncid() != null)
						{
							pid = picture.getSyncid();
						}
						// Only pictures whose sync id is absent locally are downloaded. SUCCESS is
						// reported after the loop has handed every new picture to the manager.
						List<Picture> list = pictureDao.queryForEq("syncid", pid);
						if (list.size() <= 0)
						{
							SybeDorManager.getInstance(context).downloadFile(this, picture);
						}
					}

					callback.onResult(this, personId, ServerResponseCode.SUCCESS);
				}
				else
				{
					callback.onResult(this, personId, ServerResponseCode.FAILED);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			callback.onResult(this, personId, ServerResponseCode.FAILED);
		}
	}

	@Override
	public void failedRun(Object content)
	{
	}

	@Override
	public void successfulRun(Object content)
	{
		Picture picture = (Picture) content;
		//将新图片加入到DB中
		try
		{
			// The sync id is checked again before insert, so a picture stored in the meantime is
			// not added twice. Database errors are only logged.
			List<Picture> list = pictureDao.queryForEq("syncid", picture.getSyncid());
			if (list.size() <= 0)
			{
				pictureDao.create(picture);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
