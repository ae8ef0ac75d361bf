/*
 * Reuses ZhiTongChe_YiChuLiFragment with its type and only changes the list method name it
 * returns, to getlistClaimProcess.
 */
package com.dalritra.android.me.fragments;

/**
 * @Description: 用于直通车和问题处理的待认领
 */
public class ZhiTongChe_DaiRenLingFragment extends ZhiTongChe_YiChuLiFragment {

	public ZhiTongChe_DaiRenLingFragment() {
	}

	public ZhiTongChe_DaiRenLingFragment(int type) {
		super(type);
	}

	@Override
	protected String listMethod() {
		return "getlistClaimProcess";
	}
}
