/*
 * isCompulsory is true only for the exact string "1", so a null or any other flag means an
 * optional update.
 */
package com.dalritra.android.me.app;

/**
 * getVersion 返回的版本信息：flag（"1" 为强制更新），url 下载地址，t 更新说明
 */
public class VersionBean {

	private String flag;
	private String url;
	private String t;

	public String getT() {
		return t;
	}

	public String getUrl() {
		return url;
	}

	public boolean isCompulsory() {
		return "1".equals(flag);
	}
}
