/*
 * Asks the activity for a share code. An empty code shows a failure toast. Otherwise the code is
 * shown after a prefix, a success toast appears, and the invite button is enabled.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.Toast;

class ShareCodeClickListener implements View.OnClickListener {

	final SharePageActivity activity;

	ShareCodeClickListener(SharePageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String code = activity.generateShareCode();
		if (code.length() == 0)	
			Toast.makeText(activity, "获取分享码失败！", Toast.LENGTH_SHORT).show();
		else {
			activity.codeView.setText("分享码：" + code);
			Toast.makeText(activity, "获取分享码成功！请发送邀请", Toast.LENGTH_SHORT).show();
			activity.inviteButton.setEnabled(true);
		}
	}

}
