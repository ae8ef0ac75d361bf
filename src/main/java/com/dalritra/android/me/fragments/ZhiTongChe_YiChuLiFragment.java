/*
 * Shows a paged, pull-to-refresh list of processed items fetched from the server: the plain list
 * when type is 0, or the problemProcess flow for any other type. Each load builds a page URL and
 * passes it to geneItems, which fetches a sub token on a new thread, appends it, and posts the URL
 * to the handler. The handler then runs DownLoadMessage, which issues an asynchronous GET and
 * appends the parsed rows to the shared list. Num holds the current page: pull-down clears the
 * list and resets it to 1, pull-up increments it, and a failed request decrements it. Tapping a
 * row opens that row's URL in ActivityBrowser.
 */
package com.dalritra.android.me.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.dalritra.android.me.adapter.ZhiTongChe_YiChuLi_Fragment_Adapter;
import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.bean.ZhiTongChe_DaiChuLiBean;
import com.dalritra.android.me.browser.ActivityBrowser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用于直通车和问题处理的已处理
 */
public class ZhiTongChe_YiChuLiFragment extends Fragment {

	private PullToRefreshListView pull_to_refresh;
	private ProgressBar progressbar;
	/**
	 * Current 1-based page number, written by both pull handlers and by the failure callback.
	 * Example: on page 2, a pull-up sets it to 3; if that request fails it returns to 2, so the
	 * next pull-up asks for page 3 again.
	 */
	private int Num =1;
	private HttpUtils httpUtils;
	/**
	 * Backing list shared with the adapter: onSuccess appends to it, pull-down clears it, and item
	 * clicks read from it.
	 */
	private ArrayList<ZhiTongChe_DaiChuLiBean> list;
	private ZhiTongChe_YiChuLi_Fragment_Adapter adapter;
	private TextView tv_title;
	private ImageView image;
	private LinearLayout ll_back;

	/**
	 * Handler() with no arguments binds to the Looper of the thread that constructs the fragment.
	 * Message what 1 carries the tokenized URL from geneItems, and handling it here starts the
	 * request from that thread rather than from the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String url = (String) msg.obj;
				DownLoadMessage(url);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Chooses the URL variant: 0 sends no flowName, and any other value adds
	 * flowName=problemProcess. The no-argument constructor leaves it at 0.
	 */
	private int type;


	public ZhiTongChe_YiChuLiFragment() {
	}

	public ZhiTongChe_YiChuLiFragment(int type) {
		this.type =type;
	}

	// 列表的接口方法，子类改成待处理、待认领
	protected String listMethod() {
		// Becomes the method parameter of every list URL built below; a subclass can override it
		// to query another list.
		return "getUserJoin";
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhitongche_daichuli_fragment,container, false);
		// 初始化控件
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		ll_back = (LinearLayout)view.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		// Stays visible until the first response, success or failure, hides it.
		progressbar.setVisibility(View.VISIBLE);
		pull_to_refresh = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh);

		// 设置上拉下拉
		pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);

		httpUtils = new HttpUtils();


		// 构建适配器
		list = new ArrayList<ZhiTongChe_DaiChuLiBean>();
		// The adapter is not attached to the list here; the first successful response with Num ==
		// 1 attaches it.
		adapter = new ZhiTongChe_YiChuLi_Fragment_Adapter(list, getActivity());
		String url ;
		// 判断直通车和问题处理
		if (type == 0) {
			// 加载数据
			url = "http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=" + listMethod() + "&pageSize=10&pageNo=1";
			tv_title.setText("直通车");

		}else{
			url = "http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=" + listMethod() + "&pageSize=10&pageNo=1&flowName=problemProcess";
			tv_title.setText("问题处理");
		}

		geneItems(url);

		//设置拉动监听
		pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setUpdateTime(refreshView);
				// 下拉刷新：清空数据，从第一页重新加载
				 list.clear();
				 Num = 1;
				progressbar.setVisibility(View.VISIBLE);

				String	new_url;
			 	if (type == 0) {
			 		new_url = "http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=" + listMethod() + "&pageSize=10&pageNo="+Num;
				}else{
					new_url = "http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=" + listMethod() + "&pageSize=10&pageNo="+Num+"&flowName=problemProcess";
				}
            	geneItems(new_url);
		    	adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				setUpdateTime(refreshView);
				// 上拉加载下一页
				Num++;
				String new_url;
				if (type == 0) {
					new_url = "http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=" + listMethod() + "&pageSize=10&pageNo="+Num;
				}else{
					new_url = "http://" + Contants.meServerIp + ":80/uflow/listProcessInterface.do?method=" + listMethod() + "&pageSize=10&pageNo="+Num+"&flowName=problemProcess";
				}
				geneItems(new_url);


			}
		});

		// 点击事件
		pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh ListView puts a header at position 0, so clicked positions
				// are one ahead of list indices: tapping the first data row gives position 1 and
				// reads index 0.
				ZhiTongChe_DaiChuLiBean zhiTongChe_DaiChuLiBean = list.get(position - 1);//开头有一个头部
				String url = zhiTongChe_DaiChuLiBean.getURL();
				Log.i("输出直通车",url);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityBrowser.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "查看工单");
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 解析Json数据
	 * @param url
	 */
	protected void DownLoadMessage(String url) {
		progressbar.setVisibility(View.VISIBLE);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Rolls back the page number moved by a pull-up, so a retry requests the same
				// page.
				Num--;
				progressbar.setVisibility(View.GONE);
				pull_to_refresh.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result =	arg0.result;

				try {
					JSONObject jsonObject = new JSONObject(result);
					// 获取JSONArray节点
					JSONArray jsonArray =	jsonObject.getJSONArray("rows");

					// 用Gson解析
					for (int i=0;i<jsonArray.length();i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						Gson gson = new Gson();
						ZhiTongChe_DaiChuLiBean	zhiTongChe_DaiChuLiBean = gson.fromJson(jsonObject2.toString(), ZhiTongChe_DaiChuLiBean.class);
						list.add(zhiTongChe_DaiChuLiBean);
					}
                    /**
                     * 设置Adapter
                     */
					if (Num == 1) {
						pull_to_refresh.setAdapter(adapter);
						progressbar.setVisibility(View.GONE);

					}else {
						adapter.notifyDataSetChanged();
						progressbar.setVisibility(View.GONE);
					}
					// Ends the pull animation on success; the failure and parse-error paths do the
					// same.
					pull_to_refresh.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					progressbar.setVisibility(View.GONE);
					pull_to_refresh.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * Writes the current date and time, abbreviated, as the pull header's last-updated label; both
	 * pull handlers call it before loading.
	 */
	protected void setUpdateTime(PullToRefreshBase<ListView> refreshView) {
		// 设置更新时间
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示label
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}


	/**
	 * Calls getSubTokenCode on a new thread and appends the result as the token parameter, then
	 * hands the URL to the handler as message what 1. If anything throws, no message is posted and
	 * no request is made.
	 */
	private void geneItems(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String subTokenCode;
					subTokenCode = com.dalritra.android.me.utils.HttpUtils.getSubTokenCode("", BaseApplication.tokenCode, getActivity());
					String new_ZhiTongChe_url = url + "&token=" + subTokenCode;
					 Message message = new Message();
					 message.obj = new_ZhiTongChe_url;
					 message.what = 1;
					 handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
