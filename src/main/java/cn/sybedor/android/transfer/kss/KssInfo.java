package cn.sybedor.android.transfer.kss;

/**
 * A file cut into blocks of TransferConfig.BLOCK_SIZE: its size, the SHA-1 of the whole file,
 * and the SHA-1 of each block.
 */
public class KssInfo {

	private final long size;
	private final String hash;
	private final String[] blockHashes;

	public KssInfo(long size, String hash, String[] blockHashes) {
		this.size = size;
		this.hash = hash;
		this.blockHashes = blockHashes;
	}

	public long getSize() {
		return size;
	}

	public String getHash() {
		return hash;
	}

	public int getBlockCount() {
		return blockHashes.length;
	}

	public String getBlockHash(int index) {
		return blockHashes[index];
	}
}
