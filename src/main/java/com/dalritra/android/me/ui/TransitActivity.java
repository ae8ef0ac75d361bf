/*
 * Prompt shown when a page is still under construction, offering to go to another screen instead.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

public class TransitActivity extends Activity{
	private TextView tv_tips;
	private Button btn_cancle;
	private Button btn_ok;
	private String appKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips);
		// The appKey from the launching intent is held here and passed on unchanged; if the caller
		// sent none, null is forwarded.
		appKey = getIntent().getStringExtra("appKey");
		tv_tips = (TextView)findViewById(R.id.tv_tips);
		btn_cancle = (Button)findViewById(R.id.btn_cancel);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK opens ZhiTongCheRootActivity with the same appKey and closes the prompt;
				// cancel only closes it.
				Intent i = new Intent(TransitActivity.this, ZhiTongCheRootActivity.class);
				i.putExtra("appKey", appKey);
				startActivity(i);
				finish();
				
			}
		});
		tv_tips.setText("当前页面正在建设，您是否进入别的界面？");
	}
}
