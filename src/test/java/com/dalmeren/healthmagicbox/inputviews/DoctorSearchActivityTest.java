package com.dalmeren.healthmagicbox.inputviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.SubDocoterSuggestionActivityTest;
import com.dalmeren.healthmagicbox.TestSupport;
import com.dalmeren.healthmagicbox.ViewPagerActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.DoctorAndDisease;
import com.dalmeren.healthmagicbox.pojo.DoctorProfile;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DoctorProfileDownloadTask;
import com.dalmeren.healthmagicbox.util.BitmapCache;

/** Doctor search over the local doctor tables, and the doctor card. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSearchActivityTest {

	Context app;
	DatabaseHelper db;

	@Before
	public void freshStart() throws Exception {
		SubDocoterSuggestionActivityTest.settle(() -> true);
		TestSupport.freshStart();
		app = RuntimeEnvironment.getApplication();
		db = DatabaseHelperHolder.getInstance().getHelper(app);
		// the seed's doctors, downloaded as the suggestions sync does
		for (String id : new String[] {"D1001", "D1002", "D1003"}) {
			SyncCallbackImpl done = new SyncCallbackImpl();
			new DoctorProfileDownloadTask(id, app, done).run();
			assertEquals(ServerResponseCode.SUCCESS, done.getStatus(null, ""));
		}
	}

	DoctorSearchActivity open() {
		return Robolectric.buildActivity(DoctorSearchActivity.class,
				new Intent(app, DoctorSearchActivity.class).putExtra("personID", "P1")).setup().get();
	}

	/** "name|short intro" of each row the list shows. */
	static List<String> rows(DoctorSearchActivity search) {
		ListView list = (ListView) search.findViewById(R.id.doctor_list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.ItemTitle)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.ItemText)).getText());
		}
		return shown;
	}

	static void choose(DoctorSearchActivity search, int spinnerId, String entry) {
		Spinner spinner = (Spinner) search.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(entry)) {
				spinner.setSelection(i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void searchListsDoctorsWithTheirIntroAndATapOpensThePersonsPages() {
		DoctorSearchActivity search = open();
		choose(search, R.id.disease_spinner, "其他");
		List<String> shown = rows(search);
		assertEquals(3, shown.size());
		assertTrue(shown.contains("王建国|主任医师，擅长高血压诊治"));

		ListView list = (ListView) search.findViewById(R.id.doctor_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("P1", next.getStringExtra("personID"));
	}

	@Test
	public void spinnersFilterByHospitalAndDisease() throws Exception {
		db.getHospitalDao().executeRaw("insert into doctorandhospital (doctorID, hospitalName) values ('D1001', '市第一人民医院')");
		db.getHospitalDao().executeRaw("insert into doctorandhospital (doctorID, hospitalName) values ('D1002', '市第一人民医院')");
		db.getHospitalDao().executeRaw("insert into doctorandhospital (doctorID, hospitalName) values ('D1003', '中心医院')");
		for (String[] pair : new String[][] {{"D1001", "高血压"}, {"D1002", "糖尿病"}, {"D1003", "高血压"}}) {
			DoctorAndDisease d = new DoctorAndDisease();
			d.setDoctorID(pair[0]);
			d.setDiseaseName(pair[1]);
			db.getDoctorDiseaseDao().create(d);
		}
		DoctorSearchActivity search = open();
		Spinner hospitals = (Spinner) search.findViewById(R.id.hospital_spinner);
		assertEquals(3, hospitals.getCount());
		assertEquals("其他", hospitals.getItemAtPosition(2));

		choose(search, R.id.hospital_spinner, "其他");
		// the given queries pair each doctor with every row of the disease, as they read
		choose(search, R.id.disease_spinner, "高血压");
		assertEquals(6, rows(search).size());
		choose(search, R.id.hospital_spinner, "市第一人民医院");
		assertEquals("[王建国|主任医师，擅长高血压诊治, 王建国|主任医师，擅长高血压诊治, 李秀兰|副主任医师，擅长糖尿病管理, 李秀兰|副主任医师，擅长糖尿病管理]",
				rows(search).toString());
		choose(search, R.id.disease_spinner, "其他");
		assertEquals(2, rows(search).size());
		choose(search, R.id.disease_spinner, "前列腺");
		assertEquals(0, rows(search).size());
	}

	@Test
	public void doctorCardShowsNameHospitalIntroductionAndIcon() {
		DoctorLinkActivity card = Robolectric.buildActivity(DoctorLinkActivity.class,
				new Intent(app, DoctorLinkActivity.class).putExtra("personID", "P1").putExtra("doctorID", "D1002"))
				.setup().get();
		assertEquals("李秀兰 市第一人民医院 长期从事糖尿病及甲状腺疾病的临床诊治，注重饮食与运动指导。",
				((TextView) card.findViewById(R.id.text)).getText().toString());
		assertNotNull(((ImageView) card.findViewById(R.id.picture)).getDrawable());
	}

	@Test
	public void doctorCardShowsTheDoctorsCachedPicture() throws Exception {
		BitmapCache.saveBitmap(app, Bitmap.createBitmap(33, 17, Bitmap.Config.ARGB_8888), "d1003.png");
		DoctorProfile d = db.getDoctorProfileDao().queryForEq("doctorID", "D1003").get(0);
		d.setDoctorPictureFile("d1003.png");
		db.getDoctorProfileDao().update(d);

		DoctorLinkActivity card = Robolectric.buildActivity(DoctorLinkActivity.class,
				new Intent(app, DoctorLinkActivity.class).putExtra("personID", "P1").putExtra("doctorID", "D1003"))
				.setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.picture)).getDrawable()).getBitmap();
		assertEquals(33, shown.getWidth());
		assertEquals(17, shown.getHeight());
	}
}
