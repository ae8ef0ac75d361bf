/*
 * The Application declared in the manifest; createAndroidUltraApplication supplies an
 * UltraMeApplication built on this Application context as the app-wide object.
 */
package com.dalritra.android.me;

import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.UltraApplocationWapper;

/**
 * 清单中的Application
 */
public class UltraMeApplicationWapper extends UltraApplocationWapper {

	@Override
	public AndroidUltraApplication createAndroidUltraApplication() {
		return new UltraMeApplication(this);
	}
}
