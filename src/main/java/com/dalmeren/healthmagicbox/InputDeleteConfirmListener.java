/*
 * Handles the buttons of the delete confirmation dialog for one health input record. The first
 * button deletes the record from the local database, reloads the list, and queues a background
 * task that deletes the record's synced copy by its sync id. Any other button dismisses the
 * dialog.
 */
package com.dalmeren.healthmagicbox;

import android.app.Dialog;
import android.content.Context;

import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DeleteInputDataTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

//确定删除一条数据
class InputDeleteConfirmListener implements DialogButtonCallback {
    final InputItemLongClickListener parent;
    private final Integer itemId;

    InputDeleteConfirmListener(InputItemLongClickListener parent, Integer itemId) {
        this.parent = parent;
        this.itemId = itemId;
    }

    @Override
    public void onButtonClick(Context context, DialogBuilder dialogBuilder, Dialog dialog, int backIndex, int
            clickedButtonIndex) {
        if (clickedButtonIndex == 0) {
            try {
                Dao dao = this.parent.activity.getDatabaseHelper(this.parent.activity).getInputDataDao();

                // The record is read before it is deleted so that its sync id is still available
                // for the remote delete task below.
                HealthInputData healthInputData = (HealthInputData) dao.queryForId(itemId);
                dao.deleteById(itemId);

                // The reload and the notify run only after the local delete, so the list adapter
                // no longer holds the removed item.
                this.parent.activity.loadInputs(this.parent.activity.inputsAdapter);
                this.parent.activity.inputsAdapter.notifyDataSetChanged();

                // The remote delete runs through the shared timed thread pool, and its outcome
                // goes to a new SyncCallbackImpl.
                DeleteInputDataTask task = new DeleteInputDataTask(healthInputData.getSyncid().toString(),
                        parent.activity, new SyncCallbackImpl());
                TimedThreadPool.getInstance().execute(task);
            } catch (SQLException e) {

                // A database error is only printed; if it occurs before the task is built, no
                // remote delete is queued.
                e.printStackTrace();
            }
            return;
        } else {

            dialog.dismiss();
            return;
        }
    }
}
