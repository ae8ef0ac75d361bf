/*
 * Hashes UTF-8 text with MD5 and returns lowercase hex cut to 30 of its 32 digits.
 */
package com.dalritra.android.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字符串MD5的十六进制小写形式，取前30位
	 */
	public static String getMD5_30(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte such as -1 print as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.substring(0, 30);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
