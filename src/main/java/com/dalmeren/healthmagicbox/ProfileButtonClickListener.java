/*
 * Hands a click on the confirm button to the profile activity's confirm method, passing the
 * activity itself.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;

// 用户按下确定按钮监听器
class ProfileButtonClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileButtonClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.confirm(this.activity);
    }
}
