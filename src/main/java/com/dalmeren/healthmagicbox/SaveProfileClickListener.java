/*
 * Saves the profile through the activity, shows a long "save" toast, then closes the activity. The
 * save runs before finish.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.Toast;

// 用户提交信息监听器
class SaveProfileClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    SaveProfileClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.saveProfile(this.activity);
        Toast.makeText(this.activity, "保存", Toast.LENGTH_LONG).show();
        this.activity.finish();
    }
}
