/*
 * Delegates the emptiness check to StringUtils.isBlank, so both helpers give the same answer.
 */
package com.dalritra.android.me.jpush;

import com.dalritra.android.util.StringUtils;

public class ExampleUtil {

	/** null 或空白 */
	public static boolean isEmpty(String s) {
		return StringUtils.isBlank(s);
	}
}
