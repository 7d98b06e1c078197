/*
 * Tests the picture grid on Robolectric. Each test signs up a user through Pictures, uploads or
 * writes pictures, and opens GridViewActivity for a person. It then checks the adapter, the cached
 * files, the local rows and StubServer's rows. Background work reports back through the main
 * looper, so the checks poll with TestSupport.awaitOnMain, which idles that looper on each round.
 */
package com.dalmeren.healthmagicbox.gallary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DownloadPictureTask;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GridViewActivityTest {

	/**
	 * The singletons a previous test left behind are dropped before each test, so rows and pools
	 * do not carry over.
	 */
	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/**
	 * setup() takes the activity through create, start and resume. The id goes in as the
	 * "personID" extra, and an empty one would make the activity finish itself.
	 */
	private static GridView openGrid(String personId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridViewActivity.class).putExtra("personID", personId);
		return Robolectric.buildActivity(GridViewActivity.class, intent).setup().get().gridView;
	}

	/**
	 * Asks the adapter for a fresh cell and reads its bitmap width, so a picture is recognised by
	 * its size, e.g. 9 for the 9x4 png.
	 */
	private static int width(GridView grid, int position) {
		ImageView cell = (ImageView) grid.getAdapter().getView(position, null, grid);
		return ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth();
	}

	/** A picture whose local copy is gone: the cell fetches it from the cloud store; a tap opens it full size. */
	@Test
	public void gridFetchesThumbnailAndTapOpensGallery() throws Exception {
		String personId = Pictures.newUser("grid");
		Pictures.uploaded(personId, personId + "_1.jpg", Pictures.png(9, 4));
		// delete returns false when no file was there, so this also checks that uploading left a
		// cached copy. With the copy gone, the cell has to fetch the picture again.
		assertTrue(Pictures.cached(personId + "_1.jpg").delete());

		GridView grid = openGrid(personId);
		assertEquals(1, grid.getAdapter().getCount());
		// Waits up to 20 s for the fetched file. Width 9 then shows that the cell displays the
		// downloaded image.
		assertTrue(TestSupport.awaitOnMain(20, () -> Pictures.cached(personId + "_1.jpg").isFile()));
		assertEquals(9, width(grid, 0));
		// the phone turns: the grid keeps its thumbnails
		GridViewActivity screen = (GridViewActivity) grid.getContext();
		// onConfigurationChanged is called directly, and the grid must still hold a GridAdapter
		// afterwards.
		screen.onConfigurationChanged(screen.getResources().getConfiguration());
		assertTrue(grid.getAdapter() instanceof GridAdapter);

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// GalleryActivity is built from the intent the tap started, so the tapped position 0
		// reaches gallery.currentPosition.
		GalleryActivity gallery = (GalleryActivity) Robolectric.buildActivity(GalleryActivity.class,
				shadowOf((GridViewActivity) grid.getContext()).getNextStartedActivity()).setup().get();
		assertEquals(0, gallery.currentPosition);
		assertEquals(1, ((GalleryExt) gallery.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	/** Long press, confirm: an uploaded picture goes here and on the server, one never uploaded only here. */
	@Test
	public void deleteConfirmedRemovesRowFileAndServerRecord() throws Exception {
		String personId = Pictures.newUser("del");
		Pictures.uploaded(personId, personId + "_1.jpg", Pictures.png(3, 3));
		Pictures.write(Pictures.cached(personId + "_2.jpg"), Pictures.png(3, 3));
		Picture local = new Picture();
		local.setPersonID(personId);
		local.setFilename(personId + "_2.jpg");
		// This row never gets a syncid, so it counts as never uploaded.
		DatabaseHelperHolder.getInstance().getHelper(RuntimeEnvironment.getApplication()).getPictureDao().create(local);
		GridView grid = openGrid(personId);
		// getChildCount counts laid-out cells, so both rows are on screen.
		assertEquals(2, grid.getChildCount());

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button1).performClick();
		assertNull(Pictures.row(personId + "_1.jpg"));
		assertFalse(Pictures.cached(personId + "_1.jpg").exists());
		// The local row and file are gone at once, but the server record is removed in the
		// background, hence the wait.
		assertTrue(TestSupport.awaitOnMain(20, () -> StubServer.rows("Picture", personId).isEmpty()));

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// button2 declines the delete, and the count stays 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button2).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button1).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		// Lets the grid lay out again before its children are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(0, grid.getChildCount());
		assertFalse(Pictures.cached(personId + "_2.jpg").exists());
	}

	/**
	 * Another user's pictures of a person shared with this user come down with their files, also
	 * when this phone holds a picture of that person not uploaded yet; the grid shows them.
	 */
	@Test
	public void sharedPersonPicturesComeDownAndShow() throws Exception {
		String owner = Pictures.newUser("own");
		// The returned Picture carries the server's syncid, which is compared with the downloaded
		// row further down.
		Picture theirs = Pictures.uploaded(owner, owner + "_1.jpg", Pictures.png(6, 6));
		// this phone belongs to the family member: drop the owner's local copy, add an unsent picture
		DatabaseHelperHolder.getInstance().getHelper(RuntimeEnvironment.getApplication()).getPictureDao().delete(theirs);
		assertTrue(Pictures.cached(owner + "_1.jpg").delete());
		Picture unsent = new Picture();
		unsent.setPersonID(owner);
		unsent.setFilename(owner + "_2.jpg");
		DatabaseHelperHolder.getInstance().getHelper(RuntimeEnvironment.getApplication()).getPictureDao().create(unsent);
		// Signs in a second user, whose phone holds only the unsent row.
		Pictures.newUser("fam");

		// run() executes on the test thread, and the download's results are awaited through the
		// main looper.
		new DownloadPictureTask(RuntimeEnvironment.getApplication(), owner, new SyncCallbackImpl()).run();
		assertTrue(TestSupport.awaitOnMain(20, () -> Pictures.row(owner + "_1.jpg") != null));
		assertEquals(theirs.getSyncid(), Pictures.row(owner + "_1.jpg").getSyncid());
		assertTrue(Pictures.cached(owner + "_1.jpg").isFile());
		GridView grid = openGrid(owner);
		// Two cells, the unsent picture and the downloaded one, and width 6 puts the downloaded
		// one at position 1.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(6, width(grid, 1));
	}
}
