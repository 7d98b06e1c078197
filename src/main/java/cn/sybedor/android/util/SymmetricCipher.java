package cn.sybedor.android.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in counter mode keyed by the MD5 of a password: output is as long as input, and any
 * position of the stream can be reached with seek.
 */
public class SymmetricCipher {

	private SecretKeySpec key;
	private Cipher cipher;

	public void init(byte[] password) throws InvalidKeyException {
		if (password == null || password.length == 0)
			throw new InvalidKeyException("Empty password");
		try {
			key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(password), "AES");
		} catch (Exception e) {
			throw new InvalidKeyException(e);
		}
		seek(0);
	}

	/**
	 * Moves the key stream to byte position pos.
	 */
	public void seek(long pos) {
		byte[] iv = new byte[16];
		long block = pos / 16;
		for (int i = 15; i >= 8; i--) {
			iv[i] = (byte) block;
			block >>>= 8;
		}
		try {
			cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		int skip = (int) (pos % 16);
		if (skip > 0)
			cipher.update(new byte[skip]);
	}

	public void process(byte[] in, int inOff, int len, byte[] out, int outOff) {
		try {
			cipher.update(in, inOff, len, out, outOff);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
