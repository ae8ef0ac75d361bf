/*
 * Small HTTP helpers. `sendGet` runs a GET request on a new thread with 8-second connect and read
 * timeouts and reports the outcome through a Handler to a callback. `getMsg` delegates to the
 * shared `HttpUtil`. `getSubTokenCode` asks the CA service for a sub token, decrypts the reply
 * with `Des3` and returns the sub token only when the state is 0.
 */
package com.dalritra.android.me.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalritra.android.ca2.Des3;
import com.dalritra.android.me.Contants;
import com.dalritra.android.util.HttpUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * 网络请求
	 */
	public static void sendGet(final String url,final SuccessCallback successCallback){
		// Created on the calling thread, which therefore needs a Looper; the callback then runs on
		// that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (successCallback != null) {
						// Message 1 carries the response body as text.
						successCallback.onSuccess(msg.obj.toString());
					}
					break;
				case 2:
					//软件更新msg
					if (successCallback != null) {
						// Any non-200 status, protocol error or IO error reaches here, and the
						// callback receives the literal "2" rather than any attached text.
						successCallback.onSuccess("2");
					}
					break;
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet httpGet = new HttpGet(
						url);
				try {
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams,
							8000);
					HttpConnectionParams.setSoTimeout(httpParams,
							8000);

					HttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse httpResp = httpClient.execute(httpGet);
					if (httpResp.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResp
								.getEntity());
						Message msg = handler.obtainMessage();
						msg.obj = strResult;
						if (msg.obj != null) {
							handler.sendMessage(handler.obtainMessage(1,
									msg.obj));
						} else {
							// Message 0 has no case, so a null body produces no callback.
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(2);
					}
					// Reached only when no exception was thrown.
					httpClient.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				} catch (IOException e) {
					Message msg = handler.obtainMessage();
					// This text rides on message 2, but the handler ignores `obj` for that case.
					msg.obj = "您当前的网络状况不佳，无法检测版本升级";
					handler.sendMessage(handler.obtainMessage(2,
							msg.obj));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * GET请求，返回内容
	 */
	public static String getMsg(String url) throws Exception {
		return HttpUtil.getMsg(url);
	}

	/**
	 * 用根票据向CA取子票据；状态不为0或请求失败时返回null
	 */
	public static String getSubTokenCode(String appKey, String bootToken, Context context) {
		try {
			String result = getMsg("http://" + Contants.meServerIp + ":86/OpenCA/getSubToken?appKey=" + appKey
					+ "&bootToken=" + bootToken);
			JSONObject obj = new JSONObject(Des3.decode(result));
			// A non-numeric state throws; the exception is caught and null is returned.
			if (Integer.parseInt(obj.getString("state")) == 0)
				return obj.getString("subToken");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface SuccessCallback {
		public void onSuccess(String msg);

	}
}
