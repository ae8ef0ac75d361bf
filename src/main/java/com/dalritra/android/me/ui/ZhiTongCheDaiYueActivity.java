/*
 * Lists records fetched with the getWaitingHandle method inside a parent ZhiTongCheRootActivity,
 * which supplies appKey and the message codes. run loads page 1 and pageRun loads page pageNumber
 * on new threads, and each posts its parsed response or a failure code to a main-thread Handler.
 * The Handler installs or appends rows, advances pageNumber and sets whether load-more stays
 * enabled. Tapping a row opens its URL in ActivityBrowser, and each row shows a priority label
 * mapped from codes 1–5.
 */
package com.dalritra.android.me.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.dalritra.android.me.bean.ZhiTongCheDaiYueResponse;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.views.PagedListView;
import com.dalritra.android.me.views.PullToRefreshBase;
import com.dalritra.android.me.views.PullToRefreshPagedListView;
import com.dalritra.android.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class ZhiTongCheDaiYueActivity extends BaseActivity {
	private  final int PAGE_SIZE=20;
	/**
	 * Next page to load: reset to 2 after page 1 and incremented after each appended page.
	 */
	private int pageNumber=1;
	/**
	 * Null until a page-1 response with a nonzero total arrives. It is shared with the adapter, so
	 * appended rows show after notify.
	 */
	private List<ZhiTongCheDaiYueResponse.DaiYueBean>  list;
	private MyListAdapter adapter;
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private String appKey;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_title_layout);
		initView();
		initListener();
	}

	private void initView() {
		// Requires this activity to be hosted by a ZhiTongCheRootActivity; without that parent,
		// the cast or field read throws.
		ZhiTongCheRootActivity rootAC =(ZhiTongCheRootActivity)getParent();
		appKey=rootAC.appKey;
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listView);
		listView = pullToRefreshView.getRefreshableView();
		new Thread(run).start();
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // appKey is re-read from the parent on each click rather than taken from the
                // field.
                ZhiTongCheRootActivity rootAC =(ZhiTongCheRootActivity)getParent();
				Intent i = new Intent(ZhiTongCheDaiYueActivity.this, ActivityBrowser.class);
				// Header views are subtracted from the position to index list; with one header,
				// position 2 opens list.get(1).
				i.putExtra("title", list.get(arg2 - listView.getHeaderViewsCount()).getTITLE());
				i.putExtra("appKey", rootAC.appKey);
				Uri content_url = Uri.parse(list.get(arg2 - listView.getHeaderViewsCount()).getURL());
				i.setData(content_url);
				startActivity(i);
			}
		});
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 主线程运行,刷新和加载的更新
			boolean more = true;
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			// 第一页数据
			case ZhiTongCheRootActivity.NETWORK_SUCCESS_DATA_RIGHT:
				ZhiTongCheDaiYueResponse response =(ZhiTongCheDaiYueResponse) msg.obj;
				// With a total of zero, only a toast is shown: list, adapter and pageNumber stay
				// as they were, and onFinishLoading is not called here.
				if(response.getTotal()==0){
					showToast("当前无数据");
				}else{
					list = response.getRows();
					// For example, 20 rows of a total of 20 gives more = false, so load-more
					// stops.
					more =response.getRows().size()< response.getTotal();
					listView.onFinishLoading(more);
					adapter = new MyListAdapter(ZhiTongCheDaiYueActivity.this, list);
					listView.setAdapter(adapter);
					pageNumber=2;
				}
				break;
			// 分页数据
			case ZhiTongCheRootActivity.NETWORK_SUCCESS_PAGER_RIGHT:
				ZhiTongCheDaiYueResponse pageResponse =(ZhiTongCheDaiYueResponse) msg.obj;
				List<ZhiTongCheDaiYueResponse.DaiYueBean> tempList = pageResponse.getRows();
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
		    	// Compares the accumulated size with the total; 40 of 55 keeps load-more on and
		    	// moves pageNumber to 3.
		    	more=list.size()<pageResponse.getTotal();
				listView.onFinishLoading(more);
				pageNumber++;
				break;
			// Covers NETWORK_FAIL and any other code.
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
			// Gives this new worker thread its own Looper; each call runs on a fresh Thread, so
			// prepare is done once per thread.
			Looper.prepare();
			ZhiTongCheDaiYueResponse response=null;
			try {
				HashMap<String, String> data = new HashMap<>();
				data.put("method", "getWaitingHandle");
				String token = getUltraApp().getAppSessionManager().getSubToken(appKey);
				data.put("token", token);
				data.put("page", "1");
                // The query string from the map is appended to the endpoint. Any exception leaves
                // response null, and NETWORK_FAIL is sent.
                response=JsonParser.getZhiTongCheDaiYueResponse( HttpUtil.getMsg( "http://" + Contants.meServerIp + ":8050/uflow/listProcessInterface.do?" + HttpUtil.getData( data)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(response!=null){
				// handler was built on the main thread when the activity was created, so this
				// message is handled there.
				handler.sendMessage(handler.obtainMessage(ZhiTongCheRootActivity.NETWORK_SUCCESS_DATA_RIGHT,response));
			}else{
				handler.sendEmptyMessage(ZhiTongCheRootActivity.NETWORK_FAIL);
			}
			// quitSafely is requested before loop, so loop delivers any messages already queued on
			// this thread and then returns, letting the thread end.
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	};
	/**
	 * Same request as run for page pageNumber. It runs without preparing a Looper, and its result
	 * is appended by the Handler.
	 */
	private Runnable pageRun=new Runnable() {
		@Override
			public void run() {
				ZhiTongCheDaiYueResponse response=null;
				try {
					HashMap<String, String> data = new HashMap<>();
					data.put("method","getWaitingHandle");
					String token = getUltraApp().getAppSessionManager().getSubToken(appKey);
					data.put("token",token);
					// Read on the worker thread and advanced only by the Handler after success, so
					// a failed page is requested again with the same number.
					data.put("page",pageNumber+"");
					response= JsonParser.getZhiTongCheDaiYueResponse( HttpUtil.getMsg( "http://" + Contants.meServerIp + ":8050/uflow/listProcessInterface.do?" + HttpUtil.getData( data)));
				}catch (Exception e){
					e.printStackTrace();
				}
				if(response!=null){
					handler.sendMessage(handler.obtainMessage(ZhiTongCheRootActivity.NETWORK_SUCCESS_PAGER_RIGHT,response));
				}else{
					handler.sendEmptyMessage(ZhiTongCheRootActivity.NETWORK_FAIL);
				}
			}
	};
	
	/**
	 * 待阅列表的适配器
	 *
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private List<ZhiTongCheDaiYueResponse.DaiYueBean> list;
		private LayoutInflater mInflater;
      
		public MyListAdapter(Context mContext, List<ZhiTongCheDaiYueResponse.DaiYueBean> list) {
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Views are inflated and looked up only for new rows; recycled rows reuse the
				// holder kept in the tag.
				convertView = mInflater.inflate(R.layout.listitem_threeline4, null);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_follow_name = (TextView) convertView.findViewById(R.id.tv_follow_name);
                viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_priority=(TextView)convertView.findViewById(R.id.tv_priority);
				viewHolder.tv_last_actor=(TextView)convertView.findViewById(R.id.tv_last_actor);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ZhiTongCheDaiYueResponse.DaiYueBean tb = list.get(position);
			// PRIORITY codes "1" to "5" map to labels from 较低 to 紧急, and any other value,
			// including null, shows 其他.
			if("1".equals(tb.getPRIORITY())){
				viewHolder.tv_priority.setText("较低");
			}else if("2".equals(tb.getPRIORITY())){
				viewHolder.tv_priority.setText("普通");
			}else  if("3".equals(tb.getPRIORITY())){
				viewHolder.tv_priority.setText("重要");
			}else  if("4".equals(tb.getPRIORITY())){
				viewHolder.tv_priority.setText("严重");
			}else  if("5".equals(tb.getPRIORITY())){
				viewHolder.tv_priority.setText("紧急");
			}else{
				viewHolder.tv_priority.setText("其他");
			}
			String process_KEY = tb.getPROCESS_KEY();
			viewHolder.tv_title.setText("" + tb.getTITLE());
			// The PROCESS_KEY value is shown in the follow-name view.
			viewHolder.tv_follow_name.setText(process_KEY);
			viewHolder.tv_name.setText("发起人:"+tb.getCREATOR());
			// The creation value gets a leading space and is followed by 发布.
			viewHolder.tv_time.setText(" "+tb.getCREATE_() + "发布");
			viewHolder.tv_last_actor.setText("最后处理人:"+tb.getLAST_ACTOR());
			return convertView;
		}

		class ViewHolder {
			private TextView tv_title;
			private TextView tv_follow_name;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_priority;
			private TextView tv_last_actor;
		}
	}
}
