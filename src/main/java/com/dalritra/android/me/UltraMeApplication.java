/*
 * Application object that builds the Config and the managers once, at construction; it passes
 * itself to the managers that need the context, the worker threads or the other managers. init()
 * sets the initialised flag on a worker thread and then notifies the registered InitListener, if
 * there is one, on that same thread, so a listener that touches views must post to the UI thread.
 * closeApp() closes the token, session and polling managers for logout. The version manager holds
 * no state and is not closed.
 */
package com.dalritra.android.me;

import android.content.Context;

import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.me.app.AppMessagePollManager;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.VersionManager;

/**
 * 应用对象：创建并持有各个管理器
 */
public class UltraMeApplication extends AndroidUltraApplication {
	private Config mConfig;
	private TokenManager mTokenManager;
	private AppSessionManager mAppSessionManager;
	private AppMessagePollManager mAppMessagePollManager;
	private VersionManager mVersionManager;

	/**
	 * Volatile because the worker thread in init writes it while other threads read it through
	 * isInited.
	 */
	private volatile boolean mInited = false;
	private volatile InitListener mInitListener;
	private int mCloseState;

	public UltraMeApplication(Context context) {
		super(context);
		mConfig = new Config(context);
		mTokenManager = new TokenManager(this);
		mAppSessionManager = new AppSessionManager(this);
		mAppMessagePollManager = new AppMessagePollManager(this);
		mVersionManager = new VersionManager();
	}

	public Config getConfig() {
		return mConfig;
	}

	public TokenManager getTokenManager() {
		return mTokenManager;
	}

	public AppSessionManager getAppSessionManager() {
		return mAppSessionManager;
	}

	public AppMessagePollManager getAppMessagePollManager() {
		return mAppMessagePollManager;
	}

	public VersionManager getVersionManager() {
		return mVersionManager;
	}

	public boolean isInited() {
		return mInited;
	}

	/**
	 * A listener set after init has already run gets no callback, so callers should check isInited
	 * as well.
	 */
	public void setInitListener(InitListener listener) {
		mInitListener = listener;
	}

	/**
	 * 在后台线程初始化，完成后通知监听器
	 */
	public void init() {
		runOnOtherThread(new Runnable() {
			@Override
			public void run() {
				mInited = true;
				// Reads the volatile field once into a local, so a concurrent
				// setInitListener(null) cannot clear it between the null check and the call.
				InitListener listener = mInitListener;
				if (listener != null)
					listener.onInitSuccess();
			}
		});
	}

	/**
	 * 没有企业通讯录要等待，返回false
	 */
	public boolean startLoadEnterpriseBook() {
		return false;
	}

	/**
	 * 退出登录：关闭各个管理器（清除根票据、停止轮询）
	 */
	public void closeApp() {
		mTokenManager.close();
		mAppSessionManager.close();
		mAppMessagePollManager.close();
	}

	public void setCloseState(int state) {
		mCloseState = state;
	}

	public interface InitListener {
		public void onInitSuccess();

		public void onCacheCleanSuccess();
	}
}
