/*
 * Runs KssTask database calls on the handler's looper thread, choosing the call by request code
 * and casting arguments by position. Save, delete, length and get each map to one database call. A
 * get first purges records older than a fixed age and returns null if loading fails, and unknown
 * codes go to the base handler.
 */
package cn.sybedor.android.transfer;

import android.os.Looper;

import cn.sybedor.android.report.ReportLog;
import cn.sybedor.android.util.Clock;
import cn.sybedor.android.util.SyncHandler;

final class TransferHandler extends SyncHandler {
	static final int KSS_DATA_SAVE = 0;
	static final int KSS_DATA_DELETE = 1;
	static final int KSS_DATA_LENGTH = 2;
	static final int KSS_DATA_GET = 3;

	private TransferManagerImpl manager;
	TransferHandler(TransferManagerImpl manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public final Object handleCall(int code, Object... arguments) {
		Object result;
		switch (code) {
		case TransferHandler.KSS_DATA_SAVE:
			// Arguments arrive boxed in the order id, task, length; a wrong type fails the cast.
			Integer id = (Integer) arguments[0];
			KssTask kss = (KssTask) arguments[1];
			Long size = (Long) arguments[2];

			manager.database.save(id.intValue(), kss, size.longValue());
			result = null;
			break;
		case TransferHandler.KSS_DATA_DELETE:
			id = (Integer) arguments[0];

			manager.database.delete(id);
			result = null;
			break;
		case TransferHandler.KSS_DATA_LENGTH:
			id = (Integer) arguments[0];

			result = Long.valueOf(manager.database.getLength(id.intValue()));
			break;
		case TransferHandler.KSS_DATA_GET:
			id = (Integer) arguments[0];

			manager.database.removeExpired(Clock.now() - 85376000L);
			try {
				result = manager.database.get(id);
			} catch (Throwable e) {
				ReportLog.warn("KssMaster",
						"Meet exception when parser kss from db", e);
				result = null;
			}
			break;
		default:
			result = super.handleCall(code, arguments);
			break;
		}
		return result;
	}
}
