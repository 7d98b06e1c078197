/*
 * When the dialog button is pressed, lets the profile activity prepare to return, then starts the
 * main activity. The profile activity is not finished here.
 */
package com.dalmeren.healthmagicbox;

import android.content.DialogInterface;
import android.content.Intent;

// 返回到首页
class ReturnToMainDialogListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;

    ReturnToMainDialogListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.prepareReturnToMain();
        Intent intent = new Intent(this.activity, HMBMainActivity.class);
        intent.setClass(this.activity, HMBMainActivity.class);
        this.activity.startActivity(intent);
    }
}
