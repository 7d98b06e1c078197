/*
 * Drives SubMedicalUsageActivity under Robolectric in two tests. One moves rows between its two
 * lists through confirm dialogs. The other goes through the scan screen with a real QR picture and
 * feeds the result back. Each test gets a fresh app start and a person ID made from
 * System.nanoTime(), so rows stored under other IDs do not change the counts.
 */
package com.dalmeren.healthmagicbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SubMedicalUsageActivityTest {

	private SubMedicalUsageActivity activity;

	@Before
	public void open() {
		TestSupport.freshStart();
		Intent intent = new Intent().putExtra(ConstantData.HMBPERSONID, "med" + System.nanoTime());
		activity = Robolectric.buildActivity(SubMedicalUsageActivity.class, intent).setup().get();
	}

	/** An added row shows its text; deleting goes on until the second list is empty. */
	@Test
	public void addAndDeleteItems() {
		ListView first = (ListView) activity.findViewById(R.id.listView1);
		ListView second = (ListView) activity.findViewById(R.id.listView2);
		first.performItemClick(null, 0, 0);
		confirm();
		// After one confirmed click on the first list, the second list holds three rows and the
		// new row sits at the last index, 2.
		assertEquals(3, second.getAdapter().getCount());
		TextView title = (TextView) second.getAdapter().getView(2, null, second).findViewById(R.id.itemTitle);
		assertEquals("标题", title.getText().toString());

		// Four confirmed clicks on row 0 are made. Afterwards the second list is expected to be
		// empty and the first list to hold two rows.
		for (int i = 0; i < 4; i++) {
			second.performItemClick(null, 0, 0);
			confirm();
		}
		assertEquals(0, second.getAdapter().getCount());
		assertEquals(2, first.getAdapter().getCount());
	}

	/** The scan screen decodes a QR picture and its text shows in the message view. */
	@Test
	public void scanShowsDecodedText() throws Exception {
		activity.findViewById(R.id.medication_subbutton).performClick();
		Intent toScan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), toScan.getComponent().getClassName());

		// UTF-8 is given as the character set so the Chinese text survives encoding and decoding
		// unchanged.
		BitMatrix matrix = new QRCodeWriter().encode("阿莫西林 0.25g", BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File picture = File.createTempFile("qrcode", ".png");
		ImageIO.write(image, "png", picture);
		// Copies the scan intent and adds the PNG file as its data URI. CaptureActivity is
		// expected to decode that picture and finish with RESULT_OK.
		Intent frame = new Intent(toScan).setData(Uri.fromFile(picture));
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, frame).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

		// Passes the scan's result intent back as the framework would on return, so the activity
		// puts the decoded text into the message view.
		shadowOf(activity).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
		assertEquals("阿莫西林 0.25g", ((TextView) activity.findViewById(R.id.medication_submsg)).getText().toString());
	}

	/**
	 * Presses the positive button of the newest alert dialog, then runs the main looper so work
	 * posted by the click is done before the next count. This throws if no dialog was shown.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
