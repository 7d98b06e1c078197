/*
 * Shows the selector that the activity has registered for the clicked text field, and records it
 * as the activity's current selector.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.EditText;

import com.dalmeren.healthmagicbox.widget.HealthDataSelector;

//点击输入框时弹出对应的选择器
class FieldValidateClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    EditText editText;

    FieldValidateClickListener(ProfileActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    /*设置属性*/
    @Override
    public void onClick(View view) {
        // The field given at construction is the lookup key, so it must have an entry in
        // selectorMap; otherwise the next line calls show on null.
        this.activity.currentSelector = (HealthDataSelector) this.activity.selectorMap.get(this.editText);
        this.activity.currentSelector.show();
    }
}
