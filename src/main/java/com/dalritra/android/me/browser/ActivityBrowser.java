/*
 * Shows a page in a WebView with JavaScript enabled. The create hook reads the title, URL and app
 * key from the intent; a worker thread then asks the session manager for that app key's
 * sub-ticket, and the UI thread loads the URL, appending the token when one was obtained.
 */
package com.dalritra.android.me.browser;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.base.BaseActivity;

/**
 * 内置浏览器：页面取 intent 的 data，没有则取 extra "url"；带上 appKey 的子票据打开
 */
public class ActivityBrowser extends BaseActivity {

	private WebView webView;
	private String url;
	private String appKey;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());

		Uri data = getIntent().getData();
		url = data != null ? data.toString() : getIntent().getStringExtra("url");
		appKey = getIntent().getStringExtra("appKey");

		getUltraApp().runOnOtherThread(subTokenRun);
	}

	// 获取子票据，拿不到（如未登录、重置密码页）就直接打开页面
	private Runnable subTokenRun = new Runnable() {
		@Override
		public void run() {
			String subToken = null;
			try {
				subToken = getUltraApp().getAppSessionManager().getSubToken(appKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String page = subToken == null ? url
					: url + (url.contains("?") ? "&" : "?") + "token=" + subToken;
			// loadUrl has to run on the UI thread, hence the hop back through runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(page);
				}
			});
		}
	};
}
