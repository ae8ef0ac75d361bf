/*
 * Writes error-level log lines under the fixed tag DebugUtil through android.util.Log.
 */
package com.dalritra.android.debug;

import android.util.Log;

public class DebugUtil {
	private static final String TAG = "DebugUtil";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
