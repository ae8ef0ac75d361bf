/*
 * About screen that shows the app name resource and the versionCode string extra, with a back
 * control that finishes the screen. A missing extra shows 版本号：null, because string concatenation
 * prints null.
 */
package com.dalritra.android.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.base.BaseActivity;

/**
 * 关于：应用名称与版本号
 */
public class ActivityAbout extends BaseActivity {

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.about_version)).setText("版本号："
				+ getIntent().getStringExtra("versionCode"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
