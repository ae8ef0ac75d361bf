/*
 * Base activity that gives subclasses the shared application object and its background runner.
 */
package com.dalritra.android;

import android.app.Activity;

public abstract class UltraActivity extends Activity {
	public final AndroidUltraApplication getUltraApplication() {
		// The cast fails unless the running Application subclass extends UltraApplocationWapper.
		return ((UltraApplocationWapper) getApplication()).getApp();
	}

	public void runOnOtherThread(Runnable runnable) {
		getUltraApplication().runOnOtherThread(runnable);
	}
}
