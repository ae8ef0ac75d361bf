package com.dalritra.android.me.bean;

/**
 * getUserInfo 返回的用户信息
 */
public class UserBean {

	private String account;
	private String username;
	private String mobile;

	public String getAccount() {
		return account;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}
}
