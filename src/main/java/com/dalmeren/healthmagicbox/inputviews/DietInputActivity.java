/*
 * Screen for recording waist, chest and hip size, calorie intake, smoking and drinking at a chosen
 * time. Each of the six SeekBarWithAdjust bars gets a label showing its start value and a
 * DietSeekBarListener told its HealthInputTypeEnum type. saveInputData writes one HealthInputData
 * row per entry in valuesByType, all stamped with the time in timeEdit. It then queues an upload
 * and closes the screen.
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

/**
 * 饮食记录界面。
 * 
 */
public class DietInputActivity extends BaseActivity {
	private static final String TAG = DietInputActivity.class.getSimpleName();

	
	/**
	 * Holds the record time as yyyy-MM-dd HH:mm; it is set to now on create, edited through the
	 * date-time picker and parsed with the same pattern on save.
	 */
	private EditText timeEdit;
	
    /**
     * 腰围数值
     */
    SeekBarWithAdjust waistSeekBar;
    TextView waistText;
    
    /**
     * 胸围数值
     */
    SeekBarWithAdjust chestSeekBar;
    TextView chestText;
    
    /**
     * 臀围数值
     */
    SeekBarWithAdjust hipSeekBar;
    TextView hipText;

    /**
     * 饮食热量
     */
    SeekBarWithAdjust calorieSeekBar;
    TextView calorieText;
  
    /**
     * 吸烟情况
     */
    SeekBarWithAdjust smokingSeekBar;
    TextView smokingText;
    
    /**
     * 喝酒情况
     */
    SeekBarWithAdjust alcoholSeekBar;
    TextView alcoholText;

    
	/**
	 * 记录数值用
	 */
    SparseArray valuesByType = new SparseArray();
	
    private void initSeekBars() {
    	// The waist label shows progress + 40 cm, covering 40 to 140; the start progress of 50
    	// shows 90 cm.
    	waistSeekBar.setMax(100);
        waistSeekBar.setProgress(50);
        waistText.setText(String.valueOf(waistSeekBar.getProgress()+40) + getString(R.string.cm));
        waistSeekBar.setOnSeekBarChangeListener(new DietSeekBarListener(this, HealthInputTypeEnum.YAOWEI));

    	// The chest label shows progress * 2 + 70 cm, covering 70 to 170 in steps of 2; the start
    	// progress of 15 shows 100 cm.
    	chestSeekBar.setMax(50);
        chestSeekBar.setProgress(15);
        chestText.setText(String.valueOf(chestSeekBar.getProgress() * 2 + 70) + getString(R.string.cm));
        chestSeekBar.setOnSeekBarChangeListener(new DietSeekBarListener(this, HealthInputTypeEnum.XIONGWEI));
    	
    	// The hip label shows progress + 70 cm, covering 70 to 100; the start progress of 10 shows
    	// 80 cm.
    	hipSeekBar.setMax(30);
    	hipSeekBar.setProgress(10);
    	hipText.setText(String.valueOf(hipSeekBar.getProgress() + 70) + getString(R.string.cm));
    	hipSeekBar.setOnSeekBarChangeListener(new DietSeekBarListener(this, HealthInputTypeEnum.TUNWEI));
    	
    	// The calorie label shows progress * 30, covering 0 to 30000; the start progress of 100
    	// shows 3000.
    	calorieSeekBar.setMax(1000);
    	calorieSeekBar.setProgress(100);
    	calorieText.setText(String.valueOf(calorieSeekBar.getProgress() * 30) + getString(R.string.calorie));
    	calorieSeekBar.setOnSeekBarChangeListener(new DietSeekBarListener(this, HealthInputTypeEnum.YINSHIKALULI));
    	
    	// The smoking label shows the raw progress, 0 to 40, starting at 20.
    	smokingSeekBar.setMax(40);
    	smokingSeekBar.setProgress(20);
    	smokingText.setText(String.valueOf(smokingSeekBar.getProgress()) + getString(R.string.zhi));
    	smokingSeekBar.setOnSeekBarChangeListener(new DietSeekBarListener(this, HealthInputTypeEnum.CHOUYAN));
    	
    	// The drinking label shows the raw progress, 0 to 20, starting at 10.
    	alcoholSeekBar.setMax(20);
    	alcoholSeekBar.setProgress(10);
    	alcoholText.setText(String.valueOf(alcoholSeekBar.getProgress()) + getString(R.string.liang));
    	alcoholSeekBar.setOnSeekBarChangeListener(new DietSeekBarListener(this, HealthInputTypeEnum.HEJIU));
    }

