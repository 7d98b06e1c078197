/*
 * Shows the share codes of one person, stored as a space-separated list in the profile's sharelist
 * column, and obtains new codes from the server. generateShareCode proposes a random code, runs
 * GenerateInviteCodeTask on TimedThreadPool, polls the callback until it leaves WAITING or about
 * 10 s pass, then appends the agreed code to sharelist and reloads the adapter from it. The invite
 * button starts disabled, and the list is reread each time the window regains focus.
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
import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.GenerateInviteCodeTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 分享页：为一个关注人生成分享码、发送邀请，列出已有的分享码。
 */
public class SharePageActivity extends BaseActivity {
	static final String TAG = SharePageActivity.class.getSimpleName();

	TextView codeView;
	Button inviteButton;
	// 分享码列表，来自PersonProfile.sharelist（空格分隔）
	ArrayAdapter shareAdapter;

	public DatabaseHelper getHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	private PersonProfile loadProfile() throws SQLException {
		List<PersonProfile> profiles = getHelper(this).getPersonProfileDao().queryForEq("personID", personId);
		// Exactly one matching profile is required; none or duplicates give null, so no codes are
		// listed or stored.
		return profiles.size() == 1 ? profiles.get(0) : null;
	}

	private void loadShareList() {
		shareAdapter.clear();
		try {
			PersonProfile profile = loadProfile();
			if (profile != null && profile.getSharelist() != null) {
				// Splitting on single spaces yields empty pieces where spaces repeat, which the
				// trim check drops; e.g. "111111  222222" lists two codes.
				for (String code : profile.getSharelist().split(" ")) {
					if (code.trim().length() > 0) {
						shareAdapter.add(code.trim());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for an invite code for this person, waiting up to about 10 s. A plain "OK"
	 * accepts the code proposed here; any other reply is the code itself. The code is added to
	 * the local share list. Returns "" on failure.
	 */
	String generateShareCode() {
		// Six digits: nextInt(900000) gives 0 to 899999, so the code lies between 100000 and
		// 999999.
		String proposed = String.valueOf(100000 + new Random().nextInt(900000));
		SyncCallbackImpl callback = new SyncCallbackImpl();
		TimedThreadPool.getInstance().execute(new GenerateInviteCodeTask(this, callback, proposed, personId));

		ServerResponseCode status = callback.getStatus(GenerateInviteCodeTask.class, "");
		int counter = 0;
		// At most 100 waits of 100 ms, about 10 s; a notify on the callback ends a wait early, and
		// a status still WAITING after the last wait falls through to the failure return.
		while (status == ServerResponseCode.WAITING && counter < 100) {
			synchronized (callback) {
				try {
					callback.wait(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			status = callback.getStatus(GenerateInviteCodeTask.class, "");
			counter++;
		}
		if (status != ServerResponseCode.SUCCESS) {
			return "";
		}

		// Quotes around the reply are removed, e.g. a quoted 654321 becomes 654321.
		String code = callback.getMessage().replace("\"", "").trim();
		if (code.equals(ServerResponseCode.SUCCESS.toString())) {
			code = proposed;
		}
		try {
			Dao<PersonProfile, Integer> dao = getHelper(this).getPersonProfileDao();
			PersonProfile profile = loadProfile();
			if (profile != null) {
				String list = profile.getSharelist() == null ? "" : profile.getSharelist().trim();
				// An empty list gets just the code; otherwise the code is appended after a space,
				// e.g. "111111" plus 222222 gives "111111 222222". Without a profile the code is
				// returned but not stored.
				profile.setSharelist(list.length() == 0 ? code : list + " " + code);
				dao.update(profile);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		loadShareList();
		return code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharepage);
		setupCloseButtons(this);
		if (!loadPersonId())
			return;

		codeView = (TextView) findViewById(R.id.txt_inviteCode);
		Button codeButton = (Button) findViewById(R.id.btn_inviteCode);
		codeButton.setOnClickListener(new ShareCodeClickListener(this));
		inviteButton = (Button) findViewById(R.id.btn_invite);
		inviteButton.setOnClickListener(new ShareInviteClickListener(this));
		// 先获取分享码，才能发送邀请
		inviteButton.setEnabled(false);

		ListView shareList = (ListView) findViewById(R.id.sharelistview1);
		shareAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, new ArrayList());
		shareList.setAdapter(shareAdapter);
		shareList.setOnItemClickListener(new ShareItemClickListener(this));
		loadShareList();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 删除分享的对话框关闭后重新读取列表
		if (hasFocus && shareAdapter != null) {
			loadShareList();
		}
	}
}
