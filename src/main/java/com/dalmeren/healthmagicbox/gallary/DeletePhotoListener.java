/*
 * Long-pressing a grid picture opens a confirm dialog whose callback is bound to this listener and
 * the pressed position.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.view.View;
import android.widget.AdapterView;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;

class DeletePhotoListener implements AdapterView.OnItemLongClickListener {
    final GridViewActivity activity;

    DeletePhotoListener(GridViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        new DialogBuilder(activity)
                .setTitle("提示")
                .setMessage("删除此照片?")
                .setButtons("确定", "取消",
                        new DeleteConfirmCallback(this, position)).build().show();
        // Returning true consumes the long press, so no ordinary item click fires after it.
        return true;
    }
}
