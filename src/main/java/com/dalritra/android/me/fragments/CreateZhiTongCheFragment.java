/*
 * Fragment that shows a workflow creation page in a WebView. onCreateView builds a URL whose flow
 * name depends on type, and a new thread fetches a sub-ticket using the root ticket in
 * BaseApplication.tokenCode. A Handler then loads the URL with that ticket on the thread that
 * created the fragment. Title and type are set only by the two-argument constructor, so a fragment
 * built with the no-argument one shows a null title.
 */
package com.dalritra.android.me.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.Contants;
import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.utils.HttpUtils;

/**
 * @Description: 发起工单（type 1 直通车，type 2 问题处理）
 */
public class CreateZhiTongCheFragment extends Fragment {

	private String title;
	private int type;
	private TextView tv_title;
	private LinearLayout ll_back;
	private WebView webview;

	/**
	 * Created during field initialisation with the looper of the constructing thread, normally the
	 * main thread, so handleMessage runs where the WebView may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				webview.loadUrl((String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	public CreateZhiTongCheFragment() {
	}

	public CreateZhiTongCheFragment(String title, int type) {
		this.title = title;
		this.type = type;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_zhitongche, container, false);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());

		String flowName;
		// Any type other than 1, including 0 from the no-argument constructor, picks the
		// problem-handling flow name.
		if (type == 1) {
			flowName = "集中业务省分公司营销活动申请及审核";
		} else {
			flowName = "集中业务问题响应及处理";
		}
		// The flow name sits inside the nested url parameter, so the token added later with &
		// belongs to the outer uflow5.jsp query, not to createProcess.jsp.
		final String url = "http://" + Contants.meServerIp + ":80/uflow/m/uflow5.jsp?url=m/views/process/createProcess.jsp?flowName=" + flowName;
		// Captured before the thread starts, because getActivity can return null later once the
		// fragment is detached.
		final Context ctx = getActivity();
		// 子令牌在子线程获取
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Requests the sub-ticket with an empty app key; whatever comes back is appended
				// as text, so a null result appears as the word null.
				String subTokenCode = HttpUtils.getSubTokenCode("", BaseApplication.tokenCode, ctx);
				Message message = new Message();
				message.obj = url + "&token=" + subTokenCode;
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
		return view;
	}
}
