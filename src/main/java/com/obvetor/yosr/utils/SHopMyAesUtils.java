/*
 * Builds a fresh AES cipher for every encrypt or decrypt call from the key and iv strings, so no
 * Cipher is shared between calls.
 */
package com.obvetor.yosr.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密解密. The key is the bytes of skey in the given charset (16, 24 or 32 of
 * them) and the iv the bytes of a 16-character string; the cipher text travels as Base64.
 */
public class SHopMyAesUtils {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static String encrypt(String content, String charset, String key, String iv) throws Exception {
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, charset, key, iv);
		// The charset is used for content, key and iv alike; in UTF-8 a non-ASCII character takes
		// several bytes, so the lengths count bytes, not characters.
		byte[] encrypted = cipher.doFinal(content.getBytes(charset));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String decrypt(String content, String charset, String key, String iv) throws Exception {
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, charset, key, iv);
		// Input must be Base64 without line breaks, as encrypt writes it; a wrong key or iv makes
		// doFinal throw or return different text.
		byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
		return new String(decrypted, charset);
	}

	private static Cipher cipher(int mode, String charset, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key.getBytes(charset), "AES"),
				new IvParameterSpec(iv.getBytes(charset)));
		return cipher;
	}
}
