/*
 * Maps numeric CA status codes to named states, each with a display text; getRequestState scans
 * every constant in declaration order.
 */
package com.dalritra.android.ca2;

/**
 * CA返回的状态码及其说明
 */
public enum RequestState {
	SUCCESS(0, "成功"),
	LOGIN_EXPIRED(1, "登录过期"),
	NO_ACCOUNT(2, "账号不存在"),
	WRONG_PASSWORD(3, "密码错误"),
	MUST_CHANGE_PASSWORD(15, "密码需修改"),
	UNKNOWN(-1, "未知错误");

	private int code;
	private String name;

	private RequestState(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * 未知的状态码返回UNKNOWN
	 */
	public static RequestState getRequestState(int code) {
		// An unlisted code such as 7 falls through to UNKNOWN, and -1 also yields UNKNOWN because
		// that is its own code.
		for (RequestState state : values()) {
			if (state.code == code)
				return state;
		}
		return UNKNOWN;
	}
}
