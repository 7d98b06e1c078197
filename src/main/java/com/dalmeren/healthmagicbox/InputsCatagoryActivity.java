/*
 * Lists one person's records of one health-data type, newest first, as rows of "yyyy-MM-dd HH:mm
 * value". onCreate reads the person id and the type from the intent, then loadInputs fills the
 * adapter and itemIds side by side, so list row n and itemIds.get(n) refer to the same record; the
 * long-click listener receives this activity to act on them.
 */
package com.dalmeren.healthmagicbox;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一个人某一类健康数据的全部记录，新的在前；长按删除一条。
 */
public class InputsCatagoryActivity extends BaseActivity {
	// 行号 -> 记录id
	List<Integer> itemIds = new ArrayList<Integer>();
	ArrayAdapter inputsAdapter;
	private int inputType;

	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	/**
	 * Reloads this type's records into adapter; itemIds keeps the record id of each row.
	 */
	void loadInputs(ArrayAdapter adapter) {
		// Both lists are cleared together so they stay the same length and order; a failed query
		// leaves both empty.
		adapter.clear();
		itemIds.clear();
		try {
			Dao<HealthInputData, Integer> dao = getDatabaseHelper(this).getInputDataDao();
			List<HealthInputData> list = dao.queryBuilder().orderBy("valueTime", false).where()
					.eq("personID", getPersonId()).and().eq("valueType", inputType).query();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// A mapped format string wraps the raw value, e.g. a format "%s units" turns "120"
			// into "120 units"; with no mapping the raw value is shown.
			String format = (String) ConstantData.IdToNameMapping.get(inputType);
			for (HealthInputData hid : list) {
				String recordTime = sdf.format(new Date(Long.valueOf(hid.getValueTime())));
				String value = format == null ? hid.getValueData() : String.format(format, hid.getValueData());
				adapter.add(recordTime + " " + value);
				itemIds.add(hid.getId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneinputscatagory);
		setupCloseButtons(this);
		// The query in loadInputs filters on the person id, so it must be loaded first; on failure
		// the activity is already finishing.
		if (!loadPersonId())
			return;
		String type = getIntent().getStringExtra(ConstantData.INPUT_TYPE);
		if (type == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The type arrives as a string extra; a non-numeric one makes parseInt throw.
		inputType = Integer.parseInt(type);

		TextView titleView = (TextView) findViewById(R.id.catagory_title);
		Object name = ConstantData.HealthData.get(inputType);
		// An unknown type keeps the layout's own title text.
		if (name != null) {
			titleView.setText((String) name);
		}

		ListView listView = (ListView) findViewById(R.id.catagorylistview);
		inputsAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, new ArrayList());
		loadInputs(inputsAdapter);
		listView.setAdapter(inputsAdapter);
		// The empty view takes the list's place whenever the adapter has no rows.
		listView.setEmptyView(findViewById(R.id.catagory_empty));
		listView.setOnItemLongClickListener(new InputItemLongClickListener(this));

		Button finishButton = (Button) findViewById(R.id.catagory_finish);
		finishButton.setOnClickListener(new FinishClickListener(this));
	}
}
