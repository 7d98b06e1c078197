/*
 * Touch listener for an EditText. On each finger-down it opens a dialog with a date picker and a
 * 24-hour time picker, both preset to the current moment. The dialog's confirm button, a
 * DateTimeSetListener, writes the chosen value back into target.
 */
package com.dalmeren.healthmagicbox.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.dalmeren.healthmagicbox.R;

import java.util.Calendar;

public class DateTimePickerTouchListener implements View.OnTouchListener {
    Activity activity;
    EditText target;


    public DateTimePickerTouchListener(Activity activity, EditText target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Only ACTION_DOWN opens the dialog, so the move and up events of the same touch do not
        // open more copies.
        if(e.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder ad=new AlertDialog.Builder(activity);
            View timepickerview=View.inflate(activity, R.layout.date_time_dialog, null);
            DatePicker datePicker = (DatePicker) timepickerview.findViewById(R.id.date_picker);
            TimePicker timePicker=(TimePicker)timepickerview.findViewById(R.id.time_picker);

            ad.setView(timepickerview);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH), null);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
            ad.setTitle("选取数据产生时间");
            ad.setPositiveButton("确  定",new DateTimeSetListener(this, datePicker, timePicker));

            ad.create().show();
        }
        // Returning true for every event consumes it. The EditText's own touch handling, such as
        // cursor placement and the soft keyboard, therefore never runs.
        return true;
    }
}
