/*
 * Shows a pull-to-refresh list filled from a fixed list of strings through YunYingPingJia_Adapter,
 * with a back image that finishes the activity. Nothing is loaded here, so the progress bar is
 * hidden at the end of onCreate.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.dalritra.zcwg.wo.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalritra.android.me.adapter.YunYingPingJia_Adapter;

import java.util.ArrayList;

public class YunYingPingJiaActivity extends Activity{
	private ImageView image;
	private PullToRefreshListView pull_to_refresh;
	private ProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunyingpingjia);
		image=(ImageView) findViewById(R.id.image);
		pull_to_refresh=(PullToRefreshListView) findViewById(R.id.pull_to_refresh);
		progressbar=(ProgressBar) findViewById(R.id.progressbar);
		// Fixed entries: two texts alternate three times each, giving six rows.
		ArrayList<String> list=new ArrayList<String>();
		list.add("CBSS角色与权限配置-工号普通角色配置");
		list.add("集中业务身分分公司营销活动申请及审核");
		list.add("CBSS角色与权限配置-工号普通角色配置");
		list.add("集中业务身分分公司营销活动申请及审核");
		list.add("CBSS角色与权限配置-工号普通角色配置");
		list.add("集中业务身分分公司营销活动申请及审核");
		YunYingPingJia_Adapter adapter=new YunYingPingJia_Adapter(list,this);
		pull_to_refresh.setAdapter(adapter);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hidden only after the adapter is set, since all rows are already in memory.
		progressbar.setVisibility(View.GONE);
	}

	
}
