/*
 * Shows a paged list of pending items fetched over HTTP for the app key held by the hosting
 * ZhiTongCheRootActivity. A first-page request runs on a background thread at start and on
 * pull-down, and a load-more request asks for the page in pageNumber. Both requests post their
 * result to the handler, which runs on the main thread. On a first page the handler replaces the
 * shared list and adapter; on later pages it appends rows to that list and advances pageNumber.
 * Tapping a row opens that row's URL in ActivityBrowser, passing its title and the app key.
 */
package com.dalritra.android.me.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.Contants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.JsonParser;
import com.dalritra.android.me.bean.ZhiTongCheDaiBanResponse;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.views.PagedListView;
import com.dalritra.android.me.views.PullToRefreshBase;
import com.dalritra.android.me.views.PullToRefreshPagedListView;
import com.dalritra.android.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 代办页面
 */
public class ZhiTongCheListActivity extends BaseActivity {
	/**
	 * appKey is copied from the hosting root activity in initView, and both request runnables read
	 * it to look up the sub-token.
	 */
	private String appKey, msubToken;
	private final int PAGE_SIZE = 20;
	/**
	 * Next page for load-more to request. The handler sets it to 2 after a first-page load and
	 * increments it after each appended page, always on the main thread; pageRun reads it on a
	 * background thread.
	 */
	private int pageNumber = 1;
	private PagedListView listView;
	private PullToRefreshPagedListView pullToRefreshView;
	private MyListAdapter adapter;
	/**
	 * Rows currently shown. The adapter holds this same list, so appending to it and calling
	 * notifyDataSetChanged updates the view; a first-page load replaces it with a new adapter.
	 */
	private List<ZhiTongCheDaiBanResponse.DaiBanBean> list;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_title_layout);
		initView();
		initListener();
	}

	private void initView() {
		// The cast requires that this activity be hosted by ZhiTongCheRootActivity. appKey has to
		// be set before the thread starts, because the runnable reads it.
		ZhiTongCheRootActivity rootAC = (ZhiTongCheRootActivity) getParent();
		appKey = rootAC.appKey;

		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listView);
		listView = pullToRefreshView.getRefreshableView();
		// The handler calls onRefreshComplete for every message, so the indicator clears on
		// success and on failure.
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	private void initListener() {

		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}
		});

		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh() {
				new Thread(run).start();
			}

			public void onPullUpToRefresh() {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳去该工单
				ZhiTongCheRootActivity rootAC = (ZhiTongCheRootActivity) getParent();
				// 新建一个Intent对象
				Intent i = new Intent(ZhiTongCheListActivity.this, ActivityBrowser.class);
				// Position counts header views. With one header, position 1 maps to list index 0.
				i.putExtra("title", list.get(position - listView.getHeaderViewsCount()).getTITLE());
				i.putExtra("appKey", rootAC.appKey);
				Uri content_url = Uri.parse(list.get(position - listView.getHeaderViewsCount()).getURL());
				// 设置将要访问的url地址
				i.setData(content_url);
				// 开始执行这个Intent
				startActivity(i);
			}
		});
	}

	/**
	 * Always fetches page 1, whether called at start or on pull-down. It posts the parsed
	 * response, or NETWORK_FAIL when an exception or a null parse leaves resp null.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			ZhiTongCheDaiBanResponse resp = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("method", "getlistClaimProcess");

				String subToken = getUltraApp().getAppSessionManager().getSubToken(appKey);
				data.put("token", subToken);
				data.put("page", "1");
				String msg = HttpUtil.getMsg("http://" + Contants.meServerIp + ":8050/uflow/listProcessInterface.do?" + HttpUtil.getData(data));
				resp = JsonParser.getZhiTongCheDaiBanResponse(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resp != null) {
				handler.sendMessage(handler.obtainMessage(ZhiTongCheRootActivity.NETWORK_SUCCESS_DATA_RIGHT, resp));
			} else {
				handler.sendEmptyMessage(ZhiTongCheRootActivity.NETWORK_FAIL);
			}
		}
	};

	/**
	 * Same request as run, but it asks for pageNumber and tags a success as a page to append.
	 */
	private Runnable pageRun = new Runnable() {
		public void run() {
			ZhiTongCheDaiBanResponse resp = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("method", "getlistClaimProcess");

				String subToken = getUltraApp().getAppSessionManager().getSubToken(appKey);
				data.put("token", subToken);
				data.put("page", "" + pageNumber);
				String msg = HttpUtil.getMsg("http://" + Contants.meServerIp + ":8050/uflow/listProcessInterface.do?" + HttpUtil.getData(data));
				resp = JsonParser.getZhiTongCheDaiBanResponse(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resp != null) {
				handler.sendMessage(handler.obtainMessage(ZhiTongCheRootActivity.NETWORK_SUCCESS_PAGER_RIGHT, resp));
			} else {
				handler.sendEmptyMessage(ZhiTongCheRootActivity.NETWORK_FAIL);
			}
		}
	};

	/**
	 * Created while the activity is being constructed on the main thread, so list, adapter and
	 * pageNumber are only changed on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pullToRefreshView.onRefreshComplete();
			ZhiTongCheDaiBanResponse resp;
			switch (msg.what) {
			case ZhiTongCheRootActivity.NETWORK_SUCCESS_DATA_RIGHT:
				resp = (ZhiTongCheDaiBanResponse) msg.obj;
				// A total of zero leaves any earlier list and adapter in place, and load-more
				// state is not updated.
				if (resp.getTotal() == 0) {
					showToast("当前无数据");
				} else {
					list = resp.getRows();
					// The flag tells the list whether more pages exist. For example, with a total
					// of 45 and 20 rows loaded it passes true; once 45 rows are loaded it passes
					// false.
					listView.onFinishLoading(list.size() >= resp.getTotal() ? false : true);
					adapter = new MyListAdapter(ZhiTongCheListActivity.this, list);
					listView.setAdapter(adapter);
					pageNumber = 2;
				}
				break;
			case ZhiTongCheRootActivity.NETWORK_SUCCESS_PAGER_RIGHT:
				resp = (ZhiTongCheDaiBanResponse) msg.obj;
				List<ZhiTongCheDaiBanResponse.DaiBanBean> tempList = resp.getRows();
				// Appends into the same list object the adapter holds. This relies on a first-page
				// load having already created list and adapter.
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				listView.onFinishLoading(list.size() >= resp.getTotal() ? false : true);
				pageNumber++;
				break;
			default:
				showToast("网络连接失败，请稍后再试");
				// Any code other than the two success codes lands here and stops further
				// load-more.
				listView.onFinishLoading(false);
				break;
			}
		}
	};

	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private List<ZhiTongCheDaiBanResponse.DaiBanBean> list;
		private LayoutInflater mInflater;

		public MyListAdapter(Context mContext, List<ZhiTongCheDaiBanResponse.DaiBanBean> list) {
			super();
			this.mContext = mContext;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position index, not the row. The click listener reads rows from list
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when no view is recycled. The holder keeps the seven TextViews
			// so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.listitem_threeline3, null);
				viewHolder.tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_priority_name = (TextView) convertView.findViewById(R.id.tv_priority_name);
				viewHolder.tv_last_actor = (TextView) convertView.findViewById(R.id.tv_last_actor);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_time_over = (TextView) convertView.findViewById(R.id.tv_time_over);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			ZhiTongCheDaiBanResponse.DaiBanBean tb = list.get(position);
			// 1：较低，2：普通，3：重要，4：严重
			if ("1".equals(tb.getPRIORITY())) {
				viewHolder.tv_priority.setText("较低");
				viewHolder.tv_priority_name.setText("较低费用单");
			} else if ("2".equals(tb.getPRIORITY())) {
				viewHolder.tv_priority.setText("普通");
				viewHolder.tv_priority_name.setText("普通费用单");
			} else if ("3".equals(tb.getPRIORITY())) {
				viewHolder.tv_priority.setText("重要");
				viewHolder.tv_priority_name.setText("重要费用单");
			} else if ("4".equals(tb.getPRIORITY())) {
				viewHolder.tv_priority.setText("严重");
				viewHolder.tv_priority_name.setText("严重费用单");
			} else {
				viewHolder.tv_priority.setText("其他");
				viewHolder.tv_priority_name.setText("其他费用单");
			}
			viewHolder.tv_title.setText("" + tb.getTITLE());
			viewHolder.tv_last_actor.setText("最后处理人:" + tb.getLAST_ACTOR());

			// 时间格式处理 前台显示
			String time = tb.getTASK_OVER_TIME();
			if (time != null) {
				// Cuts at the last colon, so "12:05:30" becomes "12:05".
				int end = time.lastIndexOf(":");
				// 没有秒部分时原样显示
				String newTime = end >= 0 ? time.substring(0, end) : time;
				System.out.println(newTime);
				viewHolder.tv_time.setText(newTime);
			} else {
				viewHolder.tv_time.setText("");
			}

			viewHolder.tv_name.setText(tb.getCREATOR());
			// "0" and "1" are matched explicitly. Any other value, including null, shows the
			// about-to-be-overdue label.
			if ("0".equals(tb.getTIME_OVER())) {
				viewHolder.tv_time_over.setText("正常");
			} else if ("1".equals(tb.getTIME_OVER())) {
				viewHolder.tv_time_over.setText("超时");
			} else {
				viewHolder.tv_time_over.setText("即将超时");
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tv_priority;
			private TextView tv_title;
			private TextView tv_priority_name;
			private TextView tv_last_actor;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_time_over;
		}
	}
}
