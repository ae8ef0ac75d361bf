/*
 * Shows a paged, pull-to-refresh list of notice records from the server's listProcessInterface
 * endpoint, with an optional keyword search. Every request URL goes through geneItems, which
 * fetches a sub-token on a background thread and posts the tokenised URL to the handler. The
 * handler then calls DownLoadMessage, which sends a GET with xUtils and appends the parsed "rows"
 * to the shared list. The list and the page counter Num are shared by the refresh listener, the
 * search button and the download callbacks. Pull-down and search reset them to page 1, pull-up
 * increments Num, and a failed request decrements it. Tapping a row opens that record's URL in
 * ActivityBrowser.
 */
package com.dalritra.android.me.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.bean.Work_YunYingGongGaoBean;
import com.dalritra.android.me.browser.ActivityBrowser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunYingGongGao_daichuliFragment extends Fragment implements View.OnClickListener {
	private PullToRefreshListView pull_to_refresh;
	private NoticeItemAdapter adapter;
	private List<Work_YunYingGongGaoBean> list;
	/**
	 * One-based page number sent as pageNo. With pageSize fixed at 10, Num = 3 asks for the 21st
	 * to 30th records.
	 */
	private int Num = 1;
	private HttpUtils httpUtils;
	private String titles;
	private TextView title;
	private LinearLayout ll_back;
	private RelativeLayout rl_title;
	private EditText search_notice_search;
	private RelativeLayout rl_sousuo;
	private ProgressBar progressbar;
	private Button search_btn;
	private String searchText;
	private ImageView image;
	private TextView tv_sousuo;

	public YunYingGongGao_daichuliFragment() {
	}

	/**
	 * The given title is only stored here and is shown in the title view once onCreateView runs.
	 * The no-argument constructor leaves it null.
	 */
	public YunYingGongGao_daichuliFragment(String title) {
		this.titles = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_notice_fragment,
				container, false);

		title = (TextView) view.findViewById(R.id.title);
		title.setText(titles);

		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		tv_sousuo = (TextView) view.findViewById(R.id.tv_sousuo);

		image = (ImageView) view.findViewById(R.id.image);
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		search_notice_search = (EditText) view
				.findViewById(R.id.search_notice_search);
		rl_sousuo = (RelativeLayout) view.findViewById(R.id.rl_sousuo);
		search_btn = (Button) view.findViewById(R.id.search_btn);

		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		progressbar.setVisibility(View.VISIBLE);
		pull_to_refresh = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh);

		// BOTH enables both gestures: pull-down reloads page 1, and pull-up appends the next page.
		pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		httpUtils = new HttpUtils();
		list = new ArrayList<Work_YunYingGongGaoBean>();
		// The adapter holds this same list object, so later clear() and add() calls on list are
		// what it displays.
		adapter = new NoticeItemAdapter(list);
		String url = "http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=getListByParams&pageSize=10&pageNo=1";

		// Starts the first page load before initialize(). initialize() hides the progress bar
		// again at once, and DownLoadMessage shows it once the request is actually sent.
		geneItems(url);
		pull_to_refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						setUpdateTime(refreshView);
						// The list is cleared and Num reset before the asynchronous fetch, so the
						// notify below empties the view right away. The reply then lands in an
						// empty list and takes the Num == 1 branch.
						list.clear();
						Num = 1;
						progressbar.setVisibility(View.VISIBLE);
						String new_url = "http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=getListByParams&pageSize=10&pageNo="
								+ Num;
						geneItems(new_url);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						setUpdateTime(refreshView);

						// Num is advanced before the request. If the request fails, onFailure
						// steps it back, so the next pull-up asks for the same page again (3
						// fails, back to 2, next pull-up requests 3).
						Num++;
						String new_url = "http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=getListByParams&pageSize=10&pageNo="
								+ Num;
						geneItems(new_url);
					}

				});

		pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the list's header
				Work_YunYingGongGaoBean work_YunYingGongGaoBean = list
						.get(position - 1);
				String url = work_YunYingGongGaoBean.getURL();

				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityBrowser.class);
				intent.putExtra("url", url);

				intent.putExtra("title", "公告详情");
				startActivity(intent);

			}

		});

		initialize();// 初始化
		return view;

	}

	protected void setUpdateTime(PullToRefreshBase<ListView> refreshView) {

		// Formats the current moment as an abbreviated date plus time and shows it as the
		// pull-to-refresh "last updated" label.
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	protected void DownLoadMessage(String url) {
		// The value of any token parameter is masked before the URL is logged.
		Log.i("输出url", url.replaceAll("token=[^&]*", "token=***"));
		progressbar.setVisibility(View.VISIBLE);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Undoes the increment from pull-up so the failed page is requested again. The
				// spinners are stopped here because onSuccess never runs.
				Num--;
				progressbar.setVisibility(View.GONE);
				pull_to_refresh.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				try {
					// Expects a JSON object whose "rows" array holds one record per element. Each
					// element is mapped onto Work_YunYingGongGaoBean by Gson and appended, so rows
					// from later pages accumulate after earlier ones.
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						Gson gson = new Gson();
						Work_YunYingGongGaoBean work_YunYingGongGaoBean = gson
								.fromJson(jsonObject2.toString(),
										Work_YunYingGongGaoBean.class);
						list.add(work_YunYingGongGaoBean);
					}
					// On the first page the adapter is attached to the list view. The first load
					// is the first time the view gets an adapter at all. Later pages only need a
					// change notification.
					if (Num == 1) {
						pull_to_refresh.setAdapter(adapter);
						progressbar.setVisibility(View.GONE);
					} else {
						adapter.notifyDataSetChanged();
						progressbar.setVisibility(View.GONE);
					}

					pull_to_refresh.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					progressbar.setVisibility(View.GONE);
					pull_to_refresh.onRefreshComplete();
				}

			}

		});

	}

	// Fetches the token off the UI thread, then hands the full URL to the handler
	private void geneItems(final String url) {
		// Each caller passes a URL without a token. The token is obtained off the UI thread and
		// appended as "&token=".
		progressbar.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			public void run() {
				try {
					String subTokenCode = com.dalritra.android.me.utils.HttpUtils.getSubTokenCode("",
							BaseApplication.tokenCode, getActivity());
					String new_YunYingGongGao_url = url + "&token="
							+ subTokenCode;

					Message message = new Message();
					message.obj = new_YunYingGongGao_url;
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	};

	/**
	 * Created with the no-argument constructor, this handler runs on the looper of the thread that
	 * creates the fragment. DownLoadMessage therefore runs there and can update views, while
	 * geneItems' worker thread only posts to it. Only what == 1 is acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String url = (String) msg.obj;
				DownLoadMessage(url);
				break;
			}

		}
	};

	// 初始化
	private void initialize() {
		// Registers this fragment as the click handler whose switch in onClick dispatches by view
		// id.
		ll_back.setOnClickListener(this);
		search_notice_search.setOnClickListener(this);// 搜索
		rl_sousuo.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		progressbar.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			getActivity().finish();
			break;
		case R.id.search_notice_search:
			JiaoDian();
			break;
		case R.id.rl_sousuo:

			// Swaps the collapsed search bar for the text field and button, then focuses the field
			// and asks the input method to show the keyboard.
			rl_sousuo.setVisibility(View.GONE);
			search_notice_search.setVisibility(View.VISIBLE);
			search_btn.setVisibility(View.VISIBLE);

			search_notice_search.setFocusable(true);
			search_notice_search.setFocusable(true);
			search_notice_search.setFocusableInTouchMode(true);
			search_notice_search.requestFocus();
			search_notice_search.findFocus();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(search_notice_search,
					InputMethodManager.SHOW_FORCED);
			break;
		case R.id.tv_sousuo:
			rl_sousuo.setVisibility(View.GONE);
			search_notice_search.setVisibility(View.VISIBLE);
			search_btn.setVisibility(View.VISIBLE);
			JiaoDian();
			break;
		case R.id.search_btn:
			hintKbOne();
			// Blank text collapses the search UI back to the bar without reloading. Any other text
			// resets paging to page 1 and reloads with keyOrTitle, encoded by Uri.encode.
			searchText = String.valueOf(search_notice_search.getText());
			progressbar.setVisibility(View.VISIBLE);
			// Pauses the calling thread for three seconds before the text is checked.
			SystemClock.sleep(3000);
			if ("".equals(searchText)) {
				progressbar.setVisibility(View.GONE);
				rl_sousuo.setVisibility(View.VISIBLE);
				search_notice_search.setVisibility(View.GONE);

				search_btn.setVisibility(View.GONE);
				InputMethodManager imm2 = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(
						search_notice_search.getWindowToken(), 0);
			} else {
				progressbar.setVisibility(View.GONE);
				InputMethodManager imm2 = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(
						search_notice_search.getWindowToken(), 0);
				list.clear();
				Num = 1;
				// Empties the visible list before the asynchronous search request starts, so old
				// rows are not shown alongside results.
				adapter.notifyDataSetChanged();
				geneItems("http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=getListByParams&pageSize=10&pageNo=1&keyOrTitle="
						+ Uri.encode(searchText));
			}

			break;

		}

	}

	/**
	 * Makes the search field focusable in touch mode and gives it focus, then lets hintKbOne
	 * decide whether to toggle the keyboard.
	 */
	private void JiaoDian() {

		search_notice_search.setFocusable(true);
		search_notice_search.setFocusable(true);
		search_notice_search.setFocusableInTouchMode(true);
		search_notice_search.requestFocus();
		search_notice_search.findFocus();

		this.hintKbOne();
	}

	// 软键盘未弹出时切换显示 (rootView)
	private void hintKbOne() {
		// Estimates keyboard state from the gap between the root view's height and the title bar's
		// height. Toggling happens only when that gap is under 100 pixels; for example, 90 toggles
		// and 400 does not.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		int heightDiff = rl_title.getRootView().getHeight()
				- rl_title.getHeight();

		if (heightDiff < 100) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Renders each bean as one notice row. It reads straight from the fragment's list, so getCount
	 * follows every clear() and add().
	 */
	class NoticeItemAdapter extends BaseAdapter {
		List<Work_YunYingGongGaoBean> mdata;

		public NoticeItemAdapter(List<Work_YunYingGongGaoBean> mdatar) {
			super();
			this.mdata = mdatar;

		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row keeps its six TextViews in the tag, so inflation and the findViewById
			// lookups happen only for new rows.
			if (v == null) {
				vh = new ViewHolder();
				v = LayoutInflater.from(getActivity()).inflate(
						R.layout.search_notice_item_listview, null);
				vh.status = (TextView) v.findViewById(R.id.status);
				vh.title = (TextView) v.findViewById(R.id.title);
				vh.ann_number = (TextView) v.findViewById(R.id.ann_number);
				vh.count_read = (TextView) v.findViewById(R.id.count_read);
				vh.creater_name = (TextView) v.findViewById(R.id.creater_name);
				vh.create_date = (TextView) v.findViewById(R.id.create_date);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			Work_YunYingGongGaoBean messgae = mdata.get(position);
			vh.title.setText(messgae.getTITLE());
			vh.ann_number.setText(messgae.getANN_NUMBER());
			vh.creater_name.setText(messgae.getCREATER_NAME());
			vh.create_date.setText(messgae.getCREATE_DATE() + " 发布");
			vh.count_read.setText(messgae.getCOUNT_READ() + "人已阅");

			// A STATUS of "1" selects the first label, and any other value selects the second.
			// getSTATUS() is dereferenced directly.
			if (messgae.getSTATUS().equals("1")) {
				vh.status.setText("超出有效期");
			} else {
				vh.status.setText("发布中");
			}
			return v;
		}

		class ViewHolder {
			TextView title;
			TextView ann_number;
			TextView creater_name;
			TextView create_date;
			TextView count_read;
			TextView status;

		}

	}

}
