package com.dalritra.android.me;

/**
 * 常量与全局设置
 */
public class Contants {
	/** 服务器地址，所有接口的主机都由它拼成 */
	public static String meServerIp = "203.0.113.10";
	/** CA（OpenCA）端口 */
	public static final int caServerPort = 8053;
	/** 最后登录的账号（手机号） */
	public static String LastLoginAccount;
	/** 启动页是否显示版权信息 */
	public static final boolean SHOW_COPYRIGHT = true;
	/** 登录账号是否可输入字母（否则只输入号码） */
	public static final boolean NEED_LOGIN_PASM = true;
	/** 登录后是否下载企业通讯录 */
	public static final boolean Logined_With_AddressBook = false;
}
