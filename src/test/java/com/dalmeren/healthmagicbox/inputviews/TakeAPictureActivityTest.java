/*
 * Tests TakeAPictureActivity, from the camera button through crop, preview and save, and checks
 * that saving without a photo is refused. MediaScanner is a minimal content provider registered as
 * "media" before each test; only its call method returns anything. The answer helper plays the
 * camera or crop app: it takes the next intent the activity started for a result, writes the given
 * bytes to that intent's output path and reports RESULT_OK. The first test then checks that the
 * cropped bytes reach the cloud store and the server row. It also deletes the local copy and
 * checks that BitmapCache downloads it again byte for byte.
 */
package com.dalmeren.healthmagicbox.inputviews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.gallary.GridViewActivity;
import com.dalmeren.healthmagicbox.gallary.Pictures;
import com.dalmeren.healthmagicbox.util.BitmapCache;

import stubs.CloudStore;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TakeAPictureActivityTest {

	/** The system's media store, as far as a camera intent with a file:// output needs it (targetSdk 22). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded so Robolectric can hand it calls.
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The media store holds no rows here, so query, type, insert, delete and update answer
			// null or zero.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void freshStart() {
		TestSupport.freshStart();
		Robolectric.setupContentProvider(MediaScanner.class, "media");
	}

	/** Answers a started camera or crop intent by writing the picture where it asked. */
	private static Intent answer(Activity activity, String action, byte[] picture) throws Exception {
		// The helper always takes the next started-for-result intent, so calls must follow the
		// order in which the activity starts them: camera first, then crop.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(action, intent.getAction());
		// The intent must carry EXTRA_OUTPUT as a Uri; the picture is written to that Uri's path,
		// where the activity looks for it.
		Pictures.write(new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), picture);
		// The result carries no data intent, so the activity has to read the picture from the
		// output path it chose itself.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		return intent;
	}

	/** From the grid's camera button: photo, crop, preview, save; the file reaches the cloud store and comes back from it. */
	@Test
	public void takeCropSaveUploadsAndFetchesBack() throws Exception {
		String personId = Pictures.newUser("pic");
		Intent toGrid = new Intent(RuntimeEnvironment.getApplication(), GridViewActivity.class).putExtra("personID", personId);
		GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class, toGrid).setup().get();
		// The grid's camera button starts TakeAPictureActivity, and that very intent is used to
		// build it, so the personID extra given to the grid carries over.
		grid.findViewById(R.id.printButton).performClick();
		TakeAPictureActivity take = Robolectric.buildActivity(TakeAPictureActivity.class,
				shadowOf(grid).getNextStartedActivity()).setup().get();

		take.findViewById(R.id.take_photo_button).performClick();
		// The camera picture is 20 by 20 and the crop 7 by 5; the sizes differ so the preview
		// width can tell which one is shown.
		Intent camera = answer(take, MediaStore.ACTION_IMAGE_CAPTURE, Pictures.png(20, 20));
		byte[] cropped = Pictures.png(7, 5);
		Intent crop = answer(take, "com.android.camera.action.CROP", cropped);
		// The crop must read the file the camera wrote, so its data path has to equal the camera's
		// output path.
		assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), crop.getData().getPath());
		ImageView preview = (ImageView) take.findViewById(R.id.photo_view);
		// A width of 7 rather than 20 proves that the preview shows the cropped picture.
		assertEquals(7, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		((EditText) take.findViewById(R.id.pictureDescription)).setText("化验单");
		take.findViewById(R.id.workspace_savebutton).performClick();
		// Save finishes the activity at once while the upload continues afterwards, which is why
		// the checks below wait.
		assertTrue(take.isFinishing());
		String filename = take.pictureFileName;
		// Waits until the local picture row gets a positive sync id, which the test takes as the
		// upload having completed.
		assertTrue(TestSupport.awaitOnMain(20, () -> Pictures.row(filename).getSyncid() > 0));
		// The cloud key is personId, a slash, then the file name; the stored bytes must equal the
		// crop output exactly.
		assertArrayEquals(cropped, CloudStore.file(personId + "/" + filename));
		assertEquals("化验单", new JSONObject(StubServer.rows("Picture", personId).get(0)).getString("description"));

		// With the local cached copy deleted, loadCachedBitmap can only restore it by fetching
		// from the cloud store, so the length and byte checks prove the round trip.
		File local = Pictures.cached(filename);
		assertTrue(local.delete());
		BitmapCache.loadCachedBitmap(take, personId, filename);
		assertTrue(TestSupport.awaitOnMain(20, () -> local.isFile() && local.length() == cropped.length));
		assertArrayEquals(cropped, Files.readAllBytes(local.toPath()));
	}

	@Test
	public void saveWithoutPhotoStoresNothing() throws Exception {
		String personId = Pictures.newUser("nopic");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeAPictureActivity.class).putExtra("personID", personId);
		// Started directly with a person id and no photo taken, so save has nothing to store.
		TakeAPictureActivity take = Robolectric.buildActivity(TakeAPictureActivity.class, intent).setup().get();
		take.findViewById(R.id.workspace_savebutton).performClick();

		// The refusal shows a toast and keeps the activity open, and neither the local Picture
		// table nor the server gains a row for this person.
		assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());
		assertFalse(take.isFinishing());
		assertTrue(DatabaseHelperHolder.getInstance().getHelper(take).getPictureDao().queryForEq("personID", personId).isEmpty());
		assertTrue(StubServer.rows("Picture", personId).isEmpty());
	}
}
