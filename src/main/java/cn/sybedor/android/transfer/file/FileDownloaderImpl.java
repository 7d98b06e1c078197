package cn.sybedor.android.transfer.file;

import cn.sybedor.android.sdk.exception.ClientRuntimeException;
import cn.sybedor.android.traffic.ProgressListener;
import cn.sybedor.android.traffic.UploadRecordDb;
import cn.sybedor.android.transfer.FileDownloader;
import cn.sybedor.android.transfer.FileTrafficStats;
import cn.sybedor.android.transfer.TransferService;
import cn.sybedor.android.transfer.TransferSession;

import java.io.File;

/**
 * Downloads into "<file>.part" and renames it when complete. A part left by a broken download
 * of the same revision is continued; the recorder remembers which revision a part holds.
 */
public class FileDownloaderImpl implements FileDownloader {

	private final UploadRecordDb recorder;
	private final TransferService service;

	public FileDownloaderImpl(UploadRecordDb recorder, TransferService service) {
		this.recorder = recorder;
		this.service = service;
	}

	@Override
	public File download(String remotePath, int rev, File file, boolean rename, ProgressListener listener) {
		TransferSession session = service.openSession(remotePath, rev);
		DownloadInfo info = session.getInfo();
		File part = new File(file.getPath() + ".part");
		String key = "download:" + part.getAbsolutePath();
		if (!info.getRev().equals(recorder.get(key)) || part.length() > info.getSize())
			part.delete();
		if (part.getParentFile() != null)
			part.getParentFile().mkdirs();
		recorder.put(key, info.getRev());
		long offset = part.length();
		listener.setReceiveTotal(info.getSize());
		// the tracker counts from the part's length, so the reply's length adds up to the size
		ProgressListener tracker = new FileTrafficStats(listener).newTracker();
		tracker.setReceivePos(offset);
		if (offset < info.getSize())
			session.getListener().receive(part, offset, tracker);
		if (part.length() != info.getSize())
			throw new ClientRuntimeException(504001, "下载不完整 " + remotePath + ": "
					+ part.length() + "/" + info.getSize());
		recorder.remove(key);
		File target = rename ? freeName(file) : file;
		target.delete();
		if (!part.renameTo(target))
			throw new ClientRuntimeException(504002, "无法保存文件 " + target);
		return target;
	}

	/**
	 * The file itself when free, else "name(1).ext", "name(2).ext", ...
	 */
	private static File freeName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		File result = file;
		for (int i = 1; result.exists(); i++)
			result = new File(file.getParentFile(), base + "(" + i + ")" + ext);
		return result;
	}
}