	/**
	 * Always fetches the helper for this activity, whatever context is passed in.
	 */
	public DatabaseHelper getDatabaseHelper(Context context)
    {
      return DatabaseHelperHolder.getInstance().getHelper(this);
    }
	
	/**
	 *     Input item list :
	 *      腰围, 胸围，臀围，饮食热量，吸烟（支），喝酒(两）
	 */
	void saveInputData() {
		// Without a DAO nothing is saved, and the screen stays open with its values kept.
		Dao<HealthInputData, Integer> inputDataDao = null;
		try {
			inputDataDao = getDatabaseHelper(this).getInputDataDao();
		} catch (SQLException e1) {
			e1.printStackTrace();
			return;
		}
		
		Log.i(TAG, "get last input data.");
		
		// valuesByType is keyed by the int input type, and each value is the string stored as that
		// row's data; an empty map writes no rows but still uploads and finishes.
		for (int i = 0; i < valuesByType.size(); i++) {
			int type = valuesByType.keyAt(i);
			String val = (String) valuesByType.get(type);
			HealthInputData item = new HealthInputData();
			item.setPersonID(this.personId);
			// The time is parsed from the edit box with the same pattern it was formatted with, so
			// every row of one save gets the same timestamp.
			item.setValueTime(DateUtils.parseDate(this.timeEdit.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
			item.setValueType(type);
			item.setValueData(val);
			try {
				inputDataDao.create(item);
			} catch (SQLException e) {
				// On the first failed insert the remaining values are dropped and no upload runs
				// or finish happens; rows created before it stay in the database.
				e.printStackTrace();
				valuesByType.clear();
				return;
			}
		}

		// 上传数据
		InputDataUploadTask task = new InputDataUploadTask(this, personId, new SyncCallbackImpl());
		TimedThreadPool.getInstance().execute(task);
		valuesByType.clear();
		
		// The screen closes only after a complete save.
		finish();
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diet_input_view);

		// get our database helper
		getDatabaseHelper(this);
		
		// Views and listeners are wired only when a person id loads; otherwise the layout shows
		// with no handlers.
		if(loadPersonId())
		{	
		waistSeekBar = (SeekBarWithAdjust) findViewById(R.id.waistWeight);
		waistText = (TextView) findViewById(R.id.waistWeightText);
		
		chestSeekBar = (SeekBarWithAdjust) findViewById(R.id.chestWeight);
		chestText = (TextView) findViewById(R.id.chestWeightText);
		
		hipSeekBar = (SeekBarWithAdjust) findViewById(R.id.hipWeight);
		hipText = (TextView) findViewById(R.id.hipWeightText);
		
		calorieSeekBar = (SeekBarWithAdjust) findViewById(R.id.calorie);
		calorieText = (TextView) findViewById(R.id.calorieText);
		
		smokingSeekBar = (SeekBarWithAdjust) findViewById(R.id.smoking);
		smokingText = (TextView) findViewById(R.id.smokingText);
		
		alcoholSeekBar = (SeekBarWithAdjust) findViewById(R.id.alcohol);
		alcoholText = (TextView) findViewById(R.id.alcoholText);
		
		Button saveButton = (Button) findViewById(R.id.buttonSave);
		saveButton.setOnClickListener(new DietSaveClickListener(this));
        
        this.timeEdit = (EditText) findViewById(R.id.inputTime);
		// Starts at the current time, in the same pattern saveInputData parses.
		this.timeEdit.setText(DateUtils.formatNow("yyyy-MM-dd HH:mm"));
		this.timeEdit
		.setOnTouchListener(new DateTimePickerTouchListener(
				this, timeEdit));
        
		// Must run after every bar and label has been looked up, since it reads and writes all of
		// them.
		initSeekBars();
		}
	}
 }
