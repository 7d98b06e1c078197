/*
 * Fetches the metadata for one remote path on the shared pool and flattens the returned tree into
 * mFileDataList. The result's file path field holds the metadata's string form. Client exceptions
 * and interruptions are logged and produce null, and the pre and post hooks do nothing.
 */
package cn.sybedor.android.openapi.tasks;

import android.util.Log;

import cn.sybedor.android.openapi.SybedorAPI;
import cn.sybedor.android.openapi.RequestBase;
import cn.sybedor.android.openapi.ResultBase;
import cn.sybedor.android.sdk.exception.ClientException;
import cn.sybedor.android.sdk.exception.ClientRuntimeException;
import cn.sybedor.android.sdk.model.SybedorFile;

import java.util.ArrayList;
import java.util.List;

public class MetaDataTask extends MyAsyncTask {
	private final String TAG = MetaDataTask.class.getSimpleName();

	private ArrayList mFileDataList = new ArrayList();

	protected ResultBase doInBackground(RequestBase params) {
		try {
			String remotePath = params.getRemotePath();
			SybedorAPI api = params.getApi();

			SybedorFile realSybedorFile = null;
			realSybedorFile = api.metadata(remotePath);

			// Cleared first so a task run again does not keep entries from an earlier walk.
			mFileDataList.clear();
			getAllFiles(mFileDataList, realSybedorFile);

			Log.v(TAG, "metadata:" + realSybedorFile.toString());
			ResultBase result = new ResultBase();
			result.setFilePath(realSybedorFile.toString());

			return result;

		} catch (ClientRuntimeException e) {
			e.printStackTrace();
			Log.v(TAG, "KscRuntimeException--Failed!!!" + e.getErrorCode());
		} catch (ClientException e) {
			e.printStackTrace();
			Log.v(TAG, "KscException--Failed!!!" + e.getErrorCode());
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.v(TAG, "InterruptedException--Failed!!!");
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object params) {
		return doInBackground((RequestBase) params);
	}

	protected void onPostExecute(ResultBase result) {

	}

	@Override
	protected void onPostExecute(Object result) {
		onPostExecute((ResultBase) result);
	}

	/**
	 * Appends the root, then walks its children in order, recursing into directories and appending
	 * files; for a root R with children [d, f] where d holds g, the list becomes R, d, g, f, with
	 * each directory added once by its own call.
	 */
	public void getAllFiles(ArrayList arrayList, SybedorFile rootSybedorFile) {
		arrayList.add(rootSybedorFile);
		if (rootSybedorFile.isDirectory()) {
			List subChilds = rootSybedorFile.getChildren();

			if (null != subChilds) {
				int i = 0;
				// The size is read once, before the loop starts.
				for (final int l = subChilds.size(); i < l; i++) {
					SybedorFile child = (SybedorFile) subChilds.get(i);
					boolean bisdir = child.isDirectory();

					if (bisdir) {
						getAllFiles(arrayList, (SybedorFile) subChilds.get(i));
					}

					else {
						arrayList.add(child);
					}

				}

			}
		}

	}

	@Override
	protected void onPreExecute() {

	}

}
