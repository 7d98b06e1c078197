/*
 * Contract between a task and whoever starts it: the task reports through onResult, and the
 * starter polls getStatus until it leaves WAITING.
 */
package com.dalmeren.healthmagicbox.sync;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;
import com.dalmeren.healthmagicbox.task.BaseHttpTask;

public interface SyncCallback {

    public ServerResponseCode getStatus(Class responseClass, String syncID );

    /**
     * 初始化状态为WAITING，供外界同步调用使用
     */
    public void reset();

	/**
	 * 通过此方法返回任务的执行结果和消息。
	 */
	public void onResult(BaseHttpTask task, String message, ServerResponseCode status);

}
