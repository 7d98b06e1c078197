package com.dalmeren.healthmagicbox;

import android.app.DatePickerDialog;
import android.view.View;

import com.dalmeren.healthmagicbox.pojo.PersonProfile;

// 生日选择监听
class ProfileBirthDateClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    private final PersonProfile profile;

    ProfileBirthDateClickListener(ProfileActivity activity, PersonProfile profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {

        int year = this.profile.getBirthYear();
        int month = this.profile.getBirthMonth();
        int date = this.profile.getBirthDay();

        // A year of 0 means no birth date is stored; the picker then opens in 1980 with the stored
        // month and day. The stored month is 1-based and the picker's is 0-based.
        if (year == 0) {

            year = 1980;
        }
        new DatePickerDialog(this.activity, this.activity.dateSetListener, year, month - 1, date).show();
    }
}
