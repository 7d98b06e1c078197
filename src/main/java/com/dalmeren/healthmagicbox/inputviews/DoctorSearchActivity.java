/*
 * Shows doctors filtered by a hospital spinner and a disease spinner. When loadPersonId succeeds,
 * onCreate calls initSpinners and then setupDoctorList. The spinner adapters are built from
 * getHospitalNames and getDiseaseNames, and queryDoctors reads hospitalIndex and diseaseIndex as
 * positions in those same lists. setupDoctorList turns each matching doctor into a name-and-intro
 * row and attaches a click listener built with this activity.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.DiseaseTypeEnum;
import com.dalmeren.healthmagicbox.pojo.DoctorAndHospital;
import com.dalmeren.healthmagicbox.pojo.DoctorProfile;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DoctorSearchActivity extends BaseActivity {

	private static final String[] hospitalNames = { "安贞", "协和", "同仁", "北医三院",
			"其他" };

	private static final String[] diseaseNames = { "糖尿病", "冠心病", "高血压", "中风",
			"其他" };

	private Spinner diseaseSpinner;
	private ArrayAdapter diseaseAdapter;
	TextView diseaseLabel ;
	
	private Spinner hospitalSpinner;
	private ArrayAdapter hospitalAdapter;
	TextView hospitalLabel;

	private ArrayList doctorItems;
	private SimpleAdapter doctorAdapter;

	ArrayList hospitalList = new ArrayList();

	private String logTag = DoctorSearchActivity.class.toString();

	/**
	 * Each adapter wraps the list returned at this moment. queryDoctors later indexes freshly
	 * fetched lists with the spinner positions, so those lists must keep this order.
	 */
	private void initSpinners() {
		diseaseSpinner = (Spinner) findViewById(R.id.disease_spinner);
		diseaseLabel = (TextView)findViewById(R.id.label_disease);
		
		diseaseAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, getDiseaseNames());
		diseaseAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		diseaseSpinner.setAdapter(diseaseAdapter);
		DoctorDiseaseSelectListener diseaseSelectListener = new DoctorDiseaseSelectListener(
				this);
		diseaseSpinner.setOnItemSelectedListener(diseaseSelectListener);
		diseaseSpinner.setVisibility(View.VISIBLE);
		
		hospitalSpinner = (Spinner) findViewById(R.id.hospital_spinner);
		hospitalLabel = (TextView)findViewById(R.id.label_hospital);
		
		hospitalAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, getHospitalNames());
		hospitalAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hospitalSpinner.setAdapter(hospitalAdapter);
		DoctorHospitalSelectListener selectListener = new DoctorHospitalSelectListener(
				this);
		hospitalSpinner.setOnItemSelectedListener(selectListener);
		hospitalSpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Positions into getHospitalNames() and getDiseaseNames(). Both start at 0, so the first query
	 * uses the first entry of each list. queryDoctors passes them to get unchecked, so they must
	 * stay within the list sizes.
	 */
	int hospitalIndex = 0;
	int diseaseIndex = 0;

	/**
	 * Picks one of four queries, depending on whether the chosen hospital and disease are the
	 * catch-all entry, and returns name-and-intro copies of the matches. If a query throws, it
	 * returns an empty list.
	 */
	private List queryDoctors() {
		List doctors = new ArrayList();
		try {
			DatabaseHelper dbHelper = getDatabaseHelper(this);
			Dao doctorProfileDao = dbHelper.getDoctorProfileDao();
			List rawDataList;
			// With a real hospital and disease "其他", the first test fails and the second matches,
			// so only the doctorHospital filter applies; with both at "其他" every profile comes
			// back. Raw-query rows from the mappers are cast to DoctorProfile below, so a mapper
			// returning another type would throw ClassCastException there.
			if (!getHospitalNames().get(hospitalIndex).equals("其他")
					&& !getDiseaseNames().get(diseaseIndex).equals("其他"))
				rawDataList = doctorProfileDao
						.queryRaw(
								"select p.doctorName, p.doctorShortIntro from doctorprofile p, doctorAndDisease d where p.doctorHospital = ? and d.diseaseName = ?",
								new DoctorSearchRowMapper(this),
								(String) getHospitalNames().get(hospitalIndex),
								(String) getDiseaseNames().get(diseaseIndex)).getResults();
			else if (!getHospitalNames().get(hospitalIndex).equals("其他"))
				rawDataList = doctorProfileDao.queryBuilder().where()
						.eq("doctorHospital", getHospitalNames().get(hospitalIndex))
						.query();
			else if (!getDiseaseNames().get(diseaseIndex).equals("其他"))
				rawDataList = doctorProfileDao
						.queryRaw(
								"select p.doctorName, p.doctorShortIntro from doctorprofile p, doctorAndDisease d where d.diseaseName = ?",
								new DoctorListRowMapper(this),
								(String) getDiseaseNames().get(diseaseIndex)).getResults();
			else
				rawDataList = doctorProfileDao.queryForAll();

			// Each copy keeps only the name and short intro; the other constructor argument is
			// null.
			Iterator iterator = rawDataList.iterator();
			while (iterator.hasNext()) {
				DoctorProfile doctor = (DoctorProfile) iterator.next();
				DoctorProfile copy = new DoctorProfile(doctor.getDoctorName(), null);
				copy.setDoctorShortIntro(doctor.getDoctorShortIntro());
				doctors.add(copy);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			doctors.clear();
		}
		return doctors;
	}

	/**
	 * Builds the doctor list from the current spinner positions; each spinner selection builds it
	 * again.
	 */
	void setupDoctorList() {
		ListView doctorList = (ListView) findViewById(R.id.doctor_list);
		// A new item list and adapter are made on every call, so rows from an earlier selection
		// never pile up.
		doctorItems = new ArrayList();

		// put data to listview
		List doctors = queryDoctors();
		Iterator iterator = doctors.iterator();
		while (iterator.hasNext()) {
			// These keys must match the from-array given to the SimpleAdapter below, or the row
			// text views stay empty.
			HashMap<String, Object> map = new HashMap<String, Object>();
			DoctorProfile doctor = (DoctorProfile) iterator.next();
			map.put("ItemTitle", doctor.getDoctorName());
			map.put("ItemText", doctor.getDoctorShortIntro());
			doctorItems.add(map);
		}

		// format the view layout
		doctorAdapter = new SimpleAdapter(this, doctorItems,
				R.layout.doctor_description_item, new String[] {
						"ItemTitle", "ItemText" }, new int[] {
						R.id.ItemTitle, R.id.ItemText });

		// display
		doctorList.setAdapter(doctorAdapter);

		// handler of a click
		DoctorItemClickListener clickListener = new DoctorItemClickListener(
				this);
		doctorList.setOnItemClickListener(clickListener);
	}

	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	/**
	 * Loads distinct hospital names once and caches them in hospitalList. The catch-all "其他" is
	 * always appended last, so after the first call the list is never empty and the database is not
	 * queried again. If the query throws, the list holds only that entry.
	 */
	ArrayList getHospitalNames() {
		// Loading happens only while the list is empty. The list is never cleared here, so it
		// loads once per activity instance, and the same object stays behind the hospital adapter.
		if (hospitalList.size() == 0) {
			try {
				Dao hospitalDAO = getDatabaseHelper(this).getHospitalDao();

				QueryBuilder builder = hospitalDAO
						.queryBuilder();

				// Only the hospitalName column is selected, with DISTINCT, so duplicates collapse
				// and each DoctorAndHospital carries just the name.
				builder.distinct().selectColumns("hospitalName");

				PreparedQuery preparedQuery = builder.prepare();

				List hospitalNames = hospitalDAO.query(preparedQuery);
				Iterator iterator = hospitalNames.iterator();
				while (iterator.hasNext()) {
					DoctorAndHospital hospital = (DoctorAndHospital) iterator
							.next();
					hospitalList.add(hospital.getHospitalName());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			hospitalList.add("其他");
		}
		return hospitalList;
	}

	/**
	 * Called anew on every lookup, so queryDoctors matches its indexes against whatever order
	 * DiseaseTypeEnum gives at that moment.
	 */
	ArrayList getDiseaseNames() {
		return DiseaseTypeEnum.getAllDisease();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_doctor);

		// Without a person id the layout shows, but neither the spinners nor the list are filled.
		if (loadPersonId()) {
			initSpinners();
			setupDoctorList();
		}
	}
}
