package com.dalmeren.healthmagicbox;

import android.app.DatePickerDialog;
import android.view.View;

// 出生日期选择按钮监听器
class BirthDatePickerClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    BirthDatePickerClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the picker at the activity's current year, month and day fields; the result goes to
     * dateSetListener. The stored month is 1-based and the picker's is 0-based.
     */
    @Override
    public void onClick(View view) {
        new DatePickerDialog(this.activity, this.activity.dateSetListener, this.activity.year, this.activity.month - 1,
                this.activity.day).show();
    }
}
