/*
 * Holds a command number and a string payload, keeping the payload AES-encrypted as a lowercase
 * hex string from construction until the first getData call. The constructor encrypts through
 * init, which builds the key and cipher lazily. getData decrypts once, stores the plain text back
 * in mData and returns that on later calls. Key, cipher and the decrypted flag are transient, so
 * only mCommand and mData are serialized.
 */
package kr.nordedor.android.omok.data;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Data implements Serializable {
	public final static transient String DELIMETER = "|";
	private final static transient String KEY = "KEY_PLACEHOLDER";
	private static final long serialVersionUID = 5099486413612666334L;
	private transient boolean mIsDecrypted = false;
	private transient Key mKey = null;
	private transient Cipher mCipher = null;
	public int mCommand = 0;
	private String mData = null;

	public Data(int command, String data) {
		mCommand = command;
		mData = encrypt(data);
	}

	/**
	 * Any failure inside decrypt, including a null mData, yields null. The flag is still set, so
	 * decryption is not tried again.
	 */
	public synchronized String getData() {
		if (mIsDecrypted == false) {
			mData = decrypt(mData);
			mIsDecrypted = true;
		}
		return mData;
	}

	// ///////////////////////////////////////////////////////////////////////
	// AES
	// ///////////////////////////////////////////////////////////////////////

	private synchronized Key getKey(String key) {
		// AES 키 설정
		byte[] k = new byte[16];
		byte[] b = key.getBytes();
		int len = b.length;
		if (len >= 16) {
			System.arraycopy(b, 0, k, 0, 16);
		} else {
			System.arraycopy(b, 0, k, 0, len);
		}
		return new SecretKeySpec(k, "AES");
	}

	private synchronized void init() {
		// AES 초기화
		if (mKey == null) {
			mKey = getKey(KEY);
		}
		if (mCipher == null) {
			try {
				// 가장 기본적인 모드로, 같은 평문은 동일한 암호문 도출
				mCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			} catch (final NoSuchAlgorithmException e) {

			} catch (final NoSuchPaddingException e) {

			}
		}
	}

	/**
	 * Returns null for null input, or when the cipher cannot be created, initialised or finished.
	 */
	private synchronized String encrypt(String sharingData) {
		if (sharingData != null) {
			init();
			if (mCipher != null) {
				try {
					mCipher.init(Cipher.ENCRYPT_MODE, mKey);
				} catch (final InvalidKeyException invalidKeyException) {

				}
				try {
					// getBytes here and new String in decrypt both use the platform default
					// charset, so text round-trips only when both run with the same default.
					final byte[] encrypted = mCipher.doFinal(sharingData.getBytes());
					return toHexString(encrypted);
				} catch (final IllegalBlockSizeException illegalBlockSizeException) {

				} catch (final BadPaddingException bte) {

				}
			}
		}
		return null;
	}

	private synchronized String decrypt(String sharingData) {
		if (sharingData != null) {
			init();
			if (mCipher != null) {
				try {
					mCipher.init(Cipher.DECRYPT_MODE, mKey);
				} catch (final InvalidKeyException invalidKeyException) {

				}
				try {
					final byte[] decrypted = mCipher.doFinal(fromHexString(sharingData));
					return new String(decrypted);
				} catch (final IllegalBlockSizeException illegalBlockSizeException) {

				} catch (final BadPaddingException bte) {

				}
			}
		}
		return null;
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. For example, byte -1 becomes
	 * n = 255 and gives "ff", and byte 10 gives "0a".
	 */
	private synchronized String toHexString(byte data[]) {
		if (data == null) {
			return null;
		}
		StringBuffer result = new StringBuffer();
		for (byte b : data) {
			int n = b;
			if (n < 0) {
				n += 256;
			}
			int i = (n & 240) >> 4;
			result.append(Integer.toString(i, 16));
			i = n & 15;
			result.append(Integer.toString(i, 16));
		}
		return result.toString();
	}

	/**
	 * Expects an even-length string as written by toHexString and reads it back in pairs. For
	 * example, "ff" gives (15 << 4) + 15 = 255, stored as byte -1.
	 */
	private synchronized byte[] fromHexString(String value) {
		int len = value.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(value.charAt(i), 16) << 4) + Character.digit(value.charAt(i + 1), 16));
		}
		return data;
	}

}
