/*
 * Read-only reply to a password change; with no setters, only reflection fills its status and
 * message.
 */
package com.dalritra.android.me.bean;

/**
 * 修改密码的返回：status "1" 成功，"0" 失败，msg 说明
 */
public class ChangePasswordBean {

	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
