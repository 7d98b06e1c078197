/*
 * Immutable record of a KssInfo, a file id and a KssState; the constructor rejects a null info or
 * state and a null or empty file id.
 */
package cn.sybedor.android.transfer;

import android.text.TextUtils;

import cn.sybedor.android.transfer.kss.KssInfo;
import cn.sybedor.android.transfer.kss.KssState;

public class KssTask {

	public final KssInfo kss;
	public final String fileId;
	public final KssState state;

	public KssTask(KssInfo kss, String fileId, KssState state) {
		if (kss == null || state == null || TextUtils.isEmpty(fileId))
			throw new IllegalArgumentException("One of member is invalid.");
		this.kss = kss;
		this.fileId = fileId;
		this.state = state;
	}
}
