// Stand-in for xUtils 2: send() makes a real HTTP call with HttpURLConnection on a worker thread
// and answers the callback on the main looper.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Unlike xUtils, whose send returns a handler for cancelling, send here returns nothing and starts
 * one bare thread per call; only status 200 reaches onSuccess, its body read as UTF-8.
 */
public class HttpUtils {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final HttpException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static String request(HttpRequest.HttpMethod method, String url) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.getOutputStream().close();
			}
			int code = conn.getResponseCode();
			if (code != 200)
				throw new HttpException(code + " " + conn.getResponseMessage());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException(e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
