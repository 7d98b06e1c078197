/*
 * Takes spoken health data. A SpeechRecognizer built with SpeechInitListener is driven by the
 * start and stop buttons, and results arrive through VoiceRecognizerListener. saveSpeechResult
 * parses them with HealthTextParser into typed rows, stores them and then queues an upload. The
 * listeners and parser are made in the constructor, so they exist before onCreate builds the
 * recognizer. showResult lets callbacks on any thread show a message on the UI thread.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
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
import com.dalmeren.healthmagicbox.util.HealthTextParser;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.SpeechRecognizer;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Map;

/**
 * 语音输入健康数据，识别结果解析后保存并上传。
 */
public class VoiceInputActivity extends BaseActivity {

	/**
	 * The full class name serves as the log tag.
	 */
	final static String logTag = VoiceInputActivity.class.getName();
	
	SpeechRecognizer speechRecognizer;
	
	private InitListener initListener;
	RecognizerListener recognizerListener;
	private HealthTextParser resultParser;
	
	Toast toast;

	public VoiceInputActivity() {
		super();
		
		initListener =  new SpeechInitListener(this);
		recognizerListener = new VoiceRecognizerListener(this);
		resultParser = new HealthTextParser();
	}
	
	void showResult(String msg) {
		// Posting to the UI thread lets recognizer callbacks on other threads call this.
		this.runOnUiThread(new ShowToastRunnable(this, msg));
	}
	
	/**
	 * Each parsed field with a value becomes its own row for personId, stamped at insert time; a
	 * label without a number is skipped, since the charts read every value as a number. An empty result
	 * saves nothing but still queues the upload. A failed insert is skipped and the rest continue.
	 * Without a DAO, the method returns before uploading.
	 */
	final void saveSpeechResult(String result) {
		Map<HealthInputTypeEnum, String> inputFields = resultParser.parseFields(result);
		Dao<HealthInputData, Integer> healthInputDao;
		try {
			healthInputDao = getHelper(this).getInputDataDao();
			Log.i(logTag, "get last input data.");
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
		HealthInputTypeEnum key;
		String value;
		HealthInputData inputData;
		for (Map.Entry<HealthInputTypeEnum, String> entry: inputFields.entrySet()){
			key = entry.getKey();
			value = entry.getValue();
			if (value.length() == 0) {
				continue;
			}
			// Each row takes its own clock reading, so rows from one result can carry different
			// times.
			inputData = new HealthInputData(personId, key.toInteger(), value, System.currentTimeMillis());
			try {
				healthInputDao.create(inputData);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The upload runs on the shared timed pool, not on the calling thread.
		InputDataUploadTask task = new InputDataUploadTask(this, personId, new SyncCallbackImpl());
		TimedThreadPool.getInstance().execute(task);
	}

	private void setupButtons() {

		final Button button = (Button) findViewById(R.id.voice_start_listening);
		// The start button already has its listener from onCreate but begins disabled.
		button.setEnabled(false);

		Button saveButton = (Button) findViewById(R.id.voice_input_save);
		saveButton.setOnClickListener(new SubmitTextClickListener(this));
	}

	public DatabaseHelper getHelper(Context context) {
		DatabaseHelperHolder holder = DatabaseHelperHolder.getInstance();
		// The context parameter is ignored, and the activity itself is passed to the shared
		// holder.
		return holder.getHelper(this);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_voice_input);
		
		setupCloseButtons(this);
		
        // Without a person id the method stops before the recognizer exists, which leaves
        // speechRecognizer null; onDestroy checks for that.
        if (!loadPersonId()) {
        	return;
        }

		Button startButton = (Button) findViewById(R.id.voice_start_listening);
		startButton.setOnClickListener(new StartListeningClickListener(this));
		Button stopButton = (Button) findViewById(R.id.voice_stop_listening);
		stopButton.setOnClickListener(new StopListeningClickListener(this));
		
		setupButtons();

		// 初始化识别对象
		speechRecognizer = new SpeechRecognizer(this, initListener);
		// One toast with empty text is made here and kept in a field.
		this.toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	// 取消识别
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (speechRecognizer != null) {
			// The running session is cancelled with the same listener before the recognizer is
			// destroyed.
			speechRecognizer.cancel(recognizerListener);
			speechRecognizer.destory();
		}
	}

}
