package com.dalmeren.healthmagicbox;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.bluetooth.BluetoothCallback;
import com.dalmeren.healthmagicbox.bluetooth.BluetoothChatService;
import com.dalmeren.healthmagicbox.bluetooth.weight.WeightHandler;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.util.BitmapCache;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class FastUIActivity extends BaseActivity {
	private final String className = this.getClass().getSimpleName();
	private static final String TAG = FastUIActivity.class.getSimpleName();
	private String imageFileName;
	private Button connectButton, sendButton;
	private ImageView profileImage;
	BluetoothChatService chatService;
	BluetoothAdapter bluetoothAdapter = null;
	private BluetoothCallback chatHandler;

	/**
	 * chatHandler must be assigned before this runs, since the service is built with it. A
	 * service built before is stopped first.
	 */
	private void setupChat() {
		Log.d(TAG, "setupChat()");
		if (chatService != null)
			chatService.stop();
		chatService = new BluetoothChatService(this, chatHandler, "FastUIActivity");
	}

	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		// Request code 2 matches the enable request sent from onStart.
		case 2:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occurred
				Log.d(TAG, "BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				// Leaves the screen when Bluetooth stays off.
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastui_main);
		// 读取person相关信息
		if (loadPersonId()) {
			// 设置右上角（上下）关闭按钮
			setupCloseButtons(this);
			// Created before setupChat so the chat service receives a non-null handler.
			chatHandler = new WeightHandler(personId,this,null);
			// 初始化显示用户头像
			profileImage = (ImageView) findViewById(R.id.profile);
			try {
				QueryBuilder<PersonProfile, ?> qb = getDatabaseHelper(this)
						.getPersonProfileDao().queryBuilder();
				Where<PersonProfile, ?> where = qb.where();
				where.eq("personID", personId);
				List<PersonProfile> profiles = qb.query();
				// Only the first profile with this personID is shown. On no match or an
				// SQLException, the layout's own image stays.
				if (profiles.size() >= 1) {
					imageFileName = profiles.get(0).getImageFileName();
					// 图像文件名，id，性别
					Bitmap bitmap = BitmapCache.loadHeadIcon(this, imageFileName,
							profiles.get(0).getPersonID(), profiles.get(0)
									.getSex());
					profileImage.setImageBitmap(bitmap);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// 获取蓝牙适配器
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Without an adapter Bluetooth is not supported, and the screen leaves.
			if (bluetoothAdapter == null) {
				Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// 设置蓝牙
			setupChat();

			// Initialize the connect button with a listener for click events
			connectButton = (Button) findViewById(R.id.button_connect);
			connectButton
					.setOnClickListener(new ConnectBluetoothClickListener(this));

			sendButton = (Button) findViewById(R.id.button_send);

		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		Log.e(TAG, "+ ON RESUME +");
		if (chatService != null) {
			// Starts the service only while it is in STATE_NONE.
			if (chatService.getState() == BluetoothChatService.STATE_NONE) {
				chatService.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chatService != null) {
			chatService.stop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "++ ON START ++");
		// Without a person id onCreate set up nothing, and without an adapter there is nothing to
		// enable.
		if (bluetoothAdapter == null)
			return;
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The result arrives in onActivityResult with request code 2.
			startActivityForResult(enableIntent, 2);
		} else {
			// onCreate usually has already created the service, so this runs only when it did not.
			if (chatService == null)
				setupChat();
		}
	}
}
