/*
 * Callback interface that hands a loaded Bitmap to its listener.
 */
package com.dalritra.android.me.ui;

import android.graphics.Bitmap;

public interface OnGetImageResultListener {
	public void onGetImageResult(Bitmap result);
}
