package cn.sybedor.android.transfer.kss;

import cn.sybedor.android.sdk.exception.ClientRuntimeException;
import cn.sybedor.android.sdk.response.MsgResponseHandler;
import cn.sybedor.android.traffic.CountingHttpEntity;
import cn.sybedor.android.traffic.HttpReply;
import cn.sybedor.android.traffic.ProgressListener;
import cn.sybedor.android.traffic.UploadRecordDb;
import cn.sybedor.android.traffic.httpclient.CurlHttpClient;
import cn.sybedor.android.transfer.FileTrafficStats;
import cn.sybedor.android.transfer.KssTask;
import cn.sybedor.android.transfer.RepeatableInputStreamEntity;
import cn.sybedor.android.transfer.TransferConfig;
import cn.sybedor.android.transfer.TransferInfo;
import cn.sybedor.android.transfer.TransferManagerImpl;
import cn.sybedor.android.transfer.TransferService;
import cn.sybedor.android.transfer.Uploader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;

/**
 * Sends the blocks the cloud store does not hold yet, recording each one sent, so an upload
 * broken off goes on where it stopped. The file id of the task is the remote path.
 */
public class KssUploader implements Uploader {

	private final TransferManagerImpl manager;
	private final TransferService service;
	/**
	 * Block addresses carry their own upload ticket, so blocks go without the session's keys.
	 */
	private final CurlHttpClient client = new CurlHttpClient(null);

	public KssUploader(UploadRecordDb recorder, TransferManagerImpl manager, TransferService service) {
		// the resume record of an upload is kept by the manager, the recorder is not needed here
		this.manager = manager;
		this.service = service;
	}

	@Override
	public KssTask upload(File file, String path, ProgressListener listener, int id, KssInfo kssInfo) {
		if (kssInfo == null)
			throw new ClientRuntimeException(501004, "无法读取文件 " + file);
		KssTask saved = manager.getKss(id);
		// every block was sent before, only the commit is left
		if (saved != null && !saved.state.isUnfinished())
			return saved;
		TransferInfo info = service.createInfo(kssInfo, kssInfo.getSize(),
				saved == null ? "" : saved.state.getRev());
		KssState state = info.getState();
		listener.setSendTotal(kssInfo.getSize());
		FileTrafficStats stats = new FileTrafficStats(listener);
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[TransferConfig.BLOCK_SIZE];
			for (int i = 0; i < state.getBlockCount(); i++) {
				int n = KssParser.readBlock(in, buffer);
				if (state.isDone(i)) {
					listener.sended(n);
					continue;
				}
				// an interrupted upload stops between blocks; the manager ends it, the record stays
				if (Thread.currentThread().isInterrupted())
					break;
				sendBlock(info.getPath(), i, buffer, n, stats.newTracker());
				state.setDone(i);
				manager.saveKss(id, new KssTask(kssInfo, path, state), kssInfo.getSize());
			}
		} catch (IOException e) {
			throw new ClientRuntimeException(504110, "上传失败 " + path + ": " + e, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// only read from
				}
			}
		}
		return new KssTask(kssInfo, path, state);
	}

	private void sendBlock(String url, int index, byte[] data, int length,
			ProgressListener tracker) throws IOException {
		HttpPost post = new HttpPost(url + (url.indexOf('?') < 0 ? "?" : "&") + "index=" + index);
		post.setEntity(new CountingHttpEntity(new RepeatableInputStreamEntity(
				new ByteArrayInputStream(data, 0, length), length), null, tracker, true));
		HttpReply response = client.send(post);
		try {
			new MsgResponseHandler(false).checkResponse(response, false);
		} finally {
			response.release();
		}
	}
}
