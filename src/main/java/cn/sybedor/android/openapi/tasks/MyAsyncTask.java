/*
 * A minimal task base: execute stores the request and passes this Runnable to TimedThreadPool,
 * whose thread then calls onPreExecute, doInBackground and onPostExecute in turn.
 */
package cn.sybedor.android.openapi.tasks;

import com.dalmeren.healthmagicbox.task.TimedThreadPool;

public abstract class MyAsyncTask implements Runnable {

	Object mrequest;
	

    public void execute(Object params){
    	mrequest = params;
    	TimedThreadPool.getInstance().execute(this);
    };

    protected abstract void onPreExecute();
    protected abstract Object doInBackground(Object params);
    protected abstract void onPostExecute(Object result);

	public void run() {
		onPreExecute();
		Object result = doInBackground(mrequest);
		onPostExecute(result);
		
	}
}
