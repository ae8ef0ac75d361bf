/*
 * Shows a tabbed screen whose title comes from the intent's "title" extra. That string is also
 * passed to YunYingGongGao_daichuliFragment, which fills fl_view. onCreate hides the soft
 * keyboard, then initialize reads the title and wires three buttons, and only after that does
 * initData add the first page, so titles is set before any fragment is built. Only the first tab
 * has a page; the other two show a toast.
 */
package com.dalritra.android.me.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.fragments.YunYingGongGao_daichuliFragment;

public class YunYingGongGaoActivity extends FragmentActivity{
	private  RadioGroup rg;
	private TextView title;
	private  RadioButton rbtn_1;
	private ImageView image;
	private String titles;
	private  RadioButton rbtn_2;
	private RadioButton spareRadioButton;  //备用
	private  RadioButton rbtn_3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yunyinggonggao_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//默认隐藏软键盘
		initialize();   //初始化控件
		initData();
		
	}
	/***
	 * 初始化控件
	 */
	private void initialize() {
		// Read first, because both initData and switchFragment pass it to the fragment.
		titles=getIntent().getStringExtra("title");
		image=(ImageView) findViewById(R.id.image);

		title=(TextView) findViewById(R.id.title);
		
		Log.i("获取titles--->",titles);
		title.setText(titles);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn_1 = (RadioButton) findViewById(R.id.rbtn_1);
		rbtn_2 = (RadioButton) findViewById(R.id.rbtn_2);
		rbtn_3 = (RadioButton) findViewById(R.id.rbtn_3);
		
		rbtn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rg.check(R.id.rbtn_1);
				switchFragment(1);
			}
		});
		rbtn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rg.check(R.id.rbtn_2);
				switchFragment(2);
			}
		});
		rbtn_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rg.check(R.id.rbtn_3);
				switchFragment(3);
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The same page as tab 1, shown when the screen opens.
		FragmentTransaction  transaction=getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_view,new YunYingGongGao_daichuliFragment(titles));
		transaction.commit();
	}
	protected void switchFragment(int i) {
		FragmentTransaction  transaction=getSupportFragmentManager().beginTransaction();
		switch (i) {
		case 1:
			// A new fragment on each tap, so returning to tab 1 rebuilds the page.
			YunYingGongGao_daichuliFragment yunYingGongGao_daichuliFragment=new YunYingGongGao_daichuliFragment(titles);
			transaction.replace(R.id.fl_view,yunYingGongGao_daichuliFragment);
			transaction.commit();
			break;
		case 2:
			
			// Tabs 2 and 3 only show the toast: the tab 1 fragment stays in fl_view while rg now
			// marks the other button.
			Toast.makeText(this, "页面正在建设中,敬请期待...",  Toast.LENGTH_SHORT).show();
			break;
		case 3:
			
			Toast.makeText(this, "页面正在建设中,敬请期待...",  Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
