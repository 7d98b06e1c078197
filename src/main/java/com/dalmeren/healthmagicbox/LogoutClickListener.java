/*
 * Logs the user out: clears a value stored through UserPrefs and turns off automatic login in the
 * UserInfo preferences. It then opens the login screen and closes the settings activity.
 */
package com.dalmeren.healthmagicbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dalmeren.healthmagicbox.auth.LoginActivity;
import com.dalmeren.healthmagicbox.util.UserPrefs;

//注销退出
class LogoutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor mEditor = this.activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
        UserPrefs.getInstance(activity).setStringSw("");
        mEditor.putBoolean("remautologin", false);
        // commit writes synchronously, so the auto-login flag is saved before the login screen
        // starts.
        mEditor.commit();
        Intent intent = new Intent(this.activity, LoginActivity.class);
        this.activity.startActivity(intent);
        // Finishing keeps the settings screen from being left behind the login screen.
        this.activity.finish();
    }
}
