/*
 * Connects the app to the RongCloud IM service and turns its send and receive callbacks into
 * session-page updates. connect() hands a task to a background thread, which fetches a sub-ticket
 * and posts it to the server's getIMConfig endpoint. If the reply carries a token, RongIM.connect
 * is called with it on the UI thread. In the success callback the manager registers itself as the
 * receive, send and status listener. Connection failures retry through the same path, counted by a
 * shared field, and results go to an optional RongConnectionSuccessListener.
 */
package com.dalritra.android.me.im;

import android.util.Log;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.app.RongTokenResultModle;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.JsonUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RongCloudAssortMessageManager implements RongIM.OnReceiveMessageListener, RongIM.OnSendMessageListener, RongIM.ConnectionStatusListener {
	/**
	 * Counts connection attempts within one cycle and is reset to 1 on success or when giving up.
	 * Trace: the first failure sees 1 and retries, setting it to 2; the second sees 2 and retries,
	 * setting it to 3; the third sees 3, reports failure and resets. That makes three connect
	 * attempts in all.
	 */
	private int getRongTokenCount = 1;
	private final static String TAG = "RongCloudAssortMessageManager";
	private SessionManager sessionManager;
	private UltraMeApplication mApp;
	private Config config;
	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
	private RongConnectionSuccessListener onRongConnectionSuccessListener;

	/**
	 * Leaves mApp, sessionManager and config null, so connect() and the message callbacks need the
	 * constructor that takes the application.
	 */
	public RongCloudAssortMessageManager() {}

	public RongCloudAssortMessageManager(UltraMeApplication app){
		this.sessionManager = app.getSessionManager();
		this.mApp = app;
		this.config=mApp.getConfig();
	}

	public RongConnectionSuccessListener getOnRongConnectionSuccessListener() {
		return onRongConnectionSuccessListener;
	}

	public void setOnRongConnectionSuccessListener(RongConnectionSuccessListener onRongConnectionSuccessListener) {
		this.onRongConnectionSuccessListener = onRongConnectionSuccessListener;
	}

	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback callback) {
		this.mLastLocationCallback = callback;
	}

	public void connect() {
			// The token fetch does a blocking HTTP post, so it runs off the UI thread; the first
			// attempt passes type "" and retries pass "R".
			mApp.runOnOtherThread(new ConnectionRun(""));
		Log.e("lpc", "连接融云");
	}

	/***
	 * 获取子票据后请求融云token
	 */
	private void connectionRong(String type){
		String token = null;
		try {
			// If this throws, token stays null and getRongToken is still called with it.
			token = mApp.getAppSessionManager().getSubToken("");
			Log.d("lpc", "子票据" + (token != null));
		} catch (Exception e) {
			e.printStackTrace();
		}

		getRongToken(type,token);
	}

	/**
	 * Blocking call that must run off the UI thread. It posts type and token as form data and
	 * parses the JSON reply into a RongTokenResultModle.
	 */
	public void getRongToken(String type, String token) {
		RongTokenResultModle model =new RongTokenResultModle(); ;
		HashMap<String,String> maps = new HashMap<String, String>();
		maps.put("type", type);
		maps.put("token",token);
		try {
			String resultStr = HttpUtil.postMsg(HttpUtil.getData(maps),"http://" + mApp.getConfig().getMeServerIp() +
					":"+ MeContants.httpServerPort+ "/MeOpen/mobile/getIMConfig");
			//json串转对象;
			model = JsonUtil.getObject(resultStr,RongTokenResultModle.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Result "0" is reported as a bad sub-ticket and asks for a new login. A reply with a body
		// yields the RongCloud token, and the connect is posted to the UI thread. Anything else,
		// such as a failed request or a missing body, gives the generic failure message.
		if(model != null && "0".equals(model.getResult())){
			Log.e("lpc","子票据不正确");
			if(onRongConnectionSuccessListener != null){
				onRongConnectionSuccessListener.onRongConnectionFail("链接服务器失败，请重新登录");
			}
		}else if(model != null && model.getBody() != null){
			String token1=model.getBody().getRongToken();
			Log.d("lpc", "token" + (token1 != null));
			mApp.runOnUiThread(new ConnectionRongCloudRun(token1));
		}else if(onRongConnectionSuccessListener != null){
			onRongConnectionSuccessListener.onRongConnectionFail("链接服务器失败");
		}

	}

	public void receiveMessage(RongIMClient.Message message) {
		String senderUserId=message.getSenderUserId();
		String[] params = handleMessage(message,senderUserId,false);
		// The session page is updated only for supported message types with a non-empty peer id;
		// handleMessage returns null for other types.
		if(params != null && params[0] != null &&  !"".equals(params[0])){
			sessionManager.onPageEnsureOpenOfPrivate2(params, true);
		}
		// The ring happens for every received message, even those that were not added to a
		// session.
		mApp.ringNewmsg();
	}

	public void sendMessage(RongIMClient.Message message) {
		// Outgoing messages are keyed on the target id rather than the sender, so they land in the
		// same session as incoming messages from that peer.
		String senderUserId=message.getTargetId();
		String[] params = handleMessage(message,senderUserId,true);
		if(params != null && params[0] != null &&  !"".equals(params[0])){
			sessionManager.onPageEnsureOpenOfPrivate2(params, false);
		}
	}
	// 0接受到普通消息 1接收到图片消息  2接收到语音消息 3接收到位置消息
	public String[] handleMessage(RongIMClient.Message message,String senderUserId, boolean isSend) {
		// Builds a six-slot array: [0] peer id, [1] the current time formatted by
		// DateUtil.NOW_TIME, [4] a type code and [5] preview text, with [2] and [3] left null. For
		// text, a sent message uses its content and a received one uses its extra field. For
		// example, a received text whose extra is "hi" gives {peer, time, null, null, "0", "hi"}.
		// Location and any other types return null.
		RongIMClient.MessageContent messageContent = message.getContent();
		String[] params = new String[6];
		params[0] = senderUserId;
		params[1] = DateUtil.NOW_TIME.format(new Date());
		if (messageContent instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) messageContent;
			Log.d(TAG, "onReceived-ImageMessage:" + textMessage.getExtra());
			params[4] = "0";
			if(isSend) {
				params[5] = textMessage.getContent();
			}else {
				params[5] = textMessage.getExtra();
			}
		} else if (messageContent instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) messageContent;
			Log.d(TAG, "onReceived-ImageMessage:" + imageMessage.getRemoteUri());
			params[4] = "1";
		    params[5] = "[图片]";
		} else if (messageContent instanceof VoiceMessage) {
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			Log.d(TAG, "onReceived-voiceMessage:" + voiceMessage.getUri().toString());
			params[4] = "2";
			params[5] = "[语音]";
		} else {
			params = null;
		}
		return params;
	}



	/**
	 * Differs from the three-argument form in several ways. The time is formatted as HH-mm-ss, [2]
	 * holds the conversation type's numeric value, and text always uses its content. Location
	 * messages are mapped to code "3" instead of null.
	 */
	public String[] handleMessage(RongIMClient.Message message,String senderUserId) {
		RongIMClient.MessageContent messageContent = message.getContent();
		String[] params = new String[6];
		params[0] = senderUserId;
		params[1] = new SimpleDateFormat("HH-mm-ss").format(new Date());
		params[2] = String.valueOf(message.getConversationType().getValue());
		if (messageContent instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) messageContent;
			Log.d(TAG, "onReceived-ImageMessage:" + textMessage.getExtra() +"+" + textMessage.getContent() );
			params[4] = "0";
			params[5] = textMessage.getContent();
		} else if (messageContent instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) messageContent;
			Log.d(TAG, "onReceived-ImageMessage:" + imageMessage.getRemoteUri());
			params[4] = "1";
			params[5] = "图片";
		} else if (messageContent instanceof VoiceMessage) {
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			Log.d(TAG, "onReceived-voiceMessage:" + voiceMessage.getUri().toString());
			params[4] = "2";
			params[5] = "声音";
		} else if (messageContent instanceof LocationMessage) {
			LocationMessage locationMessage = (LocationMessage) messageContent;
			Log.d(TAG, "onReceived-locationMessage" );
			params[4] = "3";
			params[5] = "位置";
		} else {
			params = null;
		}
		return params;
	}



	@Override
	public void onChanged(RongIM.ConnectionStatusListener.ConnectionStatus connectionStatus) {
		// Only logs status changes; reconnection is not driven from here.
		Log.d("lpc", "---链接状态---" + connectionStatus.getMessage() + "+" + connectionStatus.getValue());
	}

	@Override
	public RongIMClient.Message onSent(RongIMClient.Message message) {
		Log.d("lpc", "---发送消息 onSuccess---" );
		// The same message object is returned unchanged after it is recorded in the session.
		sendMessage(message);
		return message;
	}

	@Override
	public void onReceived(RongIMClient.Message message, int i) {
		Log.d("lpc", "---接受消息 onSuccess---" + message.getSenderUserId() + " + "
				+ (message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getExtra() : "") );
		// The int argument is not used.
		receiveMessage(message);
	}



	/**
	 * Background runnable that starts the sub-ticket and token sequence with the given type.
	 */
	private class ConnectionRun implements Runnable {
		private String type ="";
		public ConnectionRun(String type) {
			this.type = type;
		}
		@Override
		public void run() {
			connectionRong(type);
		}
	}

	/**
	 * Runnable form of the getIMConfig request. It branches only on result "0"; for any other
	 * reply it reads the token from the body.
	 */
	private class GetRongTokenRun implements Runnable {
		private  String type;
		private  String token;
		private GetRongTokenRun(String type,String token) {
			this.type = type;
			this.token = token;
		}

		@Override
		public void run() {
			RongTokenResultModle model =new RongTokenResultModle(); ;
			HashMap<String,String> maps = new HashMap<String, String>();
			maps.put("type", type);
			maps.put("token", token);
			try {
				String resultStr = HttpUtil.postMsg(HttpUtil.getData(maps),"http://" + mApp.getConfig().getMeServerIp() +
						":"+ MeContants.httpServerPort+ "/MeOpen/mobile/getIMConfig");
				//json串转对象;
				model = JsonUtil.getObject(resultStr,RongTokenResultModle.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if("0".equals(model.getResult())){
				Log.e("lpc","子票据不正确");
				if(onRongConnectionSuccessListener != null){
					onRongConnectionSuccessListener.onRongConnectionFail("链接服务器失败，请重新登录");
				}
			}else{
				String token1=model.getBody().getRongToken();
				Log.d("lpc", "token" + (token1 != null));
				mApp.runOnUiThread(new ConnectionRongCloudRun(token1));
			}

		}
	}

	/**
	 * Posted with runOnUiThread, so RongIM.connect is called on the UI thread.
	 */
	private class ConnectionRongCloudRun implements Runnable {
		private String rongToken;
		private ConnectionRongCloudRun(String token) {
			this.rongToken = token;
		}
		@Override
		public void run() {
			try{
				RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
					@Override
					public void onSuccess(String userId) {
						Log.d("lpc", "---------onSuccess userId----------:" + userId);
						// A successful connect ends the retry cycle, so the next failure starts
						// counting from 1 again.
						getRongTokenCount = 1;
						// The listeners are set only once the connection succeeds, so messages are
						// handled from then on.
						RongIM.getInstance().setReceiveMessageListener(RongCloudAssortMessageManager.this);
						RongIM.getInstance().setSendMessageListener(RongCloudAssortMessageManager.this);
						RongIM.getInstance().setConnectionStatusListener(RongCloudAssortMessageManager.this);
						if(onRongConnectionSuccessListener != null){
							onRongConnectionSuccessListener.onRongConnectionSuccess();
						}
					}
					@Override
					public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
						Log.d("lpc", "---------onFail----------:" + errorCode);
						//连接3次失败后，停止连接融云服务器
						if(getRongTokenCount <3){
							//重新获取token连接融云
							mApp.runOnOtherThread(new ConnectionRun("R"));
							Log.e("lpc","重新获取token连接融云 第"+getRongTokenCount+"次");
							// The count is raised after the retry is scheduled, and the next retry
							// needs a fresh sub-ticket and token fetch.
							getRongTokenCount ++;
						}else{
							Log.e("lpc","链接融云第3次失败,停止链接");
							if(onRongConnectionSuccessListener != null){
								onRongConnectionSuccessListener.onRongConnectionFail("链接服务器失败");
							}
							// Resetting here lets a later connect() start a full new cycle of
							// three attempts.
							getRongTokenCount = 1;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 回调融云的事件
	 */
	public interface RongConnectionSuccessListener{
		//链接成功
		void onRongConnectionSuccess();
		//链接失败
		void onRongConnectionFail(String result);

	}

	/**
	 * 设置免打扰
	 */
	public void setNotificationFree(){
		//从00:00:00开始，1439分钟免打扰
		RongIM.getInstance().getRongIMClient().setConversationNotificationQuietHours("00:00:00", 1439, new RongIMClient.SetConversationNotificationQuietHoursCallback() {

			// Quiet hours start at 00:00:00 and last 1439 minutes, one short of a full day (24 ×
			// 60 = 1440). Both the success and error outcomes are ignored.
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(RongIMClient.SetConversationNotificationQuietHoursCallback.ErrorCode errorCode) {
			}
		});
	}

}
