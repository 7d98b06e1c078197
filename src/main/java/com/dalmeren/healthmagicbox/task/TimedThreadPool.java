/*
 * A thread pool that logs and times each task it runs, shared as a lazily created singleton.
 * beforeExecute stores a start time in a thread-local on the worker thread. afterExecute runs on
 * that same thread after the task, reads the start time back and adds the elapsed nanoseconds to
 * shared atomic counters. When the pool terminates, it logs the average task time from those
 * counters.
 */
package com.dalmeren.healthmagicbox.task;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**********************************************************************************************************************
 * 类型：类
 * 名称：TimedThreadPool
 * 作用：扩展ThreadPoolExecutor类, 覆盖beforeExecute和afterExecute方法
 **********************************************************************************************************************/
public class TimedThreadPool extends ThreadPoolExecutor
{
    // 声明变量和对象
    private String                    tag         = TimedThreadPool.class.getSimpleName();
    /**
     * Per-thread because several workers time tasks at once; each worker's value is overwritten by
     * its next beforeExecute.
     */
    private final ThreadLocal<Long>    startTimes  = new ThreadLocal<Long>();
    private final AtomicLong          taskCount   = new AtomicLong();
    private final AtomicLong          totalTime   = new AtomicLong();
    /**
     * Initialised by calling getInstance while the class loads, so the shared pool exists as soon
     * as the class is used.
     */
    private static TimedThreadPool instance    = getInstance();

    // 构造函数, 根据参数创建线程池
    public TimedThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    // 获取线程池对象
    public static TimedThreadPool getInstance()
    {
        if (instance == null)
        {
            // The pool has 5 core threads, up to 15 threads, and a queue of 3, and it keeps idle
            // extra threads for 100 seconds. Tasks beyond the core threads queue first. For
            // example, with 5 busy threads and 3 queued tasks, the 9th submission starts a 6th
            // thread. Once 15 threads are busy and 3 tasks are queued, CallerRunsPolicy makes the
            // submitting thread run the task itself.
            instance = new TimedThreadPool(5, 15, 100, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.CallerRunsPolicy());
        }
        return instance;
    }

    @Override protected void afterExecute(Runnable r, Throwable t)
    {
        try
        {
            long endTime = System.nanoTime();
            long taskTime = endTime - startTimes.get();
            // Counters are atomic because afterExecute runs concurrently on different workers.
            taskCount.incrementAndGet();
            totalTime.addAndGet(taskTime);
            Log.v(tag, String.format("Thread %s: end %s, time=%dns", t, r, taskTime));
        }
        finally
        {
            super.afterExecute(r, t);
        }
    }

    @Override protected void beforeExecute(Thread t, Runnable r)
    {
        super.beforeExecute(t, r);
        Log.v(tag, String.format("Thread %s: start %s", t, r));
        startTimes.set(System.nanoTime());
    }

    // 执行Runnable任务
    @Override
    public void execute(Runnable command)
    {
        super.execute(command);
    }

    @Override protected void terminated()
    {
        try
        {
            Log.v(tag, String.format("Terminated: avg time=%dns", totalTime.get() / taskCount.get()));
        }
        finally
        {
            super.terminated();
        }
    }
}
