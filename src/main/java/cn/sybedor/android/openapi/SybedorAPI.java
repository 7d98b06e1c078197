package cn.sybedor.android.openapi;

import android.content.Context;
import android.text.TextUtils;

import cn.sybedor.android.openapi.session.AbstractSession;
import cn.sybedor.android.sdk.exception.ClientException;
import cn.sybedor.android.sdk.exception.ClientRuntimeException;
import cn.sybedor.android.sdk.model.SybedorFile;
import cn.sybedor.android.sdk.response.ApiUrls;
import cn.sybedor.android.sdk.response.CommonHeaders;
import cn.sybedor.android.sdk.response.SybedorService;
import cn.sybedor.android.traffic.httpclient.CurlHttpClient;
import cn.sybedor.android.transfer.TransferManagerImpl;

import java.io.File;
import java.util.Map;

/**
 * The calls the app's transfer tasks make on the cloud store. Failures throw ClientException or
 * ClientRuntimeException, always with a message.
 */
public class SybedorAPI {

	private AbstractSession session;
	private final SybedorService service;
	private final TransferManagerImpl transfer;

	public SybedorAPI(Context context, AbstractSession session) {
		this.session = session;
		service = new SybedorService(session, new CurlHttpClient(new CommonHeaders(context)));
		transfer = new TransferManagerImpl(context, service);
	}

	public void setSession(AbstractSession session) {
		this.session = session;
		service.setSession(session);
	}

	/**
	 * Uploads the file to remotePath, resuming a broken upload of the same file.
	 */
	public void upload(File file, String remotePath, TransportListener listener)
			throws InterruptedException {
		checkSession();
		transfer.upload(file, remotePath, listener);
	}

	/**
	 * Downloads remotePath (rev "" for the latest) to localPath.
	 */
	public void download(String remotePath, String localPath, String rev, boolean rename,
			TransportListener listener) throws InterruptedException {
		checkSession();
		File file = transfer.download(remotePath, TextUtils.isEmpty(rev) ? -1 : Integer.parseInt(rev),
				new File(localPath), rename, listener);
		if (file == null)
			throw new ClientException(504003, "下载的文件不存在: " + localPath);
	}

	/**
	 * Creates the folder, and any missing folders above it.
	 */
	public void mkdirs(String path) throws InterruptedException {
		checkSession();
		service.post(ApiUrls.CREATE_FOLDER_URL, SybedorService.params("path", path));
	}

	public SybedorFile metadata(String path) throws InterruptedException {
		checkSession();
		Map<String, Object> reply = service.get(ApiUrls.METADATA_URL, SybedorService.params("path", path));
		if (reply == null)
			throw new ClientException(501003, "Empty metadata of " + path);
		return SybedorFile.fromMap(reply);
	}

	private void checkSession() {
		if (!session.isAuthorized())
			throw new ClientRuntimeException(401000, "尚未取得云存储密钥");
	}
}
