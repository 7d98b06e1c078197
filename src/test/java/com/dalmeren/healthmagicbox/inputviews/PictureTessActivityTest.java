/*
 * Drives PictureTessActivity under Robolectric from its buttons to recognised text. It checks that
 * the camera and gallery buttons start the expected intents. It then answers the gallery pick with
 * a PNG drawn at run time and waits until the result view shows the painted word. Before each
 * test, app state is reset and the MediaScanner provider from TakeAPictureActivityTest is
 * registered under the "media" authority.
 */
package com.dalmeren.healthmagicbox.inputviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.TestSupport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTessActivityTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
		// The same provider class as in TakeAPictureActivityTest is used, so both activity tests
		// see the media authority answer in the same way.
		Robolectric.setupContentProvider(TakeAPictureActivityTest.MediaScanner.class, "media");
	}

	/** A picture from the gallery shows in the preview and Tesseract's text in the result view. */
	@Test
	public void galleryPictureIsRecognised() throws Exception {
		PictureTessActivity activity = Robolectric.buildActivity(PictureTessActivity.class).setup().get();
		activity.findViewById(R.id.tess_camera).performClick();
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Request code 0 belongs to the camera; that intent is only inspected here and never
		// answered, and the gallery result below is what supplies the picture.
		assertEquals(0, camera.requestCode);
		activity.findViewById(R.id.tess_gallery).performClick();
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

		// the picture is sampled down 6 times, so the letters are large
		BufferedImage image = new BufferedImage(1800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 1800, 600);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 300));
		g.drawString("HEALTH", 100, 420);
		g.dispose();
		File picture = File.createTempFile("ocr", ".png");
		ImageIO.write(image, "png", picture);
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ImageView preview = (ImageView) activity.findViewById(R.id.tess_preview);
		assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());

		TextView result = (TextView) activity.findViewById(R.id.tess_result);
		// The text arrives after the result is handled, so this polls with TestSupport's timeout;
		// the assertion below repeats the check so a failure message shows the text actually
		// recognised.
		TestSupport.awaitOnMain(30, () -> result.getText().toString().contains("HEALTH"));
		assertTrue(result.getText().toString(), result.getText().toString().contains("HEALTH"));
	}
}
