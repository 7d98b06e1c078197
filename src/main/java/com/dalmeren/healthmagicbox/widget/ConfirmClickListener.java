/*
 * Handles the confirm button of the multi-choice list screen. It copies the ListView's checked
 * positions into the screen's per-row boolean list, returns that list as the "returnData" extra
 * and closes the screen.
 */
package com.dalmeren.healthmagicbox.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final CustomDialogTemplate template;

    ConfirmClickListener(CustomDialogTemplate template) {
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        SparseBooleanArray checkedItems = template.listView.getCheckedItemPositions();
        for (int i = 0; i < checkedItems.size(); i++)
        {
            int position = checkedItems.keyAt(i);
            boolean isChecked = checkedItems.valueAt(i);

            // The value is copied, not just each key set to true, because the sparse array can
            // also hold entries that are false.
            template.checkedStates.set(position, isChecked);
        }

        Intent data = new Intent();
        data.putExtra("returnData", template.checkedStates);
        template.setResult(Activity.RESULT_OK, data);
        template.finish();
    }
}
