/*
 * Encrypts bytes as they are written, using a symmetric cipher keyed from the stored password, and
 * queues the ciphertext in an internal array that read drains from the front. write and read are
 * synchronized and share that array and its fill count. reset and seek rebuild the cipher from the
 * key and drop queued bytes, and seek then moves the cipher to the given position.
 */
package cn.sybedor.android.transfer;

import cn.sybedor.android.traffic.StreamCipher;
import cn.sybedor.android.util.SymmetricCipher;

import java.security.InvalidKeyException;

public class BufferedCipher implements StreamCipher {
	
	private final SymmetricCipher cipher;

	private final byte[] key;
	private int bufferLength = 0;
	private byte[] buffer;

	public BufferedCipher(byte[] password) throws InvalidKeyException {
		// 初始化密钥
		key = password;
		cipher = new SymmetricCipher();
		cipher.init(password);
		buffer = new byte[0x2000];
	}

	private BufferedCipher copy() {
		BufferedCipher instance = null;
		try {
			instance = new BufferedCipher(key);
		} catch (InvalidKeyException e) {
		}
		return instance;
	}

	@Override
	public void reset() {
		try {
			cipher.init(key);
			bufferLength = 0;
		} catch (InvalidKeyException e) {
		}
	}

	@Override
	public void seek(long dst) {
		try {
			cipher.init(key);
			bufferLength = 0;
			cipher.seek(dst);
		} catch (InvalidKeyException e) {
		}
	}

	@Override
	public synchronized void write(byte[] in, int offset, int length) {
		// 如果buffer太小，增加为两倍
		int needed = bufferLength + length;
		// The buffer doubles until the pending data fits, e.g. 8192 bytes holding 8000 plus a
		// 1000-byte write needs 9000 and becomes 16384; only the first bufferLength bytes are
		// carried over.
		if (needed > buffer.length) {
			byte[] temp = buffer;
			int bufSize = temp.length << 1;
			while (needed > bufSize)
				bufSize <<= 1;
			buffer = new byte[bufSize];
			System.arraycopy(temp, 0, buffer, 0, bufferLength);
		}

		// Encrypts in place, so the caller's array is overwritten from offset on.
		cipher.process(in, offset, length, in, offset);
		System.arraycopy(in, offset, buffer, bufferLength, length);
		bufferLength = needed;
	}

	@Override
	public synchronized int read(byte[] out, int offset, int length) {
		int result = 0;
		if (bufferLength > 0) {
			// At most the queued count, the requested length and the room left in out is copied;
			// any rest is shifted to index 0 so the next read continues from there.
			result = Math.min(bufferLength, length);
			int limit = out.length - offset;
			result = Math.min(result, limit);
			System.arraycopy(buffer, 0, out, offset, result);
			int left = bufferLength - result;
			if (left > 0)
				System.arraycopy(buffer, result, buffer, 0, left);
			bufferLength = left;
		}
		return result;
	}

	@Override
	public boolean canSeek() {
		return true;
	}

	@Override
	public void clear() {
		bufferLength = 0;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public int remaining() {
		return Math.max(0x2000 - bufferLength, 0);
	}

	@Override
	public boolean keepsLength() {
		return true;
	}

}
