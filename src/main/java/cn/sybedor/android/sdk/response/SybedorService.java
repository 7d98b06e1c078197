package cn.sybedor.android.sdk.response;

import cn.sybedor.android.ResponseUtils;
import cn.sybedor.android.openapi.session.AbstractSession;
import cn.sybedor.android.sdk.exception.ClientException;
import cn.sybedor.android.sdk.exception.ClientRuntimeException;
import cn.sybedor.android.traffic.CountingHttpEntity;
import cn.sybedor.android.traffic.HttpReply;
import cn.sybedor.android.traffic.ProgressListener;
import cn.sybedor.android.traffic.httpclient.CurlHttpClient;
import cn.sybedor.android.transfer.TransferInfo;
import cn.sybedor.android.transfer.TransferService;
import cn.sybedor.android.transfer.TransferSession;
import cn.sybedor.android.transfer.file.DownloadInfo;
import cn.sybedor.android.transfer.file.TransferListener;
import cn.sybedor.android.transfer.kss.KssInfo;
import cn.sybedor.android.transfer.kss.KssState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * The cloud store's API, with the session's keys on every call: folders, metadata, and the KSS
 * block transfer (request an upload, commit it, request a download). Replies are JSON with
 * "msg":"OK" on success.
 */
public class SybedorService implements TransferService {

	private volatile AbstractSession session;
	private final CurlHttpClient client;

	public SybedorService(AbstractSession session, CurlHttpClient client) {
		this.session = session;
		this.client = client;
	}

	public void setSession(AbstractSession session) {
		this.session = session;
	}

	public Map<String, Object> get(String url, List<NameValuePair> params) throws InterruptedException {
		return call(new HttpGet(withAuth(url, params)));
	}

	/**
	 * The keys go in the address, the parameters in the form body.
	 */
	public Map<String, Object> post(String url, List<NameValuePair> params) throws InterruptedException {
		HttpPost post = new HttpPost(withAuth(url, new ArrayList<NameValuePair>()));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return call(post);
	}

	private String withAuth(String url, List<NameValuePair> params) {
		List<NameValuePair> all = new ArrayList<NameValuePair>(params);
		session.addAuthParams(all);
		return url + "?" + URLEncodedUtils.format(all, "UTF-8");
	}

	private Map<String, Object> call(HttpUriRequest request) throws InterruptedException {
		HttpReply response;
		try {
			response = client.send(request);
		} catch (IOException e) {
			throw new ClientRuntimeException(504110, "无法连接云存储 " + request.getURI().getHost() + ": " + e, e);
		}
		try {
			new MsgResponseHandler(false).checkResponse(response, false);
			return ResponseUtils.readMap(response);
		} finally {
			response.release();
		}
	}

	public static List<NameValuePair> params(String... pairs) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2)
			list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		return list;
	}

	/**
	 * Asks where the file's data can be fetched; rev below 0 means the latest revision.
	 */
	@Override
	public TransferSession openSession(String remotePath, int rev) {
		List<NameValuePair> form = params("path", remotePath);
		if (rev >= 0)
			form.add(new BasicNameValuePair("rev", String.valueOf(rev)));
		final Map<String, Object> reply = postUninterrupted(ApiUrls.REQUEST_DOWNLOAD_KSS_URL, form);
		final DownloadInfo info = new DownloadInfo(
				((Number) reply.get("size")).longValue(), String.valueOf(reply.get("rev")));
		final String url = String.valueOf(reply.get("url"));
		return new TransferSession() {
			@Override
			public DownloadInfo getInfo() {
				return info;
			}

			@Override
			public TransferListener getListener() {
				return new TransferListener() {
					@Override
					public void receive(File target, long offset, ProgressListener listener) {
						fetch(url, target, offset, listener);
					}
				};
			}
		};
	}

	/**
	 * GETs the data address (it carries its own ticket) from offset on and appends it to target.
	 */
	private void fetch(String url, File target, long offset, ProgressListener listener) {
		HttpGet get = new HttpGet(url);
		if (offset > 0)
			get.addHeader("Range", "bytes=" + offset + "-");
		HttpReply response = null;
		OutputStream out = null;
		try {
			response = client.send(get);
			new SessionResponseHandler().checkResponse(response, offset > 0);
			// a full reply to a range request starts over
			boolean append = offset > 0 && response.getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT;
			if (!append)
				listener.setReceivePos(0);
			InputStream in = new CountingHttpEntity(response.getEntity(), null, listener, false).getContent();
			out = new FileOutputStream(target, append);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} catch (IOException e) {
			throw new ClientRuntimeException(504110, "下载中断 " + get.getURI().getPath() + ": " + e, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// the part is checked by its length
				}
			}
			if (response != null)
				response.release();
		}
	}

	/**
	 * Tells the store the file's blocks; the reply names the upload (rev), the address its blocks
	 * go to and the blocks it already holds. A rev from a broken upload asks to go on with it.
	 */
	@Override
	public TransferInfo createInfo(final KssInfo kss, long size, String rev) {
		StringBuilder blocks = new StringBuilder();
		for (int i = 0; i < kss.getBlockCount(); i++)
			blocks.append(i == 0 ? "" : ",").append(kss.getBlockHash(i));
		Map<String, Object> reply = postUninterrupted(ApiUrls.REQUEST_UPLOAD_KSS_URL, params("hash", kss.getHash(),
				"size", String.valueOf(size), "blocks", blocks.toString(), "rev", rev == null ? "" : rev));
		boolean[] done = new boolean[kss.getBlockCount()];
		Object stored = reply.get("stored");
		if (stored instanceof List) {
			for (Object index : (List<?>) stored)
				done[((Number) index).intValue()] = true;
		}
		final KssState state = new KssState(String.valueOf(reply.get("rev")), done);
		final String url = String.valueOf(reply.get("url"));
		return new TransferInfo() {
			@Override
			public KssState getState() {
				return state;
			}

			@Override
			public String getHash() {
				return kss.getHash();
			}

			@Override
			public String getPath() {
				return url;
			}
		};
	}

	/**
	 * Commits an upload whose blocks are all sent as the file at fileId, the remote path.
	 */
	@Override
	public void register(String fileId, String rev) {
		postUninterrupted(ApiUrls.COMMIT_KSS_URL, params("path", fileId, "rev", rev));
	}

	@Override
	public String getName() {
		AbstractSession s = session;
		return "kss:" + (s.getAccessTokenPair() == null ? "" : s.getAccessTokenPair().key);
	}

	/**
	 * For the TransferService calls, which declare no checked exceptions: an interruption is
	 * thrown on undeclared.
	 */
	private Map<String, Object> postUninterrupted(String url, List<NameValuePair> params) {
		try {
			Map<String, Object> reply = post(url, params);
			if (reply == null)
				throw new ClientException(501003, "Empty reply from " + url);
			return reply;
		} catch (InterruptedException e) {
			throw rethrow(e);
		}
	}

	@SuppressWarnings({"unchecked"})
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
