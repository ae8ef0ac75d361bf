/*
 * Shows a paged, pull-to-refresh list of process records fetched over HTTP for the app key held by
 * the parent activity, and opens a record's URL in a browser activity when it is tapped. Two
 * background runnables send the same query with method, sub token and page number: `run` always
 * asks for page 1 and `pageRun` asks for `pageNumber`. Each posts its parsed response, or
 * `NETWORK_FAIL` when it got none, to `handler` on the main thread. The handler either replaces
 * the list and adapter, setting `pageNumber` to 2, or appends rows and increments `pageNumber`.
 * Pull-down triggers `run` and load-more triggers `pageRun`.
 */
package com.dalritra.android.me.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.dalritra.android.me.bean.ZhiTongCheYiBanResponse;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.views.PagedListView;
import com.dalritra.android.me.views.PullToRefreshBase;
import com.dalritra.android.me.views.PullToRefreshPagedListView;
import com.dalritra.android.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class ZhiTongCheYiBanActivity extends BaseActivity {

	/**
	 * Copied from the parent activity in `initView`; each request uses it to fetch a fresh sub
	 * token.
	 */
	private String appKey;
	/**
	 * The adapter holds this same list instance, so `addAll` during paging shows up after
	 * `notifyDataSetChanged`.
	 */
	private List<ZhiTongCheYiBanResponse.YiBanBean> list;

	private PagedListView listView;
	private MyListAdapter adapter;
	private PullToRefreshPagedListView pullToRefreshView;
	private final int PAGE_SIZE = 20;
	/**
	 * The next page to request. After page 1 it is 2, so `pageRun` asks for page 2; only success
	 * moves it to 3, and a failed page is requested again on the next load.
	 */
	private int pageNumber = 1;
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_title_layout);
		initView();
		initListener();
	}

	private void initView() {
		// The cast requires this activity to be hosted inside `ZhiTongCheRootActivity`.
		ZhiTongCheRootActivity rootAC = (ZhiTongCheRootActivity) getParent();
		appKey = rootAC.appKey;
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listView);
		listView = pullToRefreshView.getRefreshableView();
		// The first load starts before `initListener` runs, and its result arrives later through
		// `handler`.
		new Thread(run).start();
	}

	/**
	 * Created during construction on the main thread, so `handleMessage` runs where the views may
	 * be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every outcome, so the pull indicator always stops.
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case ZhiTongCheRootActivity.NETWORK_SUCCESS_DATA_RIGHT:
				ZhiTongCheYiBanResponse response = (ZhiTongCheYiBanResponse) msg.obj;
				list = response.getRows();
				// Load-more stays enabled while fewer rows than the total have arrived; for
				// example, 20 rows of a total of 45 gives true.
				listView.onFinishLoading(response.getRows().size() >= response.getTotal() ? false : true);
				// A new adapter on each first-page result makes a pull-down refresh replace the
				// old rows instead of appending.
				adapter = new MyListAdapter(ZhiTongCheYiBanActivity.this, list);
				listView.setAdapter(adapter);
				pageNumber = 2;
				break;
			case ZhiTongCheRootActivity.NETWORK_SUCCESS_PAGER_RIGHT:
				ZhiTongCheYiBanResponse pageResponse = (ZhiTongCheYiBanResponse) msg.obj;
				List<ZhiTongCheYiBanResponse.YiBanBean> tempList = pageResponse.getRows();
				// Appending requires `list` and `adapter` to already exist from a first-page
				// result.
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				// Compares the accumulated count: 40 of 45 keeps loading, and 60 of 45 stops it.
				listView.onFinishLoading(list.size() >= pageResponse.getTotal() ? false : true);
				pageNumber ++;
				break;
			default:
				showToast("网络连接失败，请稍后再试");
				// Disables further load-more until a later success re-enables it.
				listView.onFinishLoading(false);
				break;
			}
		};
	};

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			ZhiTongCheYiBanResponse response = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("method", "getUserJoin");
				String subToken = getUltraApp().getAppSessionManager().getSubToken(appKey);
				data.put("token",subToken);
				// Always page 1, so a pull-down reloads from the start.
				data.put("page", "1");
				response = JsonParser.getZhiTongCheYiBanResponse(HttpUtil.getMsg("http://" + Contants.meServerIp + ":8050/uflow/listProcessInterface.do?"+ HttpUtil.getData(data)));;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception leaves `response` null, which is reported as a failure.
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(ZhiTongCheRootActivity.NETWORK_SUCCESS_DATA_RIGHT, response));
			}else{
				handler.sendEmptyMessage(ZhiTongCheRootActivity.NETWORK_FAIL);
			}
		}
	};
	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			ZhiTongCheYiBanResponse response = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("method", "getUserJoin");
				String subToken = getUltraApp().getAppSessionManager().getSubToken(appKey);
				data.put("token",subToken);
				// Reads `pageNumber` on the worker thread, while only the handler changes it.
				data.put("page", ""+pageNumber);
				response = JsonParser.getZhiTongCheYiBanResponse(HttpUtil.getMsg("http://" + Contants.meServerIp + ":8050/uflow/listProcessInterface.do?"+ HttpUtil.getData(data)));;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(ZhiTongCheRootActivity.NETWORK_SUCCESS_PAGER_RIGHT, response));
			}else{
				handler.sendEmptyMessage(ZhiTongCheRootActivity.NETWORK_FAIL);
			}
		}
	};
	private class MyListAdapter extends BaseAdapter {

		private Context mContext;
		private List<ZhiTongCheYiBanResponse.YiBanBean> list;
		private LayoutInflater mInflater;
		public MyListAdapter(Context mContext, List<ZhiTongCheYiBanResponse.YiBanBean> list) {
			super();
			this.mContext = mContext;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; the click listener reads the record from
			// `list` directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches the row views only for a new row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_threeline, null);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_follw_name = (TextView) convertView
						.findViewById(R.id.tv_follow_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ZhiTongCheYiBanResponse.YiBanBean tb = list.get(position);
			String status = tb.getSTATUS();
			// Only these status codes set a label.
			if("2".equals(status)){
				viewHolder.tv_status.setText("处理");
			}else if("3".equals(status)){
				viewHolder.tv_status.setText("挂起");
			}else if("4".equals(status)){
				viewHolder.tv_status.setText("待关闭");
			}else if("5".equals(status)){
				viewHolder.tv_status.setText("关闭");
			}else if("6".equals(status)){
				viewHolder.tv_status.setText("等待");
			}else if("8".equals(status)){
				viewHolder.tv_status.setText("强制关闭");
			}
			// Concatenating with an empty string turns a null title into the text "null".
			viewHolder.tv_title.setText("" + tb.getTITLE());
			viewHolder.tv_time.setText(" "+tb.getPROCESS_CREATE()+" 发起");
			viewHolder.tv_name.setText(tb.getCREATOR());
			viewHolder.tv_follw_name.setText(tb.getFLOW_NAME());
			return convertView;
		}

		class ViewHolder {
			private TextView tv_status;
			private TextView tv_time;
			private TextView tv_title;
			private TextView tv_name;
			private TextView tv_follw_name;
		}
	}

	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				new Thread(run).start();
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 ZhiTongCheRootActivity rootAC = (ZhiTongCheRootActivity) getParent();
				 Intent i = new Intent(ZhiTongCheYiBanActivity.this,
						ActivityBrowser.class);
				 // `position` counts header rows, so the header count is subtracted to index into
				 // `list`.
				 i.putExtra("title", list.get(position-listView.getHeaderViewsCount()).getTITLE());
				 i.putExtra("appKey", rootAC.appKey);
				// The record's URL becomes the intent data that the browser activity loads.
				Uri content_url = Uri.parse(list.get(position-listView.getHeaderViewsCount()).getURL());
				i.setData(content_url);
				startActivity(i);
			}
		});
	}
}
