/*
 * Shows a searchable, paged list of announcements loaded from the server, where tapping a row
 * opens its URL in ActivityBrowser. Network work runs on new threads through two Runnables: run
 * reloads page 1 with the current search text, and pageRun fetches page pageNumber with it. Each
 * Runnable posts its parsed response or a failure code to a main-thread Handler. The Handler
 * replaces or extends the shared list, rebinds or notifies the adapter, advances pageNumber and
 * tells the list whether more rows remain. run is started at creation, on pull-down and on every
 * edit of the search box, and pageRun is started by the list's load-more callback.
 */
package com.dalritra.android.me.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.Contants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.JsonParser;
import com.dalritra.android.me.bean.YunYingFaBuResponse;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.views.PagedListView;
import com.dalritra.android.me.views.PullToRefreshBase;
import com.dalritra.android.me.views.PullToRefreshPagedListView;
import com.dalritra.android.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class YunYingFaBuActivity extends BaseActivity {
	/**
	 * 运维发布的适配器
	 */
	private MyListAdapter adapter;
	/**
	 * Pull-to-refresh wrapper; listView below is the paged list it hosts, obtained through
	 * getRefreshableView.
	 */
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	/**
	 * 网络访问成功，并且是正确的数据
	 */
	public static final int NETWORK_SUCCESS_DATA_RIGHT = 1;
	/**
	 * 网络请求成功，分页并且正确数据
	 */
	public static final int NETWORK_SUCCESS_PAGER_RIGHT = 2;

	/**
	 * The Handler has no case for this code, so it would take the default failure branch.
	 */
	public static final int NETWORK_SUCCESS_DATA_ERROR = 6;
	/**
	 * 网络失败
	 */
	public static final int NETWORK_FAIL = 5;

	/**
	 * The Handler has no case for this code, so it would take the default failure branch.
	 */
	public static final int NETWORK_OTHER = 25;
	private String appKey;
	private final int PAGE_SIZE = 20;
	/**
	 * Next page to request: set to 2 after a page-1 load and incremented after each appended page,
	 * so a failed load leaves it unchanged for the next try.
	 */
	private int pageNumber = 1;
	/**
	 * Null until the first successful page-1 response. The adapter holds this same instance, which
	 * is why appending here and calling notifyDataSetChanged is enough.
	 */
	private List<YunYingFaBuResponse.YunYingFaBuBean> list;
	private EditText et_search;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.yunying_activity);
		initView();
		initListener();
	}

	private void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		TextView title = (TextView) findViewById(R.id.title_second);
		// Used to look up the sub token for every request and passed on to the browser.
		appKey = getIntent().getStringExtra("appKey");
		title.setText("公告");
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listView);
		listView = pullToRefreshView.getRefreshableView();
		// The first load runs off the main thread, and its result reaches the views only through
		// handler.
		new Thread(run).start();
	}

	private void initListener() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				// Pull-down restarts from page 1, and the Handler then resets pageNumber.
				new Thread(run).start();
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent i = new Intent(YunYingFaBuActivity.this, ActivityBrowser.class);
				// arg2 counts header views, so the header count is subtracted before indexing
				// list; with one header, position 3 opens list.get(2).
				i.putExtra("title", list.get(arg2 - listView.getHeaderViewsCount()).getTITLE());
				i.putExtra("appKey", appKey);
				// The row's URL becomes the intent data that ActivityBrowser is given.
				Uri content_url = Uri.parse(list.get(arg2 - listView.getHeaderViewsCount()).getURL());
				i.setData(content_url);
				startActivity(i);
			}
		});

		et_search.setOnKeyListener(onKeyListener);
		et_search.addTextChangedListener(watcher);
	}

	/**
	 * 监听搜索框内容的改变
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			System.out.println("改变时------------------------------->" + s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
										int after) {
			// Starts a page-1 reload on every edit. run reads the box only when its thread
			// executes and drops results whose keyword has changed by then, so the newest keyword
			// decides the list.
			new Thread(run).start();

		}
		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("改变后------------------------------------>" + s);
		}
	};
	/**
	 * 监听搜索按钮
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean back = false;
			// Enter only hides the soft keyboard and consumes the event, while other keys return
			// false so the EditText handles them; searching itself is driven by the TextWatcher.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				back = true;
			}
			return back;
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 主线程运行,刷新和加载的更新
			boolean more = true;
			// Stops the refresh indicator for every message, success or failure.
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case NETWORK_SUCCESS_DATA_RIGHT:
				YunYingFaBuResponse response = (YunYingFaBuResponse) msg.obj;
				list = response.getRows();
				// For example, 20 rows with a total of 45 gives more = true, so load-more stays
				// enabled.
				more = response.getRows().size() < response.getTotal();
				listView.onFinishLoading(more);
				// A fresh adapter replaces any earlier one. pageNumber becomes 2 because page 1
				// has just been shown.
				adapter = new MyListAdapter(YunYingFaBuActivity.this, list);
				listView.setAdapter(adapter);
				pageNumber = 2;
				break;
			case NETWORK_SUCCESS_PAGER_RIGHT:
				YunYingFaBuResponse pageResponse = (YunYingFaBuResponse) msg.obj;
				List<YunYingFaBuResponse.YunYingFaBuBean> tempList = pageResponse.getRows();
				// Appended rows appear after notify because the adapter shares this list; for
				// example, 40 rows of 45 keeps more true and moves pageNumber to 3.
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				more = list.size() < pageResponse.getTotal();
				listView.onFinishLoading(more);
				pageNumber++;
				break;
			// NETWORK_FAIL and any unlisted code show a toast and turn off load-more.
			case NETWORK_FAIL:
			default:
				showToast("网络连接失败，请稍后再试");
				listView.onFinishLoading(false);
				break;
			}
		}

	};
	/**
	 * 请求数据和主线程沟通
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			YunYingFaBuResponse response = null;
			// The keyword is captured before the request so that the result can be matched against
			// the box afterwards.
			String keyOrTitle = null;
			try {
				HashMap<String, String> data = new HashMap<>();
				data.put("method", "getListByParams");
				String token = getUltraApp().getAppSessionManager().getSubToken(appKey);
				data.put("token", token);
				data.put("page", "1");
				keyOrTitle = et_search.getText().toString();
				data.put("keyOrTitle", keyOrTitle);

				// HttpUtil.getData turns the map into the query string. Any exception, from the
				// token lookup, the request or the parsing, leaves response null and leads to
				// NETWORK_FAIL.
				response = JsonParser.getYunYingFaBuResponse(HttpUtil.getMsg("http://" + Contants.meServerIp + ":8050/uflow/listProcessInterface.do?"
						+ HttpUtil.getData(data)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A discarded stale result sends no message, so the newer request's message ends the
			// refresh indicator.
			if (response != null) {
				// 搜索词已改时丢弃这次结果，由新词的请求刷新列表
				if (keyOrTitle.equals(et_search.getText().toString()))
					handler.sendMessage(handler.obtainMessage(NETWORK_SUCCESS_DATA_RIGHT, response));
			} else {
				handler.sendEmptyMessage(NETWORK_FAIL);
			}
		}
	};
	/**
	 * Same request as run but for page pageNumber with the current keyword. It has no
	 * stale-keyword check, and its result is appended.
	 */
	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			YunYingFaBuResponse response = null;
			try {
				HashMap<String, String> data = new HashMap<>();
				data.put("method", "getListByParams");
				String token = getUltraApp().getAppSessionManager().getSubToken(appKey);
				data.put("token", token);
				// Read on this worker thread, while the Handler changes it only on the main thread
				// after a successful page.
				data.put("page", pageNumber + "");
				data.put("keyOrTitle", et_search.getText().toString());
				response = JsonParser.getYunYingFaBuResponse(HttpUtil.getMsg("http://" + Contants.meServerIp + ":8050/uflow/listProcessInterface.do?"
						+ HttpUtil.getData(data)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(NETWORK_SUCCESS_PAGER_RIGHT, response));
			} else {
				handler.sendEmptyMessage(NETWORK_FAIL);
			}
		}
	};

	/**
	 * 运营
	 *
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private List<YunYingFaBuResponse.YunYingFaBuBean> list;
		private LayoutInflater mInflater;

		/**
		 * Keeps the given list reference itself, so later additions through the activity's list
		 * are visible here.
		 */
		public MyListAdapter(Context mContext, List<YunYingFaBuResponse.YunYingFaBuBean> list) {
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
			// Returns the position rather than a bean; the click handler reads beans from list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated and looked up once per new row, then reused through the tag when
			// the row is recycled.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_threeline2, null);
				viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_account);
				viewHolder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			YunYingFaBuResponse.YunYingFaBuBean tb = list.get(position);
			// Only STATUS "0" shows 发布中 with the first background. Any other value, including
			// null, shows 超出有效期.
			if ("0".equals(tb.getSTATUS())) {
				viewHolder.tv_status.setText("发布中");
				viewHolder.tv_status.setBackgroundResource(R.drawable.textview_background);
			} else {
				viewHolder.tv_status.setText("超出有效期");
				viewHolder.tv_status.setBackgroundResource(R.drawable.textview_background2);
			}
			viewHolder.tv_title.setText(" " + tb.getTITLE());
			viewHolder.tv_number.setText(tb.getANN_NUMBER());
			// The read count is shown followed by 人已阅.
			viewHolder.tv_read.setText(tb.getCOUNT_READ() + "人已阅");
			viewHolder.tv_name.setText(tb.getCREATER_NAME());
			viewHolder.tv_time.setText(tb.getCREATE_DATE() + "发布");
			return convertView;
		}

		class ViewHolder {
			private TextView tv_status;
			private TextView tv_title;
			private TextView tv_number;
			private TextView tv_read;
			private TextView tv_name;
			private TextView tv_time;
		}
	}
}
