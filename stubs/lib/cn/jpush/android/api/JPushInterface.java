// Stand-in for the JPush client library: no push service; setAlias answers at once on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		if (sDebug)
			Log.d("JPush", "init");
	}

	/** 0 for an alias, 6003 (invalid alias) for a blank one. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		final int code = (alias == null || alias.trim().length() == 0) ? 6003 : 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(code, alias, null);
			}
		});
	}
}
