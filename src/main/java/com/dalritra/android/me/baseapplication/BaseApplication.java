/*
 * Keeps app-wide session values (account, token, user name, mobile, package and app names, version
 * code) in static fields shared by all code, plus a list of registered activities so exit() can
 * close each one before ending the process.
 */
package com.dalritra.android.me.baseapplication;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

	public static BaseApplication instance;
	public static String account;
	public static String tokenCode;
	public static String username;
	public static String mobile;
	public static String packageName2;
	public static String appName;
	public static int versionCode;
	public static boolean isinstall = false;
	private List<Activity> activitylist = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activitylist.add(activity);

	}

	/**
	 * Finishes activities in the order they were added, then stops the process with status 0;
	 * activities are never removed from the list.
	 */
	public void exit() {
		for (Activity activity : activitylist) {
			activity.finish();
		}
		
		System.exit(0);
	}
}
