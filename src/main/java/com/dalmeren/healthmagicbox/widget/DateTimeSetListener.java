/*
 * Confirm-button handler for the date-time dialog. It reads both pickers, formats them as
 * "year-MM-dd HH:mm", puts the text into the owner's EditText, focuses that field and closes the
 * dialog.
 */
package com.dalmeren.healthmagicbox.widget;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

class DateTimeSetListener implements DialogInterface.OnClickListener {
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    final DateTimePickerTouchListener owner;

    DateTimeSetListener(DateTimePickerTouchListener owner, DatePicker datePicker, TimePicker timePicker) {
        this.owner = owner;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
    }



    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // DatePicker months start at 0, hence the +1. %02d pads to two digits, so month 0, hour 9
        // and minute 5 give "-01-" and "09:05".
        StringBuffer datetime = new StringBuffer()
                .append(String.format("%d-%02d-%02d",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()))
                .append(" ")
                .append(String.format("%02d:%02d",
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute()));
        owner.target.setText(datetime);
        owner.target.requestFocus();
        dialog.cancel(); //取消弹出框
    }
}
