/*
 * Shows a one-button AlertDialog that runs the given listener, which may be null, when the
 * positive button is pressed.
 */
package com.dalritra.android.me.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 标准提示框
 */
public class DialogPageStandard {

	/**
	 * 显示提示框：标题为空时为“提示”，确定按钮文字为空时为“确定”
	 */
	public void show_infor(String msg, Context context, DialogInterface.OnClickListener okListener,
			String okText, String title) {
		// Only null triggers the defaults; an empty string shows an empty title or button label.
		new AlertDialog.Builder(context)
				.setTitle(title == null ? "提示" : title)
				.setMessage(msg)
				.setPositiveButton(okText == null ? "确定" : okText, okListener)
				.show();
	}
}
