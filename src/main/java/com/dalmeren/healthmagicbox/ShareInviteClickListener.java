/*
 * Builds a one-key share message that invites the recipient to install the app and enter the
 * current share code, then opens the share panel.
 */
package com.dalmeren.healthmagicbox;

import android.util.Log;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

class ShareInviteClickListener implements View.OnClickListener {

	final SharePageActivity activity;

	ShareInviteClickListener(SharePageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// The code is recovered by stripping the prefix that ShareCodeClickListener puts in
			// front of it in codeView.
			String shareCode = activity.codeView.getText().toString().replace("分享码：", "");
			
			OnekeyShare oks = new OnekeyShare();
			// 通知图标
			oks.setNotification(R.drawable.kangbaohe, activity.getString(R.string.add_share));
			oks.setTitle(activity.getString(R.string.add_share));
			oks.setText("您要下载健康宝盒，输入分享码：" + shareCode + " 就可以分享他/她的健康数据了！");
			oks.setImageUrl("http://www.vendor.example/cakephp/images/hblogo72.png");
			oks.setUrl("http://www.vendor.example/cakephp/download.php");
			oks.setSilent(true);
			
			//启动分享GUI
			oks.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(SharePageActivity.TAG, e.toString());
		}

	}
}
