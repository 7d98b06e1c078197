/*
 * Row-tap handler of CustomDialogTemplate. In multi-choice mode it flips the row's checkbox,
 * records the new state by position in CheckBoxListAdapter's checked-state map and redraws the
 * list. In single-choice mode it marks the tapped row true, leaves the other rows false and
 * finishes with that list as "returnData".
 */
package com.dalmeren.healthmagicbox.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalmeren.healthmagicbox.util.CheckBoxListAdapter;
import com.dalmeren.healthmagicbox.util.ViewHolder;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialogTemplate template;

    ItemClickListener(CustomDialogTemplate template) {
        this.template = template;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (template.multiChoice == true) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.checkBox.toggle();
            CheckBoxListAdapter.getCheckedStates().put(position, holder.checkBox.isChecked());
            template.adapter.notifyDataSetChanged();
        } else {
            Intent data = new Intent();
            template.checkedStates.set(position, true);
            data.putExtra("returnData", template.checkedStates);
            template.setResult(Activity.RESULT_OK, data);
            template.finish();
        }
    }
}
