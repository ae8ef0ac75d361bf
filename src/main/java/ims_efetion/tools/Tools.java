/*
 * Reads a string resource by id through the given Context.
 */
package ims_efetion.tools;

import android.content.Context;

public class Tools {

	/**
	 * 取字符串资源
	 */
	public static String getStringFormRes(Context context, int resId) {
		return context.getString(resId);
	}
}
