/*
 * Wraps the private SharedPreferences file named config, which stores the user phone, the mode and
 * the password hash, and each write is committed synchronously. The server address is not read
 * from the preferences; it comes from the static Contants.meServerIp.
 */
package com.dalritra.android.me;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在SharedPreferences中的设置
 */
public class Config {
	private static final String KEY_USER_PHONE = "userPhone";
	private static final String KEY_MODE = "mode";
	private static final String KEY_USER_PASSWORD_MD5 = "userPassWordMD5";

	private SharedPreferences mPreferences;

	public Config(Context context) {
		mPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public String getMeServerIp() {
		return Contants.meServerIp;
	}

	public String getUserPhone(String def) {
		return mPreferences.getString(KEY_USER_PHONE, def);
	}

	/**
	 * 设为null时清除（退出登录）
	 */
	public void setUserPhone(String phone) {
		// Removing the key, rather than storing null, makes getUserPhone return the caller's
		// default again.
		if (phone == null)
			mPreferences.edit().remove(KEY_USER_PHONE).commit();
		else
			mPreferences.edit().putString(KEY_USER_PHONE, phone).commit();
	}

	public String getMode() {
		// Returns an empty string when no mode has been stored.
		return mPreferences.getString(KEY_MODE, "");
	}

	public void setUserPassWordMD5(String md5) {
		mPreferences.edit().putString(KEY_USER_PASSWORD_MD5, md5).commit();
	}
}
