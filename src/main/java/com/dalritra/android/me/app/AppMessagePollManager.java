/*
 * Runs a single-threaded scheduler that asks the session manager to reload the access channel list
 * every five minutes. The first reload comes five minutes after startPollService.
 */
package com.dalritra.android.me.app;

import android.content.Context;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.UltraMeApplication;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 每五分钟从网络重新加载一次访问通道列表，直到 close()
 */
public class AppMessagePollManager implements Closeable {
	private static final long POLL_MINUTES = 5;

	private UltraMeApplication mApp;
	private ScheduledExecutorService poller;

	public AppMessagePollManager(UltraMeApplication app) {
		this.mApp = app;
	}

	public synchronized void startPollService(Context context) {
		// Repeated starts are ignored while a poller exists; once close() sets it to null, the
		// next start creates a fresh scheduler.
		if (poller != null)
			return;
		poller = Executors.newSingleThreadScheduledExecutor();
		poller.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				mApp.getAppSessionManager().loadAppServiceListFromNet();
			}
		}, POLL_MINUTES, POLL_MINUTES, TimeUnit.MINUTES);
	}

	@Override
	public synchronized void close() {
		if (poller != null) {
			// shutdownNow cancels the periodic task, but a reload already handed to the app's
			// worker pool still runs.
			poller.shutdownNow();
			poller = null;
		}
	}
}
