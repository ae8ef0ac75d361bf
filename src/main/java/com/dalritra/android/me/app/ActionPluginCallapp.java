/*
 * Launches another installed app, either through its launch activity or through a named activity,
 * after copying every params entry into the Intent as a string extra. getAppIntent resolves the
 * Intent and yields null when nothing matches, and start turns that null into a false return
 * instead of an exception.
 */
package com.dalritra.android.me.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalritra.android.util.StringUtils;

import java.util.Map;

/**
 * 启动本地应用，参数作为字符串 extra 传过去
 */
public class ActionPluginCallapp {

	public static boolean startAppByPackage(String packageName, Context context, Map<String, String> params) {
		return start(getAppIntent(packageName, null, context), context, params);
	}

	public static boolean startAppByActivity(String packageName, String activityName, Context context,
			Map<String, String> params) {
		return start(getAppIntent(packageName, activityName, context), context, params);
	}

	/**
	 * 启动本地应用的 Intent，未安装时为 null；activity 为空时看应用能否启动
	 */
	static Intent getAppIntent(String packageName, String activityName, Context context) {
		PackageManager pm = context.getPackageManager();
		if (StringUtils.isBlank(activityName))
			return pm.getLaunchIntentForPackage(packageName);
		Intent intent = new Intent();
		intent.setClassName(packageName, activityName);
		// resolveActivity with no flags returns null when the component cannot be resolved, so a
		// missing activity is reported before startActivity could throw ActivityNotFoundException.
		return pm.resolveActivity(intent, 0) != null ? intent : null;
	}

	private static boolean start(Intent intent, Context context, Map<String, String> params) {
		if (intent == null)
			return false;
		// params must not be null; an empty map adds no extras.
		for (Map.Entry<String, String> e : params.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		// A non-Activity context such as the Application has no task to join, so
		// FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
