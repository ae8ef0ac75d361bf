/*
 * Android Application base that owns one AndroidUltraApplication, which a subclass factory builds.
 * It starts JPush in onCreate and closes that object when the process terminates.
 */
package com.dalritra.android;

import android.app.Application;
import android.content.res.Configuration;

import cn.jpush.android.api.JPushInterface;

public abstract class UltraApplocationWapper extends Application {
	AndroidUltraApplication mApp;

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = createAndroidUltraApplication();
		JPushInterface.setDebugMode(true); 	// 设置开启日志
		JPushInterface.init(this);     		// 初始化 JPush
	}

	public abstract AndroidUltraApplication createAndroidUltraApplication();

	/**
	 * Synchronized on this, so a caller arriving before onCreate still gets exactly one instance.
	 * onTerminate locks the same monitor before it closes that instance.
	 */
	public synchronized AndroidUltraApplication getApp() {
		if (mApp == null) {
			mApp = createAndroidUltraApplication();
		}
		return mApp;

	}

	@Override
	public void onTerminate() {
		synchronized (this) {
			if (mApp != null)
				mApp.close();
		}
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
