package com.dalmeren.healthmagicbox.gallary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.sync.NewUser;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.ConfigurationDownloadTask;
import com.dalmeren.healthmagicbox.task.UploadPictureTask;
import com.dalmeren.healthmagicbox.util.BitmapCache;

/** Set-up for the picture tests: a user with cloud keys, picture files, uploaded pictures. */
public final class Pictures {

	private Pictures() {
	}

	/** Registers a new user and fetches its cloud keys as login does; returns the user's own person id. */
	public static String newUser(String prefix) throws Exception {
		String username = prefix + System.nanoTime() % 1000000;
		String personId = username + "_self";
		NewUser.register(username, personId);
		SyncCallbackImpl callback = new SyncCallbackImpl();
		new ConfigurationDownloadTask(app(), callback, username, "", "").run();
		assertEquals(ServerResponseCode.SUCCESS, callback.getStatus(null, ""));
		return personId;
	}

	/** A PNG of the given size (the size tells it from the placeholder). */
	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	public static File cached(String filename) {
		return new File(BitmapCache.getCachePath(app(), filename));
	}

	public static void write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	/** A picture in the cache and the database, uploaded as the save button does; returns its row once it has its server id. */
	public static Picture uploaded(String personId, String filename, byte[] data) throws Exception {
		write(cached(filename), data);
		Picture picture = new Picture();
		picture.setPersonID(personId);
		picture.setFilename(filename);
		picture.setCreated(String.valueOf(System.currentTimeMillis()));
		picture.setDescription("");
		DatabaseHelperHolder.getInstance().getHelper(app()).getPictureDao().create(picture);
		new UploadPictureTask(app(), new SyncCallbackImpl(), picture).run();
		assertTrue(TestSupport.awaitOnMain(20, () -> row(filename) != null && row(filename).getSyncid() > 0));
		return row(filename);
	}

	/** The local picture row of that file, or null. */
	public static Picture row(String filename) throws Exception {
		for (Picture p : DatabaseHelperHolder.getInstance().getHelper(app()).getPictureDao().queryForEq("filename", filename)) {
			return p;
		}
		return null;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
