/*
 * Keeps the profile activity's gender field in step with the gender radio group, storing the
 * Chinese label for male or female.
 */
package com.dalmeren.healthmagicbox;

import android.widget.RadioGroup;

class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final ProfileActivity activity;

    GenderCheckedListener(ProfileActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.maleRadioButton:
                activity.gender = "男";
                break;
            case R.id.femaleRadioButton:
                activity.gender = "女";
                break;
            default:
                // Any other checked id, including -1 when the group is cleared, leaves the stored
                // gender unchanged.
                break;
        }
    }
}
