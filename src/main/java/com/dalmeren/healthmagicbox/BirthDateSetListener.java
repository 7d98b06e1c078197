/*
 * Receives the date chosen in the picker, stores the year, the 1-based month and the day on the
 * profile activity, and writes the date into the birth date field as zero-padded year-month-day
 * text.
 */
package com.dalmeren.healthmagicbox;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

//出生日期设置过程中的格式化和监听器。
class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ProfileActivity activity;

    BirthDateSetListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        this.activity.year = year;
        String monthText;
        // monthOfYear is zero-based; pad to two digits after adding one
        if (monthOfYear < 9) {
            this.activity.month = monthOfYear + 1;

            monthText = "0" + this.activity.month;
        } else {
            this.activity.month = monthOfYear + 1;
            monthText = String.valueOf(this.activity.month);
        }
        String day;
        // Days 1 to 9 get a leading zero. For example, picking March 5, 1990 arrives as
        // monthOfYear 2 and dayOfMonth 5, which stores month 3 and shows "1990-03-05".
        if (dayOfMonth <= 9) {
            this.activity.day = dayOfMonth;
            day = "0" + this.activity.day;
        } else {
            this.activity.day = dayOfMonth;
            day = String.valueOf(this.activity.day);
        }
        this.activity.day = dayOfMonth;
        this.activity.birthDateText.setText(new StringBuilder(String.valueOf(this.activity.year))
                .append("-").append(monthText).append("-").append(day).toString());
    }
}
