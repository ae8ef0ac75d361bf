/*
 * A blank check in which trim drops spaces and control characters, so a string holding only a tab
 * counts as blank.
 */
package com.dalritra.android.util;

public class StringUtils {

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
