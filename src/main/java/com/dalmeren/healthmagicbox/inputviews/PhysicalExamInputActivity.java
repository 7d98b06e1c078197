/*
 * Records a physical exam: weight, height, systolic and diastolic pressure, blood sugar before and
 * after a meal, blood oxygen, heart rate and temperature, each on a SeekBarWithAdjust, plus a time
 * field. With a person id, onCreate attaches PhysicalExamSaveListener, binds every bar and label,
 * and sets the time to now. It then calls initSeekBars, which sets each range, start and label and
 * attaches a HealthInputSeekBarListener per input type. saveInputs writes one HealthInputData row
 * per pendingValues entry, queues an InputDataUploadTask and finishes.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class PhysicalExamInputActivity extends BaseActivity {

	SeekBarWithAdjust weightSeekBar;
	TextView weightText;
	SeekBarWithAdjust heightSeekBar;
	TextView heightText;
	SeekBarWithAdjust systolicSeekBar;
	TextView systolicText;
	SeekBarWithAdjust diastolicSeekBar;
	TextView diastolicText;
	SeekBarWithAdjust bloodSugarBeforeSeekBar;
	TextView bloodSugarBeforeText;
	SeekBarWithAdjust bloodSugarAfterSeekBar;
	TextView bloodSugarAfterText;
	SeekBarWithAdjust oxygenSeekBar;
	TextView oxygenText;
	SeekBarWithAdjust heartRateSeekBar;
	TextView heartRateText;
	SeekBarWithAdjust temperatureSeekBar;
	TextView temperatureText;

	private EditText timeInput;

	private String logTag = PhysicalExamInputActivity.class.toString();

	/**
	 * Keyed by input type, which becomes each row's value type. saveInputs casts values to String,
	 * so nothing else may be stored.
	 */
	SparseArray pendingValues = new SparseArray();

	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(this);
	}

	/**
	 * If the DAO cannot be obtained, the method returns quietly, keeping pendingValues and leaving
	 * the activity open.
	 */
	void saveInputs() {
		Dao inputDataDao;
		try {
			inputDataDao = getDatabaseHelper(this).getInputDataDao();
			Log.i(logTag, "get last input data.");
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		// Rows are created one at a time. On the first failed insert the failure is shown, the
		// remaining values are dropped, rows already created stay, and no upload is queued.
		for (int i = 0; i < pendingValues.size(); i++) {
			int key = pendingValues.keyAt(i);

			// get the object by the key.
			String value = (String) pendingValues.get(key);

			HealthInputData inputData = new HealthInputData();
			inputData.setPersonID(personId);
			// Parsed with the same pattern onCreate used to fill the field, so every row from one
			// save shares one timestamp.
			inputData.setValueTime(DateUtils.parseDate(
					timeInput.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
			inputData.setValueType(key);
			inputData.setValueData(value);
			try {
				inputDataDao.create(inputData);
			} catch (SQLException e) {
				e.printStackTrace();
				Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
				pendingValues.clear();
				return;
			}

		}

		// upload data
		InputDataUploadTask uploadTask = new InputDataUploadTask(this, personId,
				new SyncCallbackImpl());
		// Reached only when every insert succeeded.
		TimedThreadPool.getInstance().execute(uploadTask);

		// clear values, and exit the activity.
		pendingValues.clear();
		finish();
	}

	void initSeekBars() {

		// Only checks that the input DAO is available. On failure no bar gets a range, start,
		// label or listener.
		try {
			getDatabaseHelper(this).getInputDataDao();
			Log.i(logTag, "get last input data.");

		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		// Each bar gets its progress before its listener, so the starting value does not reach the
		// listener. Weight shows raw progress, 0..150 starting at 15.
		weightSeekBar.setMax(150);
		weightSeekBar.setProgress(15);
		weightText
				.setText(String.valueOf(weightSeekBar.getProgress())+ getString(R.string.display_weight_kg));
		weightSeekBar
				.setOnSeekBarChangeListener(new HealthInputSeekBarListener(
						this, HealthInputTypeEnum.TIZHONG));

		heightSeekBar.setMax(160);
		heightSeekBar.setProgress(130);
		// Height adds 40 to progress, so 0..160 covers 40..200 and the start of 130 shows 170.
		heightText
				.setText(String.valueOf(heightSeekBar.getProgress() + 40)
						+ getString(R.string.display_height));
		heightSeekBar
				.setOnSeekBarChangeListener(new HealthInputSeekBarListener(
						this, HealthInputTypeEnum.SHENGAO));

		diastolicSeekBar.setMax(100);
		diastolicSeekBar.setProgress(20);
		// Diastolic adds 50, so 0..100 covers 50..150 and the start of 20 shows 70.
		diastolicText.setText(String.valueOf(diastolicSeekBar.getProgress() + 50)
				+ getString(R.string.display_mmhg));
		diastolicSeekBar
				.setOnSeekBarChangeListener(new HealthInputSeekBarListener(
						this, HealthInputTypeEnum.XUEYA_DIYA));

		systolicSeekBar.setMax(100);
		systolicSeekBar.setProgress(20);
		// Systolic adds 80, covering 80..180, and the start of 20 shows 100.
		systolicText
				.setText(String.valueOf(systolicSeekBar.getProgress() + 80)
						+ getString(R.string.display_mmhg));
		systolicSeekBar
				.setOnSeekBarChangeListener(new HealthInputSeekBarListener(
						this, HealthInputTypeEnum.XUEYA_GAOYA));

		bloodSugarBeforeSeekBar.setMax(100);
		bloodSugarBeforeSeekBar.setProgress(15);
		// value in tenths: progress scaled to 2..22, shown with one decimal
		int bloodSugarBeforeInteger = (bloodSugarBeforeSeekBar.getProgress()
				* 20 / 10 + 20) / 10;
		int bloodSugarBeforeFraction = (bloodSugarBeforeSeekBar.getProgress()
				* 20 / 10 + 20) % 10;
		// Trace at the start of 15: 15 * 20 / 10 + 20 = 50, giving integer 5 and fraction 0, shown
		// as "5.0". Each progress step adds two tenths, from "2.0" at 0 to "22.0" at 100.
		String theBloodSuagrBefore = String.valueOf(bloodSugarBeforeInteger)
				+ "." + String.valueOf(bloodSugarBeforeFraction);
		bloodSugarBeforeText.setText(theBloodSuagrBefore
				+ getString(R.string.display_mmoll));
		bloodSugarBeforeSeekBar
				.setOnSeekBarChangeListener(new HealthInputSeekBarListener(
						this, HealthInputTypeEnum.XUETANG_CANQIAN));

		bloodSugarAfterSeekBar.setMax(100);
		bloodSugarAfterSeekBar.setProgress(15);
		// Uses the same formula as before the meal, so the start of 15 also shows "5.0".
		int bloodSugarAfterInteger = (bloodSugarAfterSeekBar.getProgress()
				* 20 / 10 + 20) / 10;
		int bloodSugarAfterFraction =  (bloodSugarAfterSeekBar.getProgress()
				* 20 / 10 + 20) % 10;
		String theBloodSugarAfter = String.valueOf(bloodSugarAfterInteger)
				+ "." + String.valueOf(bloodSugarAfterFraction);
		bloodSugarAfterText.setText(theBloodSugarAfter
				+ getString(R.string.display_mmoll));
		bloodSugarAfterSeekBar
				.setOnSeekBarChangeListener(new HealthInputSeekBarListener(
						this, HealthInputTypeEnum.XUETANG_CANHOU));

		oxygenSeekBar.setMax(100);
		oxygenSeekBar.setProgress(100);
		// Oxygen and heart rate show raw progress: 0..100 starting at 100 with a percent sign, and
		// 0..200 starting at 100.
		oxygenText.setText(String.valueOf(oxygenSeekBar.getProgress())
				+ "% ");
		oxygenSeekBar.setOnSeekBarChangeListener(new HealthInputSeekBarListener(
				this, HealthInputTypeEnum.XUEYANG));

		heartRateSeekBar.setMax(200);
		heartRateSeekBar.setProgress(100);
		heartRateText.setText(String.valueOf(heartRateSeekBar.getProgress())
				+ getString(R.string.display_heartrate));
		heartRateSeekBar
				.setOnSeekBarChangeListener(new HealthInputSeekBarListener(
						this, HealthInputTypeEnum.XINLV));

		temperatureSeekBar.setMax(100);
		temperatureSeekBar.setProgress(15);
		// Here the listener is attached before the label is computed, but progress is already set,
		// so the label is unaffected.
		temperatureSeekBar
				.setOnSeekBarChangeListener(new HealthInputSeekBarListener(
						this, HealthInputTypeEnum.TIWEN));
		// value in tenths of a degree, shown with one decimal, as the listener shows it: a start
		// of 15 gives 365, shown as "36.5".
		int tempInteger = (temperatureSeekBar.getProgress() 
				+ 350) / 10;
		// Progress 0..100 maps to 350..450 tenths, shown as "35.0" to "45.0".
		int tempFraction = (temperatureSeekBar.getProgress() 
				+ 350) % 10;
		String theTemp = String.valueOf(tempInteger)
				+ "." + String.valueOf(tempFraction);
		temperatureText.setText(theTemp
				+ getString(R.string.display_degree));
		

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.physical_exam);
		
		setupCloseButtons(this);

		if (loadPersonId()) {
			Button saveButton = (Button) findViewById(R.id.physical_exam_save_button);
			// The save listener is attached before the bars are bound, so it exists even if
			// initSeekBars returns early.
			saveButton
					.setOnClickListener(new PhysicalExamSaveListener(this));

			weightSeekBar = (SeekBarWithAdjust) findViewById(R.id.tizhong_seekbar);
			weightText = (TextView) findViewById(R.id.tizhong_text);

			heightSeekBar = (SeekBarWithAdjust) findViewById(R.id.shengao_seekbar);
			heightText = (TextView) findViewById(R.id.shengao_text);

			systolicSeekBar = (SeekBarWithAdjust) findViewById(R.id.xueya_gaoya_seekbar);
			systolicText = (TextView) findViewById(R.id.xueya_gaoya_text);

			diastolicSeekBar = (SeekBarWithAdjust) findViewById(R.id.xueya_diya_seekbar);
			diastolicText = (TextView) findViewById(R.id.xueya_diya_text);

			bloodSugarBeforeSeekBar = (SeekBarWithAdjust) findViewById(R.id.xuetang_canqian_seekbar);
			bloodSugarBeforeText = (TextView) findViewById(R.id.xuetang_canqian_text);

			bloodSugarAfterSeekBar = (SeekBarWithAdjust) findViewById(R.id.xuetang_canhou_seekbar);
			bloodSugarAfterText = (TextView) findViewById(R.id.xuetang_canhou_text);

			oxygenSeekBar = (SeekBarWithAdjust) findViewById(R.id.xueyang_seekbar);
			oxygenText = (TextView) findViewById(R.id.xueyang_text);

			heartRateSeekBar = (SeekBarWithAdjust) findViewById(R.id.xinlv_seekbar);
			heartRateText = (TextView) findViewById(R.id.xinlv_text);

			temperatureSeekBar = (SeekBarWithAdjust) findViewById(R.id.tiwen_seekbar);
			temperatureText = (TextView) findViewById(R.id.tiwen_text);

			timeInput = (EditText) findViewById(R.id.dateInput);
			// The default time is now, in the pattern saveInputs parses.
			timeInput.setText(DateUtils.formatNow("yyyy-MM-dd HH:mm"));
			timeInput
					.setOnTouchListener(new DateTimePickerTouchListener(this,
							timeInput));
			// Runs last because it dereferences every bar and label field bound above.
			initSeekBars();
		}
	}
}
