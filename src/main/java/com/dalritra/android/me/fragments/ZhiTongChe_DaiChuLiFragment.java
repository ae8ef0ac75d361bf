/*
 * Reuses ZhiTongChe_YiChuLiFragment with its type and only changes the list method name it
 * returns, to getWaitingHandle.
 */
package com.dalritra.android.me.fragments;

/**
 * @Description: 用于直通车和问题处理的待处理
 */
public class ZhiTongChe_DaiChuLiFragment extends ZhiTongChe_YiChuLiFragment {

	public ZhiTongChe_DaiChuLiFragment() {
	}

	public ZhiTongChe_DaiChuLiFragment(int type) {
		super(type);
	}

	@Override
	protected String listMethod() {
		return "getWaitingHandle";
	}
}
