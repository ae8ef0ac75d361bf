/*
 * Shows a two-column grid of app sessions from the app session manager, with a progress/empty
 * placeholder and a banner pager of announcement pictures fetched on a background thread. Tapping
 * a tile is routed by destination name, app type and action type: it opens a screen, runs an
 * action through the manager, or offers to download a missing native app. On create it also trades
 * a sub-token over HTTP for an IM token and connects the RongIM client on the UI thread, then
 * turns received IM messages into status-bar notifications. The activity and its adapter share one
 * Vector, which loadData refills before each notifyDataSetChanged, and the watcher and
 * token-expiry registrations made on create are undone in onDestroy.
 */
package com.dalritra.android.me.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalritra.zcwg.wo.R;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionException;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.RongTokenResultModle;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.JsonParser;
import com.dalritra.android.me.bean.PictureBean;
import com.dalritra.android.me.layout.ViewPagerFrameLayout;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.ImageDownloader;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.GridLinearLayout;
import com.dalritra.android.widget.ListEmptyView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 访问通道列表页面
 */
public class ActivityAppServiceUnicom extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AppSessionManager.AppServiceWatcher,
		TokenManager.CaBootTokenAfterTimeListener,
		RongIM.OnReceiveMessageListener, RongIM.OnSendMessageListener,
		RongIM.ConnectionStatusListener, RongIM.GetGroupInfoProvider,
		RongIM.GetUserInfoProvider {
	/**
	 * Shows progress from creation until the first loadData, which switches it to the empty state
	 * or hides it depending on whether modelList has entries.
	 */
	private ListEmptyView listEmptyView;
	private GridView listView;

	private GridAppServiceAdapter adapter;
	/**
	 * Same instance the adapter reads, so clearing or refilling it here is what the grid shows
	 * after notifyDataSetChanged.
	 */
	private Vector<AppSession> modelList = new Vector<AppSession>();

	/**
	 * Banner pager of announcement pictures; the activity forwards onRestart and onStop to it.
	 */
	private ViewPagerFrameLayout mViewPager;

	/**
	 * Registers as service watcher before the native check and the in-memory load, so later list
	 * changes reach onServiceChange and onServiceLoadSuccess. It then starts the announcement
	 * fetch, initialises RongIM and stores mNM before connect() begins the IM token chain.
	 */
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);

		setContentView(R.layout.activity_app_service_unicom);
		listView = (GridView) findViewById(R.id.list);
		mViewPager = (ViewPagerFrameLayout) findViewById(R.id.viewPagerFrameLayout);
		listEmptyView = (ListEmptyView) findViewById(R.id.listview_empty);
		listEmptyView.showProgress();
		listEmptyView.setEmptyText(R.string.app_empty_label2);
		listEmptyView.setEmptyImage(R.drawable.pageicon_file);
		listEmptyView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the tiles at once and shows progress; the net reload reports back through
				// onServiceLoadSuccess, which refills modelList.
				modelList.clear();
				adapter.notifyDataSetChanged();
				reloadSessionList();
				listEmptyView.showProgress();
			}
		});

		adapter = new GridAppServiceAdapter(modelList, this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		getUltraApp().getAppSessionManager().addServiceWatcher(this);
		// The token manager holds a single listener, so onDestroy clears it only if it still
		// points at this activity.
		getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(this);
		// 从本地检查访问通道数据
		getUltraApp().getAppSessionManager().checkAppListFromNative();

		// 加载内存中的访问通道数据
		loadData();
		// Needed because loadData only refills the Vector and does not notify the adapter.
		adapter.notifyDataSetChanged();

		findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(ActivityAppServiceUnicom.this,
						SettingActivity.class);
				// onActivityResult finishes this activity when the settings screen returns result
				// code 1.
				startActivityForResult(i, 0);
			}

		});
		// The announcement request runs off the UI thread; its result is posted back through
		// runOnUiThread.
		new Thread(adrun).start();
		// Initialisation must precede connect(), whose chain ends in RongIM.connect on the UI
		// thread.
		RongIM.init(getApplicationContext());
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		connect();
	}

	/**
	 * Posted to the UI thread by getRongToken; on a successful connect it registers this activity
	 * as receive, send and connection-status listener and group-info provider, then sets quiet
	 * hours.
	 */
	private class ConnectionRongCloudRun implements Runnable {

		private String rongToken;

		private ConnectionRongCloudRun(String rongToken) {

			this.rongToken = rongToken;
		}

		@Override
		public void run() {
			try {
				RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
					@Override
					public void onSuccess(String userId) {
						Log.d("BaseActivity", "---------onSuccess userId----------:" + userId);
						Toast.makeText(ActivityAppServiceUnicom.this, "成功" + userId, Toast.LENGTH_SHORT).show();
						RongIM.getInstance().setReceiveMessageListener(ActivityAppServiceUnicom.this);
						RongIM.getInstance().setSendMessageListener(ActivityAppServiceUnicom.this);
						RongIM.getInstance().setConnectionStatusListener(ActivityAppServiceUnicom.this);
						RongIM.setGetGroupInfoProvider(ActivityAppServiceUnicom.this);
						setNotificationFree();
					}
					@Override
					public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
						Log.d("BaseActivity", "---------onFail----------:"
								+ errorCode);
						Toast.makeText(ActivityAppServiceUnicom.this, "失败" + errorCode, Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The sub-token lookup and HTTP post happen inside ConnectionRun, so the UI thread is not
	 * blocked; an empty type is sent to the server.
	 */
	public void connect() {// 这段代码是连接融云
		Thread thread = new Thread(new ConnectionRun(""));
		thread.start();
		Log.e("lpc", "连接融云");

	}

	private class ConnectionRun implements Runnable {

		private String type = "";

		public ConnectionRun(String type) {
			this.type = type;
		}

		@Override
		public void run() {
			connectionRong2(type);
		}

	}

	/**
	 * If getSubToken throws, token stays null and getRongToken is still called with it.
	 */
	private void connectionRong2(String type) {

		String token = null;// 子票据
		Log.i("**************", "这个是在try之前打印的LOG");
		try {
			token = getUltraApp().getAppSessionManager().getSubToken("");
			Log.d("lpc", "子票据" + (token != null));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("**************", "这个是在catch之后打印的log,下面是getRongToken(type, token)");
		getRongToken(type, token);
	}

	/**
	 * Posts type and token as form data to the getIMConfig endpoint and parses the JSON reply; a
	 * result of "0" is logged as a bad sub-token, otherwise a non-null body supplies the IM token.
	 * A null parse result takes neither branch, so no connection is attempted.
	 */
	public void getRongToken(String type, String token) {
		RongTokenResultModle modle = new RongTokenResultModle();
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("type", type);
		data.put("token", token);

		try {
			String postMsg = HttpUtil.postMsg(
					HttpUtil.getData(data),
					"http://"
							+ getUltraApp().getConfig().getMeServerIp()
							+ ":"
							+ MeContants.httpServerPort
							+ "/MeOpen/mobile/getIMConfig");

			modle = JsonUtil.getObject(postMsg,
					RongTokenResultModle.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (modle != null && "0".equals(modle.getResult())) {
			Log.e("lpc", "子票据不正确");
		} else if (modle != null && modle.getBody() != null) {
			String rongToken = modle.getBody().getRongToken();

			Log.d("lpc", "token" + (rongToken != null));

			// This method runs on ConnectionRun's worker thread, so the connect call is handed to
			// the UI thread.
			getUltraApp().runOnUiThread(
					new ConnectionRongCloudRun(rongToken));// 新建一个连接融云的类，把融云token传过去。
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any child returning 1 closes this screen.
		switch (resultCode) {
		case 1:
			finish();
			break;
		}
	}

	private void reloadSessionList() {
		getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
	}

	/**
	 * Replaces the whole list with the manager's current sessions and picks the empty view state
	 * from the resulting size.
	 */
	private void loadData() {
		modelList.clear();
		modelList.addAll(getUltraApp().getAppSessionManager()
				.getAllAppServiceList());
		if (modelList.size() == 0)
			listEmptyView.showEmpty();
		else
			listEmptyView.hide();
	}

	@Override
	protected void onUltraResume() {
		Log.d("BaseActivity", "ActivityAppService onResume");
		// Forces a new layout so getView recomputes tile heights against the grid's current
		// height.
		listView.requestLayout();
		listView.requestFocus();
	}

	/**
	 * Order of checks: destination name "问题处理" opens the root activity with appKey and flag "1";
	 * app type callapp or schedule runs the action; otherwise the action type decides between
	 * newweb, callapp with install check, or only a log. An AppActionException from the manager is
	 * shown as a toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		AppSession appService;
		try {
			appService = (AppSession) listView.getAdapter().getItem(pos);
			if (appService.getDestName().equals("问题处理")) {
				Intent i = new Intent(ActivityAppServiceUnicom.this,
						ZhiTongCheRootActivity.class);
				i.putExtra("appKey", appService.getAppKey());
				i.putExtra("flag", "1");
				startActivity(i);
			} else if ("callapp".equals(appService.getAppType())) {
				Log.i("dz", "gridview allapp 1" + appService.getAppType());
				getUltraApp().getAppSessionManager().proformAction(
						appService.getAppAction(), null);
			} else if ("schedule".equals(appService.getAppType())) {
				Log.i("dz", "gridview allapp 2" + appService.getAppType());
				getUltraApp().getAppSessionManager().proformAction(
						appService.getAppAction(), null);
			} else {
				Log.i("dz", "gridview allapp 3" + appService.getAppType());
				AppAction appAction = appService.getAppAction();
				if (appAction != null
						&& "newweb".equals(appAction
								.getActionType())) {
					Log.i("dz", "gridview allapp 4" + appService.getAppType());
					getUltraApp().getAppSessionManager().proformAction(
							appAction, null);
				} else if (appAction != null
						&& "callapp".equals(appAction
								.getActionType())) {
					String packageName = appAction.getActionParam("package");
					String activityName = appAction.getActionParam("activity");
					final String andUrl = appAction.getActionParam("andUrl");
					// andUrl is final so the dialog's click listener can capture it; a null URL
					// gives a toast instead of a view intent.
					if (!getUltraApp().getAppSessionManager().hasNativeApp(
							packageName, activityName)) {
						// 本地应用未安装，询问是否下载
						AlertDialog ad = new AlertDialog.Builder(this)
								.setTitle("提示")
								.setMessage("应用未安装，您是否要下载应用？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (andUrl != null) {
													Uri uri = Uri.parse(andUrl);
													Intent it = new Intent(
															Intent.ACTION_VIEW,
															uri);
													// NEW_TASK makes the download link open in its own
													// task.
													it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(it);
												} else {
													showToast("亲，抱歉，下载地址可能出错了..");
												}
											}
										}).setNegativeButton("取消", null)
								.create();
						ad.show();
					} else {
						Log.i("dz", "gridview allapp 5" + appService.getAppType());
						getUltraApp().getAppSessionManager().proformAction(
								appAction, null);
					}
				} else {
					Log.i("dz", "gridview allapp 6" + appService.getAppType());
				}
			}
		} catch (AppActionException e) {
			e.printStackTrace();
			showToast(e.getMessage());
		}
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 嵌在父Activity中时返回键交给父Activity处理
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		getUltraApp().getAppSessionManager().removeServiceWatcher(this);
		// Checking identity first avoids removing a listener that a newer instance has already
		// set.
		if (getUltraApp().getTokenManager().getOnCaBootTokenAfterTimeListener() == this)
			getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(null);
		super.onDestroy();
	}

	@Override
	public void onServiceChange() {
		// Both change and load-success refill and redraw; onServiceLoadFailed changes nothing, so
		// a progress view shown by reload stays visible after a failed load.
		loadData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onServiceLoadSuccess() {
		loadData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onServiceLoadFailed() {

	}

	/**
	 * Runs on the UI thread; a null list, meaning the fetch threw, leaves the pager uninitialised.
	 */
	private class GetPictureSuccess implements Runnable {
		private List<PictureBean> list;

		public GetPictureSuccess(List<PictureBean> list) {
			this.list = list;
		}

		@Override
		public void run() {
			TextView markTV = (TextView) findViewById(R.id.item_name);
			TextView markpointTV = (TextView) findViewById(R.id.item_memo1);
			Log.i("****************list集合的大小", "" + (list != null ? list.size() : 0));
			if (list != null)
				mViewPager.initViewPager(
						ActivityAppServiceUnicom.this, list);

		}

	}

	public void onFavBtnClick(View v) {

	}

	@Override
	public void onRestart() {
		// Lifecycle calls are forwarded to the pager before the superclass handles them.
		mViewPager.onRestart();
		super.onRestart();
	}

	@Override
	public void onStop() {
		mViewPager.onStop();
		super.onStop();
	}

	// 加载最新公告图片
	private Runnable adrun = new Runnable() {
		// Builds a query with method getLatestAnnouncement and the "ULTRAME" sub-token, GETs it
		// from meServerIp on port 8050 and parses PictureBean entries. Any exception leaves list
		// null, and GetPictureSuccess is posted anyway so the UI side decides.
		@Override
		public void run() {

			String token;
			List<PictureBean> list = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("method", "getLatestAnnouncement");
				token = getUltraApp().getAppSessionManager().getSubToken(
						"ULTRAME");
				data.put("token", token);

				list = JsonParser.getPictureBean(HttpUtil
						.getMsg("http://" + Contants.meServerIp + ":8050"
								+ "/uflow/" + "listProcessInterface.do?"
								+ HttpUtil.getData(data)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			runOnUiThread(new GetPictureSuccess(list));
		}
	};

	/**
	 * Reads the activity's shared Vector directly; item ids are positions, so they change whenever
	 * the list is refilled.
	 */
	public class GridAppServiceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<AppSession> modelList;
		private ImageDownloader imageDownlader;
		private Bitmap defaultBg;
		private Context mContext;

		public GridAppServiceAdapter(Vector<AppSession> modelList,
				Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.modelList = modelList;
			mContext = context;

			// The downloader gets the picture_fail bitmap, while defaultBg is passed separately
			// with each download call.
			imageDownlader = new ImageDownloader(
					mContext,
					BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.picture_fail));
			defaultBg = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.def_icon);
		}

		@Override
		public int getCount() {
			return modelList.size();
		}

		@Override
		public Object getItem(int position) {
			return modelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup viewGroup) {

			// 两列布局，按行数平分父控件高度
			int c = modelList.size();
			int h = viewGroup.getHeight();
			int numRows = 0;
			// Rounds the two-column row count up, e.g. 5 sessions give 3 rows; with a 900 px grid
			// each row gets 300 and a tile 295. getView is only reached when the count is above
			// zero, so numRows is at least 1.
			if (c % 2 == 0) {
				numRows = c / 2;
			} else {
				numRows = (c + 1) / 2;
			}
			int itemH = h / numRows;

			View view = contentView;
			if (view == null) {
				view = mInflater.inflate(R.layout.list_appservice3, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, itemH - 5);
				view.setLayoutParams(lp);
			}

			// Reapplied on every call, not just on inflation, so recycled views also get the
			// height for the current count and grid size.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemH - 5);
			view.setLayoutParams(lp);

			AppSession model = modelList.get(position);
			GridLinearLayout gr = (GridLinearLayout) view
					.findViewById(R.id.gr);
			ImageView img = (ImageView) view.findViewById(R.id.icon);
			TextView txt = (TextView) view.findViewById(R.id.tv_name);
			TextView txt2 = (TextView) view.findViewById(R.id.newnotice);
			// bgc is read as six hex digits RRGGBB, e.g. "1E90FF" gives r=30, g=144, b=255; a
			// string shorter than six characters makes substring throw, and non-hex digits make
			// valueOf throw.
			String bgc = model.getAppAction().getActionParam("bgc");
			if (bgc != null) {

				int r = Integer.valueOf(bgc.substring(0, 2), 16);
				int g = Integer.valueOf(bgc.substring(2, 4), 16);
				int b = Integer.valueOf(bgc.substring(4, 6), 16);

				gr.setBackgroundColor(Color.rgb(r, g, b));
			} else {

				gr.setBackgroundColor(Color.WHITE);
			}
			// A cached drawable wins; otherwise the icon is downloaded from iconPath, with
			// defaultBg passed to the downloader.
			if (model.getIcon() == null) {
				imageDownlader.download(model.getIconPath(), img, defaultBg);
			} else {
				img.setImageDrawable(model.getIcon());
			}
			txt.setText(model.getDestName());

			// Badge rules: 0 hides it, 1 to 99 shows the number, above 99 shows "99+".
			if (model.getBackgroundMsgCount() == 0) {
				txt2.setVisibility(View.GONE);
			} else if (model.getBackgroundMsgCount() > 99) {
				txt2.setVisibility(View.VISIBLE);
				txt2.setText("99+");
			} else {
				txt2.setVisibility(View.VISIBLE);
				txt2.setText(new StringBuilder().append(
						model.getBackgroundMsgCount()).toString());

			}

			return view;
		}

	}

	// 融云消息

	private NotificationManager mNM;

	/**
	 * No group info is supplied; every id yields null.
	 */
	@Override
	public RongIMClient.Group getGroupInfo(String groupId) {
		return null;
	}

	@Override
	public RongIMClient.UserInfo getUserInfo(String arg0) {
		
		return null;
	}

	@Override
	public void onChanged(RongIM.ConnectionStatusListener.ConnectionStatus arg0) {
		
		
	}

	@Override
	public RongIMClient.Message onSent(RongIMClient.Message message) {

		return null;
	}

	/**
	 * handleMessage returns null for content types it does not handle, and then no notification is
	 * posted. The sender id becomes the title and arg[5] the ticker and body; the fixed id
	 * R.string.app_name means each message replaces the previous notification.
	 */
	@Override
	public void onReceived(RongIMClient.Message message, int i) {
		String senderUserId = message.getSenderUserId();
		String[] arg = handleMessage(message, senderUserId);
		if (arg == null)
			return;
		
		// FLAG_CANCEL_CURRENT discards any earlier pending intent, so the tap target is always the
		// intent built just now.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				getLaunchIntent1(), PendingIntent.FLAG_CANCEL_CURRENT);

		// 点击状态栏的图标出现的提示信息设置
		Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(arg[5]).setWhen(System.currentTimeMillis()).setContentTitle(senderUserId)
				.setContentText(arg[5]).setContentIntent(contentIntent).build();

		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNM.notify(R.string.app_name, notification);
	}

	
	
	/**
	 * Reopens this activity; NEW_TASK is set on the intent used by the notification's pending
	 * intent.
	 */
	private Intent getLaunchIntent1() {
		Intent intent = new Intent(ActivityAppServiceUnicom.this,
				ActivityAppServiceUnicom.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Fills a six-slot array: 0 sender id, 1 local time as HH-mm-ss, 2 conversation type value, 4
	 * kind code ("0" text, "1" image, "2" voice, "3" location), 5 display text. Slot 3 is never
	 * set. Any other content type yields null.
	 */
	public String[] handleMessage(RongIMClient.Message message, String senderUserId) {
		RongIMClient.MessageContent messageContent = message.getContent();
		String[] arg = new String[6];
		arg[0] = senderUserId;
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");

		arg[1] = sdf.format(new Date());
		arg[2] = message.getConversationType().getValue() + "";

		if (messageContent instanceof TextMessage) {// 文本消息
			TextMessage textMessage = (TextMessage) messageContent;
			Log.d("BaseActivity", "onReceived-ImageMessage:"
					+ textMessage.getExtra() + "+" + textMessage.getContent());

			arg[4] = "0";
			arg[5] = textMessage.getContent();

		} else if (messageContent instanceof ImageMessage) { // 图片消息
			ImageMessage imageMessage = (ImageMessage) messageContent;
			Log.d("BaseActivity",
					"onReceived-ImageMessage:" + imageMessage.getRemoteUri());
			arg[4] = "1";
			arg[5] = "图片";
		} else if (messageContent instanceof VoiceMessage) { // 语音消息
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			Log.d("BaseActivity",
					"onReceived-voiceMessage:" + voiceMessage.getUri().toString());
			arg[4] = "2";
			arg[5] = "声音";
		} else if (messageContent instanceof LocationMessage) {// 位置消息
			LocationMessage message1 = (LocationMessage) messageContent;
			Log.d("BaseActivity", "onReceived-locationMessage");
			arg[4] = "3";
			arg[5] = "位置";
		} else {
			arg = null;
		}
		return arg;
	}

	/**
	 * Sets quiet hours starting at "00:00:00" with a span argument of 1439; both callbacks ignore
	 * the outcome.
	 */
	public void setNotificationFree() {
		RongIM.getInstance()
				.getRongIMClient()
				.setConversationNotificationQuietHours("00:00:00", 1439,
						new RongIMClient.SetConversationNotificationQuietHoursCallback() {

							@Override
							public void onSuccess() {

							}

							@Override
							public void onError(RongIMClient.SetConversationNotificationQuietHoursCallback.ErrorCode arg0) {

							}

						});
	}

	/**
	 * Only when a user phone is stored; the alias is the saved username, or "" if none, and the
	 * JPush result is ignored.
	 */
	private void initJPush() {
		if (!StringUtils.isBlank(getUltraApp().getConfig().getUserPhone(""))) {
			SharedPreferences userinfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String account = userinfo.getString("username", "");
			JPushInterface.setAlias(this, account, new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {

				}
			});
		}
	}

	/**
	 * Posted to the UI thread because the token manager may call from elsewhere. It shows a toast,
	 * closes the app, clears the stored phone and last login account, starts the launch activity,
	 * finishes this one, and then System.exit(0) ends the process.
	 */
	@Override
	public void onCaBootTokenAfterTime() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast("登录过期，请重新登录");
				getUltraApp().closeApp();
				getUltraApp().getConfig().setUserPhone(null);
				Contants.LastLoginAccount = null;
				Intent i = new Intent(ActivityAppServiceUnicom.this,
						ActivityLaunch.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				ActivityAppServiceUnicom.this.finish();
				System.exit(0);
			}
		});
	}

}
