/*
 * Encrypts a string with AES using a fixed key. The ciphertext bytes are written as lowercase hex,
 * and decrypt reverses both steps. Either method builds a fresh Cipher per call, so one instance
 * can be shared across threads.
 */
package com.lorberex.beautifultv.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加解密：AES/ECB/PKCS5Padding，密文为小写十六进制（可直接放进 URL）。
 * 服务端使用同一个 KEY。
 */
public class AES {

	/** 16 字节密钥，与服务端一致 */
	public static final String KEY = "BeautifulTvKey16";

	/**
	 * ECB mode needs no IV; PKCS5 padding fills the input to a multiple of 16 bytes.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public String encrypt(String content) {
		if (content == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The key bytes come from the UTF-8 encoding of KEY, and the key size comes from that
			// byte length.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Two hex digits per byte. A 5-byte input pads to one 16-byte block, which gives
				// 32 characters, and the output length is always a multiple of 32.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Encryption failures are thrown as unchecked exceptions, unlike decrypt.
			throw new RuntimeException(e);
		}
	}

	/** 解密失败返回 "" */
	public String decrypt(String hex) {
		try {
			// Each pair of hex characters becomes one byte; an odd final character is dropped.
			// Null input, bad hex or a padding error all reach the catch and return "".
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(bytes), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
