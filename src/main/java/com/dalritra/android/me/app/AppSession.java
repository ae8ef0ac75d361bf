/*
 * Data for one access channel as parsed into AppList: key, display name, type, icon path, pending
 * message count and its action.
 */
package com.dalritra.android.me.app;

import android.graphics.drawable.Drawable;

/**
 * 一个访问通道（服务菜单中的一项）
 */
public class AppSession {

	private String appKey;
	private String destName;
	private String appType;
	private String iconPath;
	private int msgCount;
	private AppAction action;
	/**
	 * Marked transient, so Java serialization and serializers that honour the modifier leave the
	 * Drawable out.
	 */
	private transient Drawable icon;

	public String getDestName() {
		return destName;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppType() {
		return appType;
	}

	public AppAction getAppAction() {
		return action;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getIconPath() {
		return iconPath;
	}

	public int getBackgroundMsgCount() {
		return msgCount;
	}
}
