/*
 * Handles the forgot-password button by resetting the activity's shared callback and queuing a
 * ForgetPasswordTask on the shared TimedThreadPool. It then blocks the clicking thread, polling
 * the callback until the task reports or about two seconds pass. The final status picks one of
 * three toasts: one for SUCCESS, one for NOMORE, and a network message for anything else,
 * including a timeout that is still WAITING.
 */
package com.dalmeren.healthmagicbox.auth;

import android.view.View;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.task.ForgetPasswordTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;

class ForgetPasswordClickListener implements View.OnClickListener {
	final ForgetPasswordActivity activity;

	ForgetPasswordClickListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// check username and email is matched
		activity.callback.reset(); // the callback is the activity's: forget the last answer
		ForgetPasswordTask task = new ForgetPasswordTask(activity,
				activity.usernameView.getText().toString(),
				activity.emailView.getText().toString(),
				activity.callback);
		TimedThreadPool.getInstance().execute(task);
		ServerResponseCode code = activity.callback.getStatus(
				ForgetPasswordTask.class, "");
		int counter = 0;
		// Twenty rounds of wait(100) cap the wait at roughly 2 seconds, and the status is re-read
		// after each round.
		while (code == ServerResponseCode.WAITING && counter < 20) {
			// wait must be called while holding the callback's monitor, or it throws
			// IllegalMonitorStateException; the monitor is released while waiting.
			synchronized (activity.callback) {
				try {
					activity.callback.wait(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			code = activity.callback.getStatus(ForgetPasswordTask.class, "");
			counter++;
		}
		switch (code) {
		case SUCCESS:
			Toast.makeText(activity.getApplicationContext(),
					"请接受密码重置邮件", Toast.LENGTH_SHORT).show();
			break;
		case NOMORE:
			Toast.makeText(activity.getApplicationContext(),
					"用户名，email 不匹配", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(activity.getApplicationContext(), "网络故障",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
