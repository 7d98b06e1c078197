/*
 * Exercises the picture transfer from the app's tasks down to the stub server and the stub cloud
 * store, each test starting from the state `TestSupport.freshStart` sets up. The `upload` helper
 * places a small PNG in the local cache, stores its `Picture` row and runs `UploadPictureTask`,
 * then polls the callback until it leaves `WAITING`. The download tests subclass
 * `DownloadPictureTask` to record which outcome fires. The `interrupted` helper builds a
 * `RequestBase` that sets the worker thread's interrupt flag right after `getApi`, so the upload
 * or download that follows on that thread runs interrupted. Results are then checked on both
 * sides: server rows, store files, local rows and cached files.
 */
package cn.sybedor.android.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sybedor.android.openapi.tasks.DownloadTask;
import cn.sybedor.android.openapi.tasks.UploadTask;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.gallary.Pictures;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DownloadPictureTask;
import com.dalmeren.healthmagicbox.task.UploadPictureTask;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import stubs.CloudStore;
import stubs.StubServer;

/** The rules the picture transfer rests on: only handed-out keys pass, a missing file or a broken-off transfer is a failure. */
@RunWith(RobolectricTestRunner.class)
public class SybeDorManagerTest {
	/**
	 * The Robolectric application serves as the `Context` for the database, the prefs and every
	 * task.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/**
	 * The file must exist in the cache before the task runs, and the row must be stored locally so
	 * a test can read its syncid afterwards.
	 */
	private ServerResponseCode upload(String personId, String filename) throws Exception {
		Pictures.write(Pictures.cached(filename), Pictures.png(2, 2));
		Picture picture = new Picture();
		picture.setPersonID(personId);
		picture.setFilename(filename);
		picture.setCreated("1");
		picture.setDescription("");
		DatabaseHelperHolder.getInstance().getHelper(app).getPictureDao().create(picture);
		SyncCallbackImpl callback = new SyncCallbackImpl();
		new UploadPictureTask(app, callback, picture).run();
		// The assert makes a task that never reports fail the test, rather than letting `WAITING`
		// come back as the result.
		assertTrue(TestSupport.awaitOnMain(20, () -> callback.getStatus(null, "") != ServerResponseCode.WAITING));
		return callback.getStatus(null, "");
	}

	/** Without keys, or with keys the backend never handed out, nothing is stored and the task fails. */
	@Test
	public void uploadWithoutOrWithForeignKeyFails() throws Exception {
		String personId = Pictures.newUser("key");
		// The two uploads use different filenames so the absence of each one's file can be checked
		// on its own.
		UserPrefs.getInstance(app).setAccessKey("");
		assertEquals(ServerResponseCode.FAILED, upload(personId, personId + "_1.jpg"));
		UserPrefs.getInstance(app).setAccessKey("forged");
		assertEquals(ServerResponseCode.FAILED, upload(personId, personId + "_2.jpg"));

		assertNull(CloudStore.file(personId + "/" + personId + "_1.jpg"));
		assertNull(CloudStore.file(personId + "/" + personId + "_2.jpg"));
		assertTrue(StubServer.rows("Picture", personId).isEmpty());
		// The local row of the rejected upload keeps syncid 0, so the failure leaves it marked as
		// never synced.
		assertEquals(0, (int) Pictures.row(personId + "_2.jpg").getSyncid());
	}

	/** A picture record whose file the store lacks: the transfer reports failure, no row and no file appear. */
	@Test
	public void missingRemoteFileIsAFailure() throws Exception {
		String personId = Pictures.newUser("miss");
		// The record is posted straight to the server and no file is put in `CloudStore`, so the
		// record names a remote file that does not exist.
		StubServer.post("mobilePersons/uploadpictures", new JSONObject().put("personID", personId).put("picCreated", "1")
				.put("description", "").put("filename", personId + "_1.jpg").toString());
		// A thread-safe list is used because `failedRun` may be called from another thread than
		// the one polling it.
		List<Object> failed = new CopyOnWriteArrayList<Object>();
		new DownloadPictureTask(app, personId, new SyncCallbackImpl()) {
			@Override
			public void failedRun(Object content) {
				failed.add(content);
			}
		}.run();
		assertTrue(TestSupport.awaitOnMain(20, () -> !failed.isEmpty()));
		// Neither a local row nor a cached file remains, so the failed download leaves nothing
		// behind.
		assertNull(Pictures.row(personId + "_1.jpg"));
		assertFalse(Pictures.cached(personId + "_1.jpg").exists());
	}

	/** A transfer request whose worker is interrupted once it has the API, as when the transfer is broken off. */
	private RequestBase interrupted(String remotePath, String filePath) {
		return new RequestBase(remotePath, filePath, SybeDorManager.getInstance(app)) {
			@Override
			public SybedorAPI getApi() {
				SybedorAPI api = super.getApi();
				// Setting the flag, rather than throwing, lets `getApi` return normally, so only
				// the calls made after it on this thread meet the interrupt.
				Thread.currentThread().interrupt();
				return api;
			}
		};
	}

	@Test
	public void interruptedUploadFails() throws Exception {
		String personId = Pictures.newUser("intup");
		Pictures.write(Pictures.cached(personId + "_1.jpg"), Pictures.png(2, 2));
		Picture picture = new Picture();
		picture.setPersonID(personId);
		picture.setFilename(personId + "_1.jpg");
		picture.setCreated("1");
		picture.setDescription("");
		// the person's folder is made, so the upload is the first call after the interrupt
		UserPrefs.getInstance(app).setFolderFlag(personId);
		SyncCallbackImpl callback = new SyncCallbackImpl();
		// `UploadTask` is started directly with the interrupting request: the remote path is null
		// and the file path is the picture's filename.
		new UploadTask(new UploadPictureTask(app, callback, picture)).start(interrupted(null, picture.getFilename()));
		assertTrue(TestSupport.awaitOnMain(20, () -> callback.getStatus(null, "") != ServerResponseCode.WAITING));
		assertEquals(ServerResponseCode.FAILED, callback.getStatus(null, ""));
		assertTrue(StubServer.rows("Picture", personId).isEmpty());
	}

	@Test
	public void interruptedDownloadFails() throws Exception {
		String personId = Pictures.newUser("intdown");
		// The picture is put on the server and in the store, and then its cached copy is deleted
		// so the download has to fetch it. Asserting the delete confirms the copy was there.
		Picture picture = Pictures.uploaded(personId, personId + "_1.jpg", Pictures.png(2, 2));
		assertTrue(Pictures.cached(picture.getFilename()).delete());
		List<String> ended = new CopyOnWriteArrayList<String>();
		DownloadPictureTask task = new DownloadPictureTask(app, personId, new SyncCallbackImpl()) {
			@Override
			public void failedRun(Object content) {
				ended.add("failed");
			}

			@Override
			public void successfulRun(Object content) {
				ended.add("succeeded");
			}
		};
		// Here the request carries the remote filename and a null local path, the reverse of the
		// upload case.
		new DownloadTask(task, picture).start(interrupted(picture.getFilename(), null));
		assertTrue(TestSupport.await(20, () -> !ended.isEmpty()));
		// Comparing the whole list shows exactly one outcome was reported, and that it was
		// failure; a success reported alongside it would also fail the test.
		assertEquals("[failed]", ended.toString());
		// No partly written file is left in the cache.
		assertFalse(Pictures.cached(picture.getFilename()).exists());
	}
}
