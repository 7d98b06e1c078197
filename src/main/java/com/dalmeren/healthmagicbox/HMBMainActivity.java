/*
 * Runs the main screen, a grid of tracked person profiles backed by a static PersonProfileAdapter.
 * onCreate finishes with RESULT_CANCELED when the stored uuid or token is empty; otherwise it
 * wires the grid, buttons and listeners and starts HealthService. removePerson queues a remote
 * removal and deletes the person's local rows. sharePerson runs a share task and then a download
 * task on TimedThreadPool, polling a shared SyncCallbackImpl for each result. Back presses go to
 * exitOnDoubleBack instead of closing the screen directly.
 */
package com.dalmeren.healthmagicbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.sync.HealthService;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.sync.SyncLauncher;
import com.dalmeren.healthmagicbox.task.DownloadUserToPersonsTask;
import com.dalmeren.healthmagicbox.task.RemovePersonTask;
import com.dalmeren.healthmagicbox.task.SharePersonByCodeTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class HMBMainActivity extends BaseActivity  {
	protected static final String TAG = HMBMainActivity.class.getSimpleName();

	/**
	 * Static, so refreshAdapter can mark it dirty from anywhere; it stays null until an onCreate
	 * gets past the identity checks.
	 */
	static PersonProfileAdapter adapter = null;
	boolean initialized = false;
	// A tap on a person opens FastUIActivity instead of the pager while this is set.
	static boolean fastUiEnabled = false;
	GridView gridView;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long lastBackPressTime = 0;

	/**
	 * The remote removal runs on the pool without waiting for it to finish. The four local deletes
	 * each have their own try, so a failure in one does not stop the others.
	 */
	void removePerson(String personId) {

		String username = IdentityManager.getInstance(this).getUuid(this);

		SyncCallbackImpl callback = new SyncCallbackImpl();
		RemovePersonTask removeTask = new RemovePersonTask(username, personId,
				this, callback);
		TimedThreadPool.getInstance().execute(removeTask);

		try {
			DeleteBuilder<?, ?> userToPersonsDeleteBuilder = getDatabaseHelper(
					this).getUserToPersonsDao().deleteBuilder();
			// set the criteria like you would a QueryBuilder
			Where<?, ?> where = userToPersonsDeleteBuilder
					.where();
			where.eq("username", username);
			where.and();
			where.eq("personID", personId);
			// Removes only this user's link to the person, not links that other users hold.
			userToPersonsDeleteBuilder.delete();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			DeleteBuilder<?, ?> personProfileDeleteBuilder = getDatabaseHelper(
					this).getPersonProfileDao().deleteBuilder();
			Where<?, ?> where = personProfileDeleteBuilder
					.where();
			where.eq("personID", personId);
			personProfileDeleteBuilder.delete();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			DeleteBuilder<?, ?> inputDataDeleteBuilder = getDatabaseHelper(
					this).getInputDataDao().deleteBuilder();
			Where<?, ?> where = inputDataDeleteBuilder.where();
			where.eq("personID", personId);
			inputDataDeleteBuilder.delete();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			DeleteBuilder<?, ?> deleteBuilder = getDatabaseHelper(
					this).getDoctorSuggestionDao().deleteBuilder();
			// set the criteria like you would a QueryBuilder
			Where<?, ?> where = deleteBuilder.where();
			where.eq("personID", personId);
			deleteBuilder.delete();
			
			//待删除完成后，自动更新adapter和gridview
			adapter.loadProfiles(true);
			gridView.invalidateViews();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public static void refreshAdapter() {
		if (adapter != null) {
			adapter.markDirty();
		}
	}

	/**
	 * Blocks the calling thread while polling: the share wait is up to 100 waits of 100 ms, about
	 * 10 s. The download only starts after the share returns SUCCESS.
	 */
	final void sharePerson(String  shareCode) {
		SyncCallbackImpl callback = new SyncCallbackImpl();
		SharePersonByCodeTask shareTask = new SharePersonByCodeTask(this, callback,
				IdentityManager.getInstance(this).getUuid(this), shareCode);
		TimedThreadPool.getInstance().execute(shareTask);

		ServerResponseCode status = callback
				.getStatus(SharePersonByCodeTask.class, "");
		int counter = 0;
		while (status == ServerResponseCode.WAITING && counter < 100) {
			synchronized (callback) {
				try {
					callback.wait(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			status = callback.getStatus(SharePersonByCodeTask.class, "");
			counter++;
		}

		if (status == ServerResponseCode.SUCCESS) {
			// The callback's message after the share is used as the username for startAllSyncs.
			String username = callback.getMessage();
			Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT)
					.show();

			// Fetch new share from server
			callback.reset();
			DownloadUserToPersonsTask downloadTask = new DownloadUserToPersonsTask(IdentityManager
					.getInstance(this).getUuid(this), this, callback);
			TimedThreadPool.getInstance().execute(downloadTask);

			ServerResponseCode result = callback.getStatus(DownloadUserToPersonsTask.class, "");

			counter = 0;
			// The download gets up to 200 waits of 100 ms, about 20 s, before it counts as failed.
			while (result == ServerResponseCode.WAITING && counter < 200) {
				synchronized (callback) {
					try {
						callback.wait(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				result = callback.getStatus(
						DownloadUserToPersonsTask.class, "");
				counter++;
			}
			if (result == ServerResponseCode.SUCCESS) {
				SyncLauncher.startAllSyncs(username, this);
			} else {
				Toast.makeText(getApplicationContext(), "更新分享列表失败",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void setupGridView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemLongClickListener(new ProfileLongClickListener(this));
		gridView.setOnItemClickListener(new ProfileItemClickListener(this));
	}

	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	public void showShareDialog() {
		DialogBuilder builder = new DialogBuilder(this)
				.setTitle("分享")
				.setButtonsWithMode("分享", "取消", R.layout.edit_share,
						new ShareCodeDialogListener(this));
		TextView usernameDialog = (TextView) builder.getDialog().findViewById(
				R.id.usernameTextView);
		EditText editText = (EditText) builder.getDialog()
				.findViewById(R.id.editText);
		// The edit text is looked up on the dialog before build(), so its width is set before the
		// dialog is shown.
		editText.setWidth(120);
		usernameDialog.setText("分享码：");
		builder.build().show();

	}

	public void exitOnDoubleBack() {
		// A second press within 2000 ms finishes and logs out; otherwise the toast shows and the
		// timer restarts.
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			Toast.makeText(this.getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
			super.logout();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hmb_main);

		setupCloseButtons(this);

		String userName = IdentityManager.getInstance(this).getUuid(this);
		// An empty or missing uuid ends the screen at once, before any view wiring or service
		// start.
		if (userName == null || userName.length() == 0) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}

		String token = IdentityManager.getInstance(this).getToken(this);
		if (token == null || token.length() == 0) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		// The adapter must exist before setupGridView, which attaches it to the grid.
		adapter = PersonProfileAdapter.getInstance(this);
		setupGridView();
		SettingButtonListener settingListener = new SettingButtonListener(this);
		RelativeLayout settingLayout = (RelativeLayout) findViewById(R.id.linearLayout2);
		// The layout may lack this view, so the listener is attached only when it is found.
		if (settingLayout != null) {
			settingLayout.setOnClickListener(settingListener);
		}

		ImageButton settingButton = (ImageButton) findViewById(R.id.imagebtn1);
		settingButton.setOnClickListener(settingListener);
		Button shareButton = (Button) findViewById(R.id.reshfbtn1);
		shareButton.setOnClickListener(new ShareButtonListener(this));

		Intent intent = new Intent(this, HealthService.class);
		// 启动后台服务
		startService(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 101 is the one onOptionsItemSelected checks to open ProfileActivity.
		menu.add(0, 101, menu.size() + 1, "添加关注人");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOnDoubleBack();
			// The back key is routed to exitOnDoubleBack and is not passed to super.onKeyDown.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case 101:
			Intent intent = new Intent(this, ProfileActivity.class);
			intent.setClass(this, ProfileActivity.class);
			startActivity(intent);
			break;
		}
		// Every item, including 101 after it opens ProfileActivity, is also passed to
		// handleMenuItem.
		return super.handleMenuItem(item, this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Reloads profiles each time the window regains focus, so changes made on other
			// screens show up.
			adapter.loadProfiles(false);
			gridView.invalidateViews();
		}
	}
}
