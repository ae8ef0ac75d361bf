/*
 * Base screen on UltraActivity with two hooks, proformCreate and onUltraResume, which run after
 * the framework's own onCreate and onResume work. It also offers the app object as an
 * UltraMeApplication and a short toast.
 */
package com.dalritra.android.me.base;

import android.os.Bundle;
import android.widget.Toast;

import com.dalritra.android.UltraActivity;
import com.dalritra.android.me.UltraMeApplication;

/**
 * 页面基类：onCreate时调用proformCreate，onResume时调用onUltraResume
 */
public abstract class BaseActivity extends UltraActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proformCreate(savedInstanceState);
	}

	protected void proformCreate(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		onUltraResume();
	}

	protected void onUltraResume() {
	}

	public UltraMeApplication getUltraApp() {
		// Relies on getUltraApplication returning the UltraMeApplication that
		// UltraMeApplicationWapper creates; any other type makes the cast throw
		// ClassCastException.
		return (UltraMeApplication) getUltraApplication();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 离开页面时是否需要确认，登录页不需要
	 */
	public boolean isExitCheck() {
		return true;
	}
}
