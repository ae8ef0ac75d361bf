/*
 * Hosts a tabbed screen in which a radio group swaps one of four embedded child activities into a
 * container through LocalActivityManager, with the first tab loaded at creation. The appKey and
 * flag intent extras decide the title texts and which creation form the fourth tab opens in the
 * browser. appKey is public so hosted children can read it through getParent. The class also
 * defines the message codes that child handlers switch on. The search icon opens a query page in
 * ActivityBrowser.
 */
package com.dalritra.android.me.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.Contants;
import com.dalritra.android.me.base.BaseActivityGroup;
import com.dalritra.android.me.browser.ActivityBrowser;

public class ZhiTongCheRootActivity extends BaseActivityGroup {
	/**
	 * Message codes posted by child activities' background requests. ZhiTongCheListActivity treats
	 * any code other than 1 and 2 as a failure.
	 */
	public static final int NETWORK_SUCCESS_DATA_RIGHT = 1;
	public static final int NETWORK_SUCCESS_PAGER_RIGHT = 2;
	public static final int NETWORK_FAIL = 5;
	public static final int NETWORK_SUCCESS_DATA_ERROR = 6;
	public static final int NETWORK_OTHER = 25;

	/**
	 * Public so that embedded child activities can read it after casting getParent().
	 */
	public String appKey;
	private String flag;
	private Button back;
	private ImageView search;
	private RadioButton rb;
	private RelativeLayout title_layout;
	private TextView title;
	
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_ztc_main);
		
		title = (TextView) findViewById(R.id.title_second);
		back = (Button) findViewById(R.id.back);
		search = (ImageView) findViewById(R.id.search);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		
		appKey = getIntent().getStringExtra("appKey");
		flag = getIntent().getStringExtra("flag");
		
		rb = (RadioButton) findViewById(R.id.rdo4);
		
		// Only the exact value "1" selects the problem-handling texts. Null or any other value
		// gets the default texts.
		if (flag!= null && flag.equals("1")) {
			title.setText("问题处理");
			rb.setText("问题创建");
		}else {
			title.setText("直通车");
			rb.setText("工单创建");
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 新建一个Intent对象
				Intent i = new Intent(ZhiTongCheRootActivity.this, ActivityBrowser.class);
				i.putExtra("title", "按条件搜索");
				i.putExtra("appKey", appKey);
				String url = "http://" + Contants.meServerIp + ":8050/uflow/m/uflow5.jsp?url=m/views/processList/queryProcessList.jsp";
				Uri content_url = Uri.parse(url);
				// 设置将要访问的url地址
				i.setData(content_url);
				// 开始执行这个Intent
				startActivity(i);
			}
		});
		initView();
	}

	private void initView() {
		// Final because the checked-change listener below reads it.
		final FrameLayout container = (FrameLayout) findViewById(R.id.container);
		RadioGroup rgOpterator = (RadioGroup) findViewById(R.id.rgOperator);
		rgOpterator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				LocalActivityManager manager = getLocalActivityManager();
				Window subActivity = null;
				// Cleared first so that only the newly selected child's decor view is shown.
				container.removeAllViews();
				
				switch (checkedId) {
				case R.id.rdo1:
					//代办
					title_layout.setVisibility(View.VISIBLE);
					Intent intent = new Intent(ZhiTongCheRootActivity.this, ZhiTongCheListActivity.class);
					// Each tab starts its child under a fixed id. "rdo1" is the same id used for
					// the default load at the end of initView.
					subActivity = manager.startActivity("rdo1", intent);
					break;
				case R.id.rdo2:
					// 待阅
					title_layout.setVisibility(View.VISIBLE);
					intent = new Intent(ZhiTongCheRootActivity.this, ZhiTongCheDaiYueActivity.class);
					subActivity = manager.startActivity("rdo2", intent);
					break;
				case R.id.rdo3:
					// 已办
					title_layout.setVisibility(View.VISIBLE);
					intent = new Intent(ZhiTongCheRootActivity.this, ZhiTongCheYiBanActivity.class);
					subActivity = manager.startActivity("rdo3", intent);
					break;
				case R.id.rdo4:
					// The browser tab hides this activity's title bar, while the other three tabs
					// show it.
					title_layout.setVisibility(View.GONE);
					intent = new Intent(ZhiTongCheRootActivity.this, ActivityBrowser.class);
					// The flag chosen in proformCreate also picks which creation form URL and
					// title the browser receives.
					if (flag!= null && flag.equals("1")) {
						intent.putExtra("title", "");
						Uri content_url = Uri.parse("http://" + Contants.meServerIp + ":8050/uflow/m/uflow5.jsp?url=m/views/process/createProcess.jsp?flowName=集中业务问题响应及处理");
						intent.setData(content_url);
					}else {
						intent.putExtra("title", "发起工单");
						Uri content_url = Uri.parse("http://" + Contants.meServerIp + ":8050/uflow/m/uflow5.jsp?url=m/views/process/createProcess.jsp?flowName=集中业务省分公司营销活动申请及审核");
						intent.setData(content_url);
					}
					// Passed so the embedded browser receives the same app key as the other tabs.
					intent.putExtra("appKey", appKey);
					subActivity = manager.startActivity("rdo4", intent);
					break;
				default:
					break;
				}
				container.addView(subActivity.getDecorView());
			}
		});

		// 默认值
		container.addView(getLocalActivityManager().startActivity("rdo1", new Intent(ZhiTongCheRootActivity.this, ZhiTongCheListActivity.class)).getDecorView());

	}
}
