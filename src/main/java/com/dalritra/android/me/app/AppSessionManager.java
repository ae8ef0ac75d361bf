/*
 * Keeps the access channel list and the session's root ticket. The list lives in the volatile
 * appList and is cached as raw JSON in the appSession preferences; loadAppServiceListFromNet
 * fetches it on a worker thread, using a sub-ticket for the native app key, and reports the
 * outcome to the watchers on the UI thread. The root ticket is shared through the static
 * BaseApplication.tokenCode. hasBootToken fills that field from the preferences, and close()
 * clears both the field and the stored copy. proformAction turns an action into a browser Intent
 * or a sub-ticket Intent.
 */
package com.dalritra.android.me.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.dalritra.android.Closeable;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.ui.ActivityGetSubToken;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 访问通道（服务菜单）与根票据的管理
 */
public class AppSessionManager implements Closeable {
	private static final String TAG = "AppSessionManager";
	private static final String PREFS_NAME = "appSession";
	private static final String KEY_BOOT_TOKEN = "bootToken";
	private static final String KEY_APP_LIST = "appList";

	private UltraMeApplication mApp;
	private List<AppServiceWatcher> watchers = new ArrayList<AppServiceWatcher>();// 只在UI线程使用
	/**
	 * Volatile, so a list swapped in by the worker thread is seen by readers on the UI thread;
	 * this class only ever replaces the list as a whole.
	 */
	private volatile List<AppSession> appList = new ArrayList<AppSession>();

	public AppSessionManager(UltraMeApplication app) {
		this.mApp = app;
	}

	public interface AppServiceWatcher {
		public void onServiceChange();

		public void onServiceLoadSuccess();

		public void onServiceLoadFailed();
	}

	/** getAppList 返回的报文 */
	static class AppList {
		String result;
		List<AppSession> apps;
	}

	private SharedPreferences getPrefs() {
		return mApp.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void addServiceWatcher(AppServiceWatcher watcher) {
		watchers.add(watcher);
	}

	public void removeServiceWatcher(AppServiceWatcher watcher) {
		watchers.remove(watcher);
	}

	/**
	 * 从网络加载访问通道列表，结果在UI线程通知各监听者
	 */
	public void loadAppServiceListFromNet() {
		mApp.runOnOtherThread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					// If getting the sub-ticket fails, it throws into the catch below, so the
					// watchers hear onServiceLoadFailed and the old list stays.
					String subToken = getSubToken(TokenManager.NATIVE_SUBTOKEN_APP_KEY);
					String text = HttpUtil.getMsg("http://" + mApp.getConfig().getMeServerIp() + ":"
							+ MeContants.httpServerPort + "/MeOpen/mobile/getAppList?token=" + subToken);
					// The raw text is cached only after it parses to a list, so a rejected reply
					// does not overwrite a cached good one.
					List<AppSession> list = parseAppList(text);
					if (list != null) {
						appList = list;
						getPrefs().edit().putString(KEY_APP_LIST, text).commit();
						success = true;
					}
				} catch (Exception e) {
					Log.e(TAG, "加载访问通道失败", e);
				}
				// Copied into a final local because the anonymous UI runnable can only capture
				// effectively final values.
				final boolean loaded = success;
				mApp.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 复制一份，监听者在回调中移除自己也无妨
						for (AppServiceWatcher w : new ArrayList<AppServiceWatcher>(watchers)) {
							if (loaded)
								w.onServiceLoadSuccess();
							else
								w.onServiceLoadFailed();
						}
					}
				});
			}
		});
	}

	/** 解析 getAppList 报文，result 不为 "1" 时返回 null */
	private List<AppSession> parseAppList(String text) {
		AppList result = JsonUtil.getObject(text, AppList.class);
		// A null result from JsonUtil, a result other than the string "1", or a missing apps array
		// all give null, which the callers treat as no list.
		if (result == null || !"1".equals(result.result) || result.apps == null)
			return null;
		return result.apps;
	}

	/**
	 * 从本地缓存载入访问通道列表，本地没有时从网络加载
	 */
	public void checkAppListFromNative() {
		// A cached list that parses is used without a network refresh. Otherwise a network load
		// starts in the background and this method returns at once, with appList unchanged.
		List<AppSession> list = parseAppList(getPrefs().getString(KEY_APP_LIST, null));
		if (list != null)
			appList = list;
		else
			loadAppServiceListFromNet();
	}

	public List<AppSession> getAllAppServiceList() {
		return appList;
	}

	/**
	 * 本地是否安装了该应用；activity 为空时看应用能否启动
	 */
	public boolean hasNativeApp(String packageName, String activityName) {
		return ActionPluginCallapp.getAppIntent(packageName, activityName, mApp.getContext()) != null;
	}

	/**
	 * 执行访问通道动作（extra 各调用处均为 null，未使用）
	 */
	public void proformAction(AppAction action, Map<String, String> extra) throws AppActionException {
		Context context = mApp.getContext();
		Intent intent;
		// The literal is compared first, so a null action type falls through to the exception
		// branch.
		if ("newweb".equals(action.getActionType())) {
			intent = new Intent(context, ActivityBrowser.class);
			intent.setData(Uri.parse(action.getActionParam("url")));
			intent.putExtra("title", action.getActionParam("title"));
			intent.putExtra("appKey", action.getActionParam("appKey"));
		} else if ("callapp".equals(action.getActionType())) {
			intent = new Intent(context, ActivityGetSubToken.class);
			HashMap<String, String> params = new HashMap<String, String>();
			// The params are copied into a HashMap because putExtra needs a Serializable; when the
			// action has no map, an empty one is sent.
			if (action.getParams() != null)
				params.putAll(action.getParams());
			intent.putExtra("params", params);
		} else {
			throw new AppActionException("不支持的动作：" + action.getActionType());
		}
		// The context comes from the app object rather than an Activity, so FLAG_ACTIVITY_NEW_TASK
		// is needed for startActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Sets only the in-memory ticket; storeBootToken persists it separately, and neither method
	 * calls the other.
	 */
	public void setBootToken(String bootToken) {
		BaseApplication.tokenCode = bootToken;
	}

	public void storeBootToken(String bootToken) {
		getPrefs().edit().putString(KEY_BOOT_TOKEN, bootToken).commit();
	}

	/**
	 * 把保存的根票据载入 BaseApplication.tokenCode，有则返回 true
	 */
	public boolean hasBootToken() {
		String bootToken = getPrefs().getString(KEY_BOOT_TOKEN, null);
		// A value that StringUtils.isBlank rejects counts as no ticket and leaves
		// BaseApplication.tokenCode untouched.
		if (StringUtils.isBlank(bootToken))
			return false;
		BaseApplication.tokenCode = bootToken;
		return true;
	}

	public String getSubToken(String appKey) throws Exception {
		// Uses whatever root ticket is in BaseApplication.tokenCode at call time, so hasBootToken
		// or setBootToken must run first after startup. Errors from the token manager pass to the
		// caller.
		return mApp.getTokenManager().getSubTokenCode(appKey, BaseApplication.tokenCode);
	}

	/**
	 * 忘掉根票据（内存中与保存的）
	 */
	@Override
	public void close() {
		// The shared static is cleared first, so getSubToken calls made after this pass null as
		// the root ticket.
		BaseApplication.tokenCode = null;
		getPrefs().edit().remove(KEY_BOOT_TOKEN).commit();
	}
}
