/*
 * The file is read once in chunks of TransferConfig.BLOCK_SIZE. Each chunk feeds both a running
 * whole-file SHA-1 and a fresh SHA-1 for that block, and both are hex-encoded. KssUploader cuts
 * files with the same readBlock, so its blocks line up with the hashes made here.
 */
package cn.sybedor.android.transfer.kss;

import cn.sybedor.android.report.ReportLog;
import cn.sybedor.android.transfer.TransferConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class KssParser {

	/**
	 * Reads the file once and hashes it block by block; null when it cannot be read.
	 */
	public static KssInfo parse(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest whole = MessageDigest.getInstance("SHA-1");
			List<String> blocks = new ArrayList<String>();
			byte[] buffer = new byte[TransferConfig.BLOCK_SIZE];
			long size = 0;
			int n;
			// readBlock fills the buffer unless the stream ends, so only the last block can be
			// short; an empty file gives size 0 and no blocks.
			while ((n = readBlock(in, buffer)) > 0) {
				whole.update(buffer, 0, n);
				// A new digest for each block keeps each hash limited to that block's n bytes.
				MessageDigest block = MessageDigest.getInstance("SHA-1");
				block.update(buffer, 0, n);
				blocks.add(toHex(block.digest()));
				size += n;
			}
			return new KssInfo(size, toHex(whole.digest()), blocks.toArray(new String[blocks.size()]));
		} catch (IOException e) {
			ReportLog.warn("KssParser", "Failed to read " + file, e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing was written
				}
			}
		}
	}

	/**
	 * Fills the buffer as far as the stream goes; the count read, 0 at the end.
	 */
	static int readBlock(InputStream in, byte[] buffer) throws IOException {
		int total = 0;
		int n;
		// A read may return fewer bytes than asked for, so the loop goes on until the buffer is
		// full or read returns -1.
		while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0)
			total += n;
		return total;
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
