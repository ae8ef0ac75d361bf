package com.dalritra.android.me.bean;

/**
 * getUserInfo 返回的用户信息
 */
public class UserBean {
}
