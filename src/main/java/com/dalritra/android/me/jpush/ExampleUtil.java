package com.dalritra.android.me.jpush;

public class ExampleUtil {

	/** null 或空白 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
