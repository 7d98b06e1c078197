/*
 * Handles the buttons of the delete-confirm dialog. On the confirming button it deletes the
 * picture at the stored grid position through PictureRepository. When the returned sync id marks
 * an uploaded picture, it also queues a remote delete on TimedThreadPool, then redraws the grid.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.app.Dialog;
import android.content.Context;

import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DeletePictureTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;

class DeleteConfirmCallback implements DialogButtonCallback {
    /**
     * Kept for its activity field, which gives access to the grid and serves as the context for
     * the repository and the task.
     */
    final DeletePhotoListener listener;
    private final int position;

    DeleteConfirmCallback(DeletePhotoListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onButtonClick(Context context, DialogBuilder builder, Dialog dialog, int index, int which) {
        // Only a which of 0 deletes; any other button value leaves the picture and the grid
        // untouched.
        if (which == 0) {
            int delId = PictureRepository.getInstance(
                    listener.activity).deletePicture(position);
            // Both -1 (lookup or delete failed) and 0 (never uploaded) are skipped: no remote
            // delete task is queued.
            if (delId != -1 && delId != 0) {

                DeletePictureTask task = new DeletePictureTask(
                        listener.activity, new SyncCallbackImpl(), String.valueOf(delId));
                TimedThreadPool.getInstance().execute(task);
            }
            // The grid is redrawn in every confirmed case, whether or not a remote task was
            // queued.
            listener.activity.gridView.invalidateViews();
        }
    }
}
