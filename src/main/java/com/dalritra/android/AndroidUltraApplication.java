/*
 * Holds the application Context, a Handler bound to the main looper and a cached thread pool, so
 * screens and managers can post work to the UI thread or to background threads through one object.
 * close() shuts the pool down, and later runOnOtherThread calls are then rejected by the executor.
 */
package com.dalritra.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用对象的基类：持有Application的Context、主线程Handler和后台工作线程
 */
public class AndroidUltraApplication implements Closeable {
	private Context mContext;
	private Handler mHandler;
	private ExecutorService mWorker;

	public AndroidUltraApplication(Context context) {
		mContext = context;
		// Looper.getMainLooper() ties posted runnables to the UI thread, whichever thread builds
		// this object.
		mHandler = new Handler(Looper.getMainLooper());
		mWorker = Executors.newCachedThreadPool();
	}

	public Context getContext() {
		return mContext;
	}

	public void runOnOtherThread(Runnable runnable) {
		mWorker.execute(runnable);
	}

	public void runOnUiThread(Runnable runnable) {
		mHandler.post(runnable);
	}

	@Override
	public void close() {
		mWorker.shutdown();
	}
}
