/*
 * Hosts four tabs in one fragment container. onCreate shows ZhiTongChe_DaiChuLiFragment built with
 * 0, and each radio button checks itself through rg and calls switchFragment with its number. Each
 * call makes a fresh fragment and replaces fl_view, so a page is rebuilt on every tap. The three
 * list fragments take 0 and CreateZhiTongCheFragment takes 1; ProblemChuLiActivity shares this
 * layout and passes 1 and 2 instead.
 */
package com.dalritra.android.me.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.fragments.CreateZhiTongCheFragment;
import com.dalritra.android.me.fragments.ZhiTongChe_DaiChuLiFragment;
import com.dalritra.android.me.fragments.ZhiTongChe_DaiRenLingFragment;
import com.dalritra.android.me.fragments.ZhiTongChe_YiChuLiFragment;

public class ZhiTongCheActivity extends FragmentActivity {
	private RadioGroup rg;
	private RadioButton rbtn_1;
	private RadioButton rbtn_2;
	private RadioButton rbtn_3;
	private RadioButton rbtn_4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhitongche);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn_1 = (RadioButton) findViewById(R.id.rbtn_1);
		rbtn_2 = (RadioButton) findViewById(R.id.rbtn_2);
		rbtn_3 = (RadioButton) findViewById(R.id.rbtn_3);
		rbtn_4 = (RadioButton) findViewById(R.id.rbtn_4);
		FragmentTransaction  transaction=getSupportFragmentManager().beginTransaction();
		// Same class and argument as tab 1, so the first screen matches a tap on rbtn_1.
		transaction.replace(R.id.fl_view,new ZhiTongChe_DaiChuLiFragment(0));
		transaction.commit();
		rbtn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking through rg keeps only one button selected before the page is swapped.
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
		rbtn_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rg.check(R.id.rbtn_4);
				switchFragment(4);
			}
		});
	}

	/**
	 * Values outside 1 to 4 fall to default, which leaves the begun transaction uncommitted and
	 * the page as it was.
	 */
	protected void switchFragment(int i) {
		FragmentTransaction  transaction=getSupportFragmentManager().beginTransaction();
		switch (i) {
		case 1:
			ZhiTongChe_DaiChuLiFragment zhiTongChe_DaiChuLiFragment=new ZhiTongChe_DaiChuLiFragment(0);
			transaction.replace(R.id.fl_view,zhiTongChe_DaiChuLiFragment);
			transaction.commit();
			break;
		case 2:
			ZhiTongChe_DaiRenLingFragment zhiTongChe_DaiRenLingFragment=new ZhiTongChe_DaiRenLingFragment(0);
			transaction.replace(R.id.fl_view,zhiTongChe_DaiRenLingFragment);
			transaction.commit();
			break;
		case 3:
			ZhiTongChe_YiChuLiFragment zhiTongChe_YiChuLiFragment=new ZhiTongChe_YiChuLiFragment(0);
			transaction.replace(R.id.fl_view,zhiTongChe_YiChuLiFragment);
			transaction.commit();
			break;
		case 4:
			// The title text and 1 go to the create page; the other three pages take 0.
			CreateZhiTongCheFragment createZhiTongCheFragment=new CreateZhiTongCheFragment("发起工单",1);
			transaction.replace(R.id.fl_view,createZhiTongCheFragment);
			transaction.commit();
			break;
		default:
			break;
		}
	}

}
