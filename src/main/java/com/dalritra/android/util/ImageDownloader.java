/*
 * Sets a web image into an ImageView. A cached bitmap is shown at once; otherwise the default is
 * shown while a worker thread from the application downloads and decodes the image, caches it and
 * posts it back to the UI thread. The view's tag records which url it currently waits for, so a
 * reused view gets only its latest image. Failed downloads are not cached, so the next call
 * retries them.
 */
package com.dalritra.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.UltraApplocationWapper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片加载：先显示默认图，在后台线程下载，完成后在UI线程设置，失败时显示fail图；下载过的图片缓存在内存中
 */
public class ImageDownloader {
	private Context mContext;
	private Bitmap mFail;
	/**
	 * Synchronized because worker threads write to it while the UI thread reads from it.
	 */
	private Map<String, Bitmap> mCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public ImageDownloader(Context context, Bitmap fail) {
		mContext = context;
		mFail = fail;
	}

	public void download(final String url, final ImageView imageView, Bitmap def) {
		Bitmap cached = mCache.get(url);
		// Tagging before the cache check also retargets a view whose older download is still
		// running.
		imageView.setTag(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(def);
		final AndroidUltraApplication app = ((UltraApplocationWapper) mContext.getApplicationContext()).getApp();
		app.runOnOtherThread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						if (conn.getResponseCode() == 200)
							bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null)
					mCache.put(url, bitmap);
				final Bitmap result = bitmap != null ? bitmap : mFail;
				app.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 列表复用时只设置到仍在等这张图的ImageView上
						if (imageView.getTag() == url)
							imageView.setImageBitmap(result);
					}
				});
			}
		});
	}
}
