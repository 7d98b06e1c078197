/*
 * Front end for uploads and downloads that wires an upload record database, a KssUploader and a
 * FileDownloaderImpl to one TransferService, and saves a start and an end report for each attempt.
 * Stored KssTask records are reached through the background handler's sendAndWait. upload keys its
 * stored task by a hash of service name, file, path and KSS hash, repeats while the task is
 * unfinished, then registers the file id and deletes the record.
 */
package cn.sybedor.android.transfer;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import cn.sybedor.android.report.ReportManager;
import cn.sybedor.android.report.TransferReport;
import cn.sybedor.android.sdk.exception.ApiException;
import cn.sybedor.android.sdk.response.LengthAware;
import cn.sybedor.android.traffic.ProgressListener;
import cn.sybedor.android.traffic.TransferProgress;
import cn.sybedor.android.traffic.UploadRecordDb;
import cn.sybedor.android.transfer.file.FileDownloaderImpl;
import cn.sybedor.android.transfer.kss.KssInfo;
import cn.sybedor.android.transfer.kss.KssParser;
import cn.sybedor.android.transfer.kss.KssUploader;
import cn.sybedor.android.util.SyncHandler;

import java.io.File;

public class TransferManagerImpl implements TransferConfig {

	private final TransferService service;
	
	final KssDatabase database;
	
	private final Uploader uploader;
	private final FileDownloader downloader;
	
	private final SyncHandler handler = new TransferHandler(
			this, createLooper());

	private final UploadRecordDb recorder;

	private static Looper createLooper() {
		// The class lock guards thread creation; getLooper is called after start so the thread has
		// a looper to hand back.
		synchronized (TransferManagerImpl.class) {
			HandlerThread thread = new HandlerThread(
					"KssMaster - UploadRecorder",
					Process.THREAD_PRIORITY_BACKGROUND);
			thread.start();
			return thread.getLooper();
		}
	}

	private final ReportManager reporter;

	public TransferManagerImpl(Context context, TransferService service) {
		recorder = new UploadRecordDb(context);

		this.service = service;
		database = KssDatabase.getInstance(context);
		uploader = new KssUploader(recorder, this, this.service);
		downloader = new FileDownloaderImpl(recorder, service);

		reporter = ReportManager.getInstance(context);
	}

	public final KssTask getKss(int id) {
		return (KssTask) handler.sendAndWait(TransferHandler.KSS_DATA_GET, id);
	}

	public final void saveKss(int id, KssTask kss, long length) {
		handler.sendAndWait(TransferHandler.KSS_DATA_SAVE, id, kss,
				Long.valueOf(length));
	}

	public final void deleteKss(int id) {
		handler.sendAndWait(TransferHandler.KSS_DATA_DELETE, id);
	}

	public final long getKssSize(int id) {
		return ((Long) handler.sendAndWait(TransferHandler.KSS_DATA_LENGTH, id))
				.longValue();
	}

	public final File download(String remotePath, int rev, File file,
			boolean rename, ProgressListener listener) {
		ProgressListener trueListener = listener;
		long fileSize = 0l;
		if (service instanceof LengthAware)
			fileSize = ((LengthAware) service).getLength();
		// The service length, when known, becomes the report id, e.g. 2048 gives "2048" and 0
		// gives an empty id.
		String reqId = fileSize == 0l ? "" : String.valueOf(fileSize);
		try {
			reporter.saveReport(new TransferReport(reqId, 
					"download",
					remotePath, file.getAbsolutePath(), 
					"trans_start", fileSize));
			// Substituted inside the try so the finally block can still read a received count.
			if (trueListener == null)
				trueListener = new NoOpDownloadProgress();
			File result = downloader.download(remotePath, rev, file,
					rename, trueListener);
			// A returned file that does not exist on disk is reported to the caller as null.
			if (result != null && !result.exists())
				result = null;
			return result;
		} finally {
			TransferReport report = new TransferReport(reqId, 
					"download",
					remotePath, file.getAbsolutePath(), 
					"trans_end", fileSize);
			// Only TransferProgress listeners carry a byte count; other listeners give an end
			// report without transmitted size.
			if (trueListener instanceof TransferProgress)
				report.setTransmittedSize(((TransferProgress)
						trueListener).getReceived());
			reporter.saveReport(report);
		}
	}

	public final void upload(File file, String path,
			ProgressListener listener) {
		String serviceName = service.getName();
		KssInfo kss = KssParser.parse(file);
		String kssHash = kss == null ? "" : kss.getHash();
		// The same service, file, path and content give the same id, so a later call finds the
		// saved task; an unparsable file uses an empty hash.
		int hashCode = (serviceName + ":" + file + ":" +
				path + ":" + kssHash).hashCode();

		ProgressListener trueListener = listener;
		boolean retry = false;
		// Each pass is one upload attempt with its own start and end report.
		while (!Thread.interrupted()) {
			long fileSize = 0l;
			if (service instanceof LengthAware)
				fileSize = ((LengthAware) service).getLength();
			String reqId = fileSize == 0l ? "" : String.valueOf(fileSize);
			KssTask result;
			try {
				reporter.saveReport(new TransferReport(reqId, "upload",
						file.getAbsolutePath(), path, "trans_start", fileSize));
				if (trueListener == null)
					trueListener = new NoOpUploadProgress();
				result = uploader.upload(file, path, trueListener,
						hashCode, kss);
			} finally {
				TransferReport report = new TransferReport(reqId, "upload",
						file.getAbsolutePath(), path, "trans_end", fileSize);
				if (trueListener instanceof TransferProgress)
					report.setTransmittedSize(((TransferProgress)
							trueListener).getSended());
				reporter.saveReport(report);
			}
			if (result == null)
				return;
			// An unfinished or stateless task is uploaded again under the same id.
			if (result.state == null || result.state.isUnfinished())
				continue;
			try {
				service.register(result.fileId, result.state.getRev());
				handler.sendAndWait(TransferHandler.KSS_DATA_DELETE,
						Integer.valueOf(hashCode));
			} catch (Exception e) {
				// register declares no checked exceptions, so the API error arrives here undeclared
				if (!(e instanceof ApiException) || retry)
					throw e;
				// On the first ApiException the stored task is deleted and the loop runs again;
				// retry limits this to once, after which the exception is rethrown.
				handler.sendAndWait(TransferHandler.KSS_DATA_DELETE,
						Integer.valueOf(hashCode));
				retry = true;
				continue;
			}
			return;
		}
		// the method declares no checked exceptions, so the interruption is thrown undeclared
		throw rethrow(new InterruptedException());
	}

	/**
	 * The unchecked cast lets a checked exception leave a method that does not declare it, and the
	 * return type lets callers write throw rethrow(...).
	 */
	@SuppressWarnings({"unchecked"})
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
