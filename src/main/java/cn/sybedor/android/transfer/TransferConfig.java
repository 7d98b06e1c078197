/*
 * Holds the block size constant that implementing classes inherit.
 */
package cn.sybedor.android.transfer;

public interface TransferConfig {
	
	/**
	 * 4 MiB, 4194304 bytes.
	 */
	public static final int BLOCK_SIZE = 4 * 1024 * 1024;
}
