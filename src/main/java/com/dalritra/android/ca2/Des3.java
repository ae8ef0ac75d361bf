/*
 * Decrypts a CA response by Base64-decoding the text, decrypting it with Triple DES (ECB, PKCS5
 * padding) under a fixed key, and reading the bytes back as UTF-8. A wrong key or bad padding
 * makes doFinal throw, and the exception passes to the caller.
 */
package com.dalritra.android.ca2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密CA返回的报文：Base64，再用3DES解密
 */
public class Des3 {
	private static final String SECRET_KEY = "UEx3NEG5TZXlh0GTSkeagHg8";

	public static String decode(String encryptText) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "DESede"));
		return new String(cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT)), "UTF-8");
	}
}
