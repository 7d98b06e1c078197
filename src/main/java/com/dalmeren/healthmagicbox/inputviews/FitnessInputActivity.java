/*
 * Records a fitness session, with running distance, running minutes and three exercise counts on
 * SeekBarWithAdjust bars plus a date-time field. With a person id, onCreate binds the views, sets
 * the time to now, runs initSeekBars to set ranges, starting values, labels and one
 * FitnessSeekBarListener per input type, then wires the save button. saveInputs writes one
 * HealthInputData row per pendingValues entry. On success it queues an upload on TimedThreadPool,
 * clears the entries and finishes.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.InputDataUploadTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.util.DateUtils;
import com.dalmeren.healthmagicbox.widget.DateTimePickerTouchListener;
import com.dalmeren.healthmagicbox.widget.SeekBarWithAdjust;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class FitnessInputActivity extends BaseActivity {

	SeekBarWithAdjust runKmSeekBar;
	TextView runKmText;
	SeekBarWithAdjust runMinsSeekBar;
	TextView runMinsText;
	
	SeekBarWithAdjust sitUpSeekBar;
	TextView sitUpText;
	SeekBarWithAdjust pullUpSeekBar;
	TextView pullUpText;
	SeekBarWithAdjust pushUpSeekBar;
	TextView pushUpText;
	
	EditText dateTimeInput;

	private String logTag = FitnessInputActivity.class.toString();
	
	/**
	 * Keyed by input type, which becomes each row's value type. saveInputs casts each value to
	 * String, so a non-String value would throw there.
	 */
	SparseArray pendingValues = new SparseArray();

	/**
	 * The context argument is ignored; the helper is fetched for this activity.
	 */
	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(this);
	}

	void initSeekBars() {

		// Only checks that the input DAO can be obtained and discards it. On SQLException no bar
		// gets a range, start, label or listener.
		try {
			getDatabaseHelper(this)
					.getInputDataDao();
			Log.i(logTag, "get last input data.");

		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		// Progress is set before the listener is attached, so the starting value does not pass
		// through the listener. Labels show raw progress plus a unit: distance 0..10 starting at
		// 1, minutes 0..120 starting at 10.
		runKmSeekBar.setMax(10);
		runKmSeekBar.setProgress(1);
		runKmText.setText(String.valueOf(runKmSeekBar.getProgress()) + getString(R.string.fitness_runkm));
		runKmSeekBar
				.setOnSeekBarChangeListener(new FitnessSeekBarListener(this,
						HealthInputTypeEnum.RUNKM));

		runMinsSeekBar.setMax(120);
		runMinsSeekBar.setProgress(10);
		runMinsText.setText(String.valueOf(runMinsSeekBar.getProgress()) + getString(R.string.fitness_runmin));
		runMinsSeekBar
				.setOnSeekBarChangeListener(new FitnessSeekBarListener(this,
						HealthInputTypeEnum.RUNMINS));

		// The remaining bars follow the same pattern: 0..200, 0..100 and 0..200, each starting at
		// 100.
		sitUpSeekBar.setMax(200);
		sitUpSeekBar.setProgress(100);
		sitUpText.setText(String.valueOf(sitUpSeekBar.getProgress()) + getString(R.string.display_second));
		sitUpSeekBar
				.setOnSeekBarChangeListener(new FitnessSeekBarListener(this,
						HealthInputTypeEnum.YANGWOQIZUO));

		pullUpSeekBar.setMax(100);
		pullUpSeekBar.setProgress(100);
		pullUpText.setText(String.valueOf(pullUpSeekBar.getProgress()) + getString(R.string.display_second));
		pullUpSeekBar
				.setOnSeekBarChangeListener(new FitnessSeekBarListener(this,
						HealthInputTypeEnum.YINTIXIANGSHANG));

		pushUpSeekBar.setMax(200);
		pushUpSeekBar.setProgress(100);
		pushUpText.setText(String.valueOf(pushUpSeekBar.getProgress()) + getString(R.string.display_second));
		pushUpSeekBar
				.setOnSeekBarChangeListener(new FitnessSeekBarListener(this,
						HealthInputTypeEnum.FUWOCHENG));
		
	}
	
	void saveInputs() {
		Dao inputDataDao;
		try {
			inputDataDao = getDatabaseHelper(this)
					.getInputDataDao();
			Log.i(logTag, "get last input data.");
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		// SparseArray walks keys in ascending order, so rows are created in input-type order.
		for(int i=0; i<pendingValues.size(); i++) {
			int key = pendingValues.keyAt(i);
			
			// get the object by the key.
			String value = (String) pendingValues.get(key);

			HealthInputData inputData = new HealthInputData();
			inputData.setPersonID(personId);
			// The field is parsed with the same pattern onCreate used to fill it, so every row
			// from one save shares one timestamp.
			inputData.setValueTime(DateUtils.parseDate(dateTimeInput.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
			inputData.setValueType(key);
			inputData.setValueData(value);
			try {
				inputDataDao.create(inputData);
			} catch (SQLException e) {
				e.printStackTrace();
				// On the first failed insert the remaining values are dropped and rows already
				// created stay. No upload is queued and the activity stays open.
				pendingValues.clear();
				return;
			}
			
		}
		
		// upload data
		InputDataUploadTask uploadTask = new InputDataUploadTask(this, personId, new SyncCallbackImpl());
		TimedThreadPool.getInstance().execute(uploadTask);

		// clear values, and exit the activity.
		pendingValues.clear();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitness);
		
		// Close buttons are wired before the person check, so they work even when nothing else is
		// bound.
		setupCloseButtons(this);

		if (loadPersonId()) {
			runKmSeekBar = (SeekBarWithAdjust) findViewById(R.id.fitness_runkm);
			runKmText = (TextView) findViewById(R.id.fitness_runkm_text);
			runMinsSeekBar = (SeekBarWithAdjust) findViewById(R.id.fitness_run_mins);
			runMinsText = (TextView) findViewById(R.id.fitness_run_mins_text);
			sitUpSeekBar = (SeekBarWithAdjust) findViewById(R.id.fitness_yangwoqizuo);
			sitUpText = (TextView) findViewById(R.id.fitness_yangwoqizuo_text);
			pullUpSeekBar = (SeekBarWithAdjust) findViewById(R.id.fitness_yintixiangshang);
			pullUpText = (TextView) findViewById(R.id.fitness_yintixiangshang_text);
			pushUpSeekBar = (SeekBarWithAdjust) findViewById(R.id.fitness_fuwocheng);
			pushUpText = (TextView) findViewById(R.id.fitness_fuwocheng_text);
			
			dateTimeInput = (EditText) findViewById(R.id.dateInput);
			dateTimeInput.setText(DateUtils.formatNow("yyyy-MM-dd HH:mm"));
			dateTimeInput
					.setOnTouchListener(new DateTimePickerTouchListener(this,
							dateTimeInput));
			initSeekBars();

			// add a click listener to the save button
			Button saveButton = (Button) findViewById(R.id.fitness_save_button);
			FitnessSaveClickListener listener = new FitnessSaveClickListener(this);
			saveButton.setOnClickListener(listener);
		}
	}
}
