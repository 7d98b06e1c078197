package cn.sybedor.android.openapi;

/**
 * Outcome of a transfer: the remote and local paths, and an error message, null on success.
 */
public class ResultBase {

	private String remotePath;
	private String filePath;
	private String errorMsg;

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
