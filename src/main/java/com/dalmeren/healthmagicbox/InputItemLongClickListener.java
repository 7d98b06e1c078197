/*
 * On a long press in the inputs list, looks up the database id of the pressed row and opens a
 * confirm dialog showing that row's text. InputDeleteConfirmListener handles the buttons.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.AdapterView;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;

/**
 * 长按之后显示对话框
 */
class InputItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final InputsCatagoryActivity activity;

    InputItemLongClickListener(InputsCatagoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // itemIds must stay index-aligned with the inputs adapter so that the position maps to the
        // right record.
        final Integer itemId = this.activity.itemIds.get(position);
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        dialogBuilder.setTitle("是否删除").setMessage(this.activity.inputsAdapter.getItem(position).toString())
                .setButtons("确定", "取消", new InputDeleteConfirmListener(this, itemId)).build().show();
        // Returning true consumes the long press.
        return true;
    }
}
