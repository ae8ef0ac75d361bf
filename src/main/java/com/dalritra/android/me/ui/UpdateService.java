/*
 * Downloads an update APK from the URL in the "updateUrl" extra and reports progress in one
 * status-bar notification. onCreate builds the notification, and onHandleIntent streams the file
 * to external storage on the IntentService worker thread. The worker sends progress, completion or
 * failure messages to a Handler on the main thread, which updates the shared builder and re-posts
 * it under id 1. On completion the notification becomes a tap-to-install action for the saved
 * file.
 */
package com.dalritra.android.me.ui;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.layout.NotificationBroadcastReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends IntentService {
	private static final String TAG = "UpdateService";
	protected static final int DOWNLOAD_COMPLETE = 1;
	protected static final int DOWNLOAD_FAIL = 2;
	/**
	 * Created while the service object is built on the main thread, so handleMessage runs there
	 * and touches builder and manager off the download thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				// Every notify uses id 1, so each update replaces the single progress notification
				// instead of adding another.
				builder.setProgress(100, msg.arg1, false);
				builder.setContentInfo(msg.arg1+"%");
				manager.notify(1, builder.build());
				break;
			case DOWNLOAD_COMPLETE:
				builder.setContentText("下载完成，点击安装");
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Points the install intent at the same external-storage file that onHandleIntent
				// writes; FLAG_ONE_SHOT lets the tap fire only once.
				i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"沃运营.apk")), "application/vnd.android.package-archive");
				PendingIntent p = PendingIntent.getActivity(UpdateService.this, 123, i, PendingIntent.FLAG_ONE_SHOT);
				builder.setContentIntent(p);
				AUTOCANCEL = true;
				manager.notify(1, builder.build());
				stopSelf();
				break;
			case DOWNLOAD_FAIL:
				builder.setContentText("下载失败，请稍后再试");
				// Passing 0 as the maximum removes the progress bar from the failed notification.
				builder.setProgress(0, 0, false);
				manager.notify(1, builder.build());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Passing null as the name leaves the worker thread without an explicit name.
	 */
	public UpdateService() {
		super(null);
	}

	public UpdateService(String name) {
		super(name);
	}

	private NotificationManager manager;
	private NotificationCompat.Builder builder;
	private static final int UPDATE_PROGRESS = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this);
		builder.setAutoCancel(true);
		builder.setDeleteIntent(getDeleteIntent());
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setTicker("沃运营版本升级");
		builder.setProgress(100, 0, false);
		builder.setContentInfo("0%");

		// The initial 0% notification appears as soon as the service is created, before the
		// download begins.
		manager.notify(1, builder.build());
	}
	/**
	 * Swiping the notification away sends a "notification_cancelled" broadcast to
	 * NotificationBroadcastReceiver; FLAG_CANCEL_CURRENT replaces any earlier intent.
	 */
	protected PendingIntent getDeleteIntent() {
		Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
		intent.setAction("notification_cancelled");
		return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "onHandleIntent"+intent.getStringExtra("updateUrl"));
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(intent.getStringExtra("updateUrl"));
		try {
			HttpResponse response = client.execute(httpGet);
			
			// A non-200 status is turned into an IOException so it ends in the same failure
			// notification as network and file errors.
			if (response.getStatusLine().getStatusCode() != 200)
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			InputStream inputStream = response.getEntity().getContent();
			//获取内容的长度，（下载文件的大小）
			long fileLength = response.getEntity().getContentLength();
			File file = new File(Environment.getExternalStorageDirectory(),"沃运营.apk");
			FileOutputStream out = new FileOutputStream(file);
			byte[] b = new byte[1024];
			int len ;
			int total = 0;
			while((len = inputStream.read(b)) != -1){
				try {
					// Each 1024-byte chunk waits 20 ms, which limits progress messages to about 50
					// per second.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				total += len;
				//计算下载百分比
				int progress = (int) (((float)total/fileLength) * 100);
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_PROGRESS;
				msg.arg1 = progress;
				handler.sendMessage(msg);
				out.write(b, 0, len);
			}
			//下载完成
			handler.sendEmptyMessage(DOWNLOAD_COMPLETE);
			out.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DOWNLOAD_FAIL);
		}catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DOWNLOAD_FAIL);
		}
	}
	private static boolean AUTOCANCEL = false;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
