package cn.sybedor.android.transfer;

public interface TransferConfig {
	
	/**
	 * Both operands are equal, so this is 4 MiB, 4194304 bytes.
	 */
	public static final int BLOCK_SIZE = Math.min(4 * 1024 * 1024, 4 * 1024 * 1024);
}
