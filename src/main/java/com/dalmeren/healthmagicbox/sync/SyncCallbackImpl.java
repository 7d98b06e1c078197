/*
 * Records a task's outcome for polling threads and manages the redo store. A failed BaseSyncTask
 * gets a redo id and a higher retry count, is queued on the running BackgroundSyncThread and is
 * persisted in UserPrefs. A BaseSyncTask that reports SUCCESS or NOMORE has its persisted entry
 * removed. An optional Handler also receives the status as a message.
 */
package com.dalmeren.healthmagicbox.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.task.BaseHttpTask;
import com.dalmeren.healthmagicbox.task.BaseSyncTask;
import com.dalmeren.healthmagicbox.util.UserPrefs;

/**
 * 同步Callback的实现
 *
 */
public class SyncCallbackImpl implements SyncCallback {

    String lastMessage = "";

    /**
     * Volatile because onResult runs on a pool thread while other threads poll this field; it
     * starts as WAITING.
     */
    public volatile ServerResponseCode status = null;

    public Handler handler= null;


    public SyncCallbackImpl()
    {
        status = ServerResponseCode.WAITING;
    }

    public SyncCallbackImpl(Handler handler)
    {
        this.handler = handler;
        status = ServerResponseCode.WAITING;
    }

    @Override
    public ServerResponseCode getStatus(Class taskClass, String syncID)
    {
        return status;
    }

    @Override
    public void reset()
    {
        status = ServerResponseCode.WAITING;
    }

	@Override
	public void onResult(BaseHttpTask task, String message,
                         ServerResponseCode status) {

        this.lastMessage = message;
        this.status = status;

        // if failed, stored the task and try later
        if( status == ServerResponseCode.FAILED) {

            if( task instanceof BaseSyncTask) {

                BaseSyncTask syncTask = (BaseSyncTask)task;

                //  失败的同步任务加入重做列表，并保存到UserPrefs中
                Integer syncId = syncTask.getSyncId();
                // Id 0 means the task was never stored, so it takes the next id from UserPrefs,
                // which lets its stored entry be found and removed later. In both branches the
                // flags value counts one more retry.
                if( syncId.intValue() == 0 ) {
                    syncId = UserPrefs.getInstance( syncTask.getContext() ).nextRedoTaskId();
                    syncTask.setSyncId( syncId );
                    syncTask.setFlags( syncTask.getFlags() + 1 );         //  do redo increment retry times

                } else {
                    syncTask.setFlags( syncTask.getFlags() + 1 );         //  do redo increment retry times
                }


                String sParam = "";
                // A task that cannot be encoded is neither queued nor stored, and the method
                // returns before the handler is notified.
                try {
                    sParam = syncTask.encode();
                } catch (IllegalArgumentException e) {
                    return;
                }

                BackgroundSyncThread thread = BackgroundSyncThread.getInstance();

                // Null until the service has started the background thread. The task is then only
                // persisted, and the next start loads it.
                if( thread != null) {
                    thread.addRedoTask( sParam);
                }

                UserPrefs.getInstance( syncTask.getContext() ).addRedoTask( syncId, sParam);

            }


        } else if( status == ServerResponseCode.SUCCESS || status == ServerResponseCode.NOMORE) {

            if( task instanceof BaseSyncTask) {
                //  remove this task from redo list
                BaseSyncTask baseSyncTask = (BaseSyncTask) task;
                // Only the persisted entry is removed; run drops a retried task from the in-memory
                // list before executing it.
                final Integer id = baseSyncTask.getSyncId();
                if( id != null) {
                    UserPrefs.getInstance( baseSyncTask.getContext() ).removeRedoTask( id );
                }

            }

        }

        if( this.handler != null) {
            Message msg = handler.obtainMessage();
            Log.d("Ping", "msg.what = " + msg.what + "\n");
            // Carries the status as an integer to the handler's thread; the log line above prints
            // the value before it is set.
            msg.what = status.toInteger();
            msg.sendToTarget();
        }
	}

    public String getMessage()
    {
        return this.lastMessage;
    }

}
