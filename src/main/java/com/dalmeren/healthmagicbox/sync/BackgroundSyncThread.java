/*
 * Runs the long-lived sync worker. start loads the persisted failed tasks into an in-memory redo
 * list and reads the interval. A thread then executes run, which in each cycle re-executes the
 * queued tasks one at a time with a 20-second pause between them, sends a heartbeat and sleeps for
 * the interval. SyncCallbackImpl appends newly failed tasks through getInstance, and stop ends
 * both loops through the volatile running flag. start must be called before getInstance and before
 * the thread is launched, as HealthService does, because getInstance returns null until then.
 */
package com.dalmeren.healthmagicbox.sync;

import android.util.Log;

import com.dalmeren.healthmagicbox.task.BaseSyncTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 后台同步线程：
 * 重做失败的同步任务，并按间隔发送心跳。
 * 
 * 
 */
public class BackgroundSyncThread implements Runnable {

    /**
     * Replaced on every start call, and null until the first one.
     */
    private static BackgroundSyncThread instance = null;

    private static final String TAG = BackgroundSyncThread.class.getSimpleName();

	/**
	 * Defaults to 90,000 ms (90 s). It is static, and only refreshInterval changes it, when the
	 * stored value is at least 9,000 ms.
	 */
	private static long intervalMillis = 30 * 1000 * 3;

	/**
	 * Holds encoded task strings; run consumes them from the front and addRedoTask appends them.
	 */
	List<String> redoTasks = new ArrayList<String>();

    private volatile boolean running = true;

    private HealthService service;

    private Object lock = new Object();

    //  start called by HealthService
    public static void start( HealthService service) {
        instance = new BackgroundSyncThread( service );

        //  recover all the stored redo task from storage
        Map<Integer, String> redoTaskMap = UserPrefs.getInstance( service ).getRedoTasks();
        instance.redoTasks = new ArrayList<String>();
        // Each stored entry is keyed by its sync id. An entry that no longer decodes into a task
        // is deleted from storage. A decoded one is re-encoded after its id is set to the key, so
        // a later success or failure updates that same stored entry.
        for( Integer key : redoTaskMap.keySet() ) {
            BaseSyncTask task = BaseSyncTask.createFromString(
                                    redoTaskMap.get(key),
                                    service,
                                    new SyncCallbackImpl() );
            if( task != null) {

                //  assure the syncID is correct
                if( ! task.getSyncId().equals( key )) {
                    task.setSyncId( key );
                }

                instance.redoTasks.add(  task.encode() );
            } else {
                UserPrefs.getInstance( service ).removeRedoTask( key );
            }
        }

        instance.refreshInterval();
    }

    public static BackgroundSyncThread getInstance()
    {
        return instance;
    }

    /**
     * A null, empty or "null" string keeps the current value, and so does any number under 9,000
     * ms: "5000" is ignored, while "60000" sets one minute. A non-numeric string makes
     * Long.valueOf throw NumberFormatException out of this method.
     */
    private void refreshInterval() {
        final String interval_from_prefs = UserPrefs.getInstance( service ).getSyncInterval();
        if( interval_from_prefs == null || interval_from_prefs.length() == 0 || interval_from_prefs.equals( "null" )) {

            return;
        }
        Long millis = Long.valueOf( interval_from_prefs );
        if( millis >= 3 * 1000 * 3 ) {      //  reassure the least interval is 9 seconds
            intervalMillis = millis;
        }
    }

    //   default constructor
	private BackgroundSyncThread(HealthService service)
	{
        this.service = service;

	}

    /**
     * Clears the flag checked by both loops in run and by sleepWhileRunning; the worker sees it
     * within one 500 ms sleep step.
     */
    public void stop() {
        running = false;
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    void addRedoTask(String task) {
        redoTasks.add(task);
    }

    /**
     * Sleeps in 500 ms steps so that a stop is seen quickly. 20,000 ms gives 40 steps, and
     * anything under 500 ms gives none and returns at once. An interrupt is logged and does not
     * count as a step. Returns whether the worker should keep going.
     */
    boolean sleepWhileRunning(long millis) {
        long times = millis / 500;
        long remains = times;
        while (running && remains > 0) {
            try {
                Thread.sleep(500);
                remains--;
            } catch (InterruptedException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
        return running;
    }

    /**
     * Skips the heartbeat when no uuid is stored. The service is passed as both the context and
     * the service of the shared HeartBeatSync.
     */
    void runHeartBeat() {
        //  发送心跳
        String username = IdentityManager.getInstance(service).getUuid(service);
        if (username == null) {
            Log.e(TAG, "username is null, can't update");
        } else {
            HeartBeatSync.getInstance(service, service).sendHeartBeat();
        }
    }

    @Override
    public void run()
    {

        while ( running) {

            // Re-read on every cycle, so a changed interval takes effect without a restart.
            refreshInterval();

            Log.i(TAG, "redoTaskList.size = " + redoTasks.size() + "canRun = " + running );
            while(redoTasks.size() > 0 && running) {
                SyncCallbackImpl callback = new SyncCallbackImpl();

                // Each retry gets a fresh callback, so a renewed failure re-queues the task
                // through SyncCallbackImpl.onResult and a success deletes its stored entry.
                BaseSyncTask tempTask = BaseSyncTask.createFromString(redoTasks.get(0), service, callback);

                // An entry that cannot be decoded is dropped from memory only; its stored copy
                // stays until the next start prunes it.
                if( tempTask == null ) {
                    Log.e(TAG, "get a null task to redo:" + (redoTasks.get(0)) );
                    redoTasks.remove(0);
                    continue;
                }

                TimedThreadPool.getInstance().execute(tempTask);

                // Removed only after the hand-off. A quick failure appends a new copy at the end
                // of the list, so index 0 is still this entry.
                redoTasks.remove(0);

                // If the thread is stopped during this pause, the inner loop breaks, the heartbeat
                // below still runs once, and the outer sleep then returns false at once.
                if ( ! sleepWhileRunning(1 * 1000 * 20)) {
                    break;
                }

            }

            runHeartBeat();

            if ( ! sleepWhileRunning(intervalMillis)) {
                return;
            }

        }
    }

}
