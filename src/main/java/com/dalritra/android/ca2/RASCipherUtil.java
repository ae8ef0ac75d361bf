/*
 * Encrypts a string with a fixed RSA public key, which is stored as Base64 X.509 data, using
 * PKCS#1 padding. The ciphertext comes back as lowercase hex, which needs no escaping in a URL.
 */
package com.dalritra.android.ca2;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用CA的公钥加密登录密码，结果为十六进制，可直接放在URL中
 */
public class RASCipherUtil {
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5BUR45bw0ANkm15cBCdzoihkFM3fzD90DHVALPJOmjAQuwyz/bgrF5Hlnhj8SP2D797xTgNXBB4/zwaEmoC9fZB7HhIdJ1Lb6v+Ie9Mc/748AK8AzMtWdKSgfhcFWQvTiKMZlkvS9Oek0DgLZdbWck2teUcJCsatlw9joNkMrtwIDAQAB";

	public static String RSA_android_publickey(String text) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 v1.5 padding caps the plaintext length below the key size in bytes, and text that
		// is too long makes doFinal throw.
		byte[] bytes = cipher.doFinal(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff maps a negative byte into 0..255, so -1 becomes ff rather than a
			// sign-extended value; %02x pads to two digits, so 10 becomes 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
