package com.dalritra.android.me.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * 启动本地应用，参数作为字符串 extra 传过去
 */
public class ActionPluginCallapp {

	public static boolean startAppByPackage(String packageName, Context context, Map<String, String> params) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null)
			return false;
		start(intent, context, params);
		return true;
	}

	public static boolean startAppByActivity(String packageName, String activityName, Context context,
			Map<String, String> params) {
		Intent intent = new Intent();
		intent.setClassName(packageName, activityName);
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
			return false;
		start(intent, context, params);
		return true;
	}

	private static void start(Intent intent, Context context, Map<String, String> params) {
		for (Map.Entry<String, String> e : params.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
