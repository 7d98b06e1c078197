package cn.sybedor.android.transfer.file;

/**
 * What the cloud store told about a file to download: its size and revision.
 */
public class DownloadInfo {

	private final long size;
	private final String rev;

	public DownloadInfo(long size, String rev) {
		this.size = size;
		this.rev = rev;
	}

	public long getSize() {
		return size;
	}

	public String getRev() {
		return rev;
	}
}
