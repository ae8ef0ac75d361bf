/*
 * Blocking HTTP helpers. open applies 8-second connect and read timeouts, getMsg and postMsg send
 * the request, and read turns a 200 response into a UTF-8 string while throwing for any other
 * code. getData builds the form body that postMsg sends. Each connection is disconnected in a
 * finally block, also when reading fails.
 */
package com.dalritra.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步HTTP请求，返回UTF-8文本；非200或网络异常时抛出异常
 */
public class HttpUtil {
	private static final int TIMEOUT = 8000;

	public static String getMsg(String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	public static String postMsg(String data, String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body is sent as UTF-8 to match the charset declared in the header.
			out.write(data.getBytes("UTF-8"));
			out.close();
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 拼成 k=v&k=v，键和值都做URL编码，值为null时为空
	 */
	public static String getData(Map<String, String> data) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the map's iteration order: a="x y" then b=null gives a=x+y&b=, and an
			// empty map gives an empty string.
			for (Map.Entry<String, String> entry : data.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null)
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// Any code other than 200, including other 2xx codes, aborts with a message such as HTTP
		// 404.
		if (code != 200)
			throw new Exception("HTTP " + code);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		// The body is decoded only after all chunks are joined, so a multi-byte character split
		// across two 4096-byte reads stays intact.
		return new String(out.toByteArray(), "UTF-8");
	}
}
