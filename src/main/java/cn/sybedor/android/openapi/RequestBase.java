package cn.sybedor.android.openapi;

/**
 * What a transfer task works on: the remote name to download or the local file name to upload.
 * The API is fetched from the manager only when the task runs, off the caller's thread.
 */
public class RequestBase {

	private final String remotePath;
	private final String filePath;
	private final SybeDorManager manager;

	RequestBase(String remotePath, String filePath, SybeDorManager manager) {
		this.remotePath = remotePath;
		this.filePath = filePath;
		this.manager = manager;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public SybedorAPI getApi() {
		return manager.getApi();
	}
}
