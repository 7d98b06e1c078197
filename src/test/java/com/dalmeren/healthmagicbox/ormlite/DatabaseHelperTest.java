package com.dalmeren.healthmagicbox.ormlite;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.j256.ormlite.dao.Dao;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void createsTablesAndReadsPictureById() throws Exception {
		DatabaseHelper helper = DatabaseHelperHolder.getInstance().getHelper(RuntimeEnvironment.getApplication());
		Cursor c = helper.getReadableDatabase().rawQuery(
				"select count(*) from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence')", null);
		c.moveToFirst();
		assertEquals(13, c.getInt(0));
		c.close();

		Dao<Picture, Integer> dao = helper.getPictureDao();
		Picture picture = new Picture();
		picture.setPersonID("42");
		picture.setFilename("a.jpg");
		dao.create(picture);
		Picture read = dao.queryForId(picture.getId());
		assertEquals("a.jpg", read.getFilename());
		assertEquals(Integer.valueOf(0), read.getSyncid());
	}
}
