/*
 * Builds an OnekeyShare request with the app's notification icon and name, its share title string,
 * a fixed recommendation text, an image and a download page. It then shows that request over the
 * main activity.
 */
package com.dalmeren.healthmagicbox;

import android.util.Log;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

class ShareButtonListener implements View.OnClickListener
{
	final HMBMainActivity activity;

	ShareButtonListener(HMBMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        try {
            OnekeyShare oks = new OnekeyShare();
            
            // 分享时Notification的图标和文字
            oks.setNotification(R.drawable.ic_launcher, 
            		activity.getString(R.string.app_name));
            // 标题的内容
            oks.setTitle(activity.getString(R.string.share_text));
            // text是分享文本
            oks.setText("推荐大家使用家庭健康宝盒，这个app. http://www.healthapp.example");
            // imageUrl是图片的网络路径
            oks.setImageUrl("http://www.healthapp.example/cakephp/images/hblogo72.png");
            oks.setUrl("http://www.healthapp.example/cakephp/download.php");
            oks.setSilent(true);
            oks.show(activity);
        } catch (Exception e) {
        	e.printStackTrace();
        	Log.e(HMBMainActivity.TAG, e.toString());
				}
	}
}
