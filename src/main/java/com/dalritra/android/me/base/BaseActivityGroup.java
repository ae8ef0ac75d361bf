/*
 * Gives screens that host child activities the same create hook as BaseActivity; proformCreate
 * runs after ActivityGroup's own onCreate, so subclasses set up their content inside it.
 */
package com.dalritra.android.me.base;

import android.app.ActivityGroup;
import android.os.Bundle;

/**
 * 含子页面的页面基类：onCreate时调用proformCreate
 */
public abstract class BaseActivityGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proformCreate(savedInstanceState);
	}

	protected void proformCreate(Bundle savedInstanceState) {
	}
}
