/*
 * Lets the user change their password. A click on the button reads the three fields and checks
 * them in a fixed order. If they pass, it starts a background thread that posts the old and new
 * password with a sub-token to the modify-password endpoint. The parsed reply goes back to the
 * main thread through the handler, which either shows the server's message or returns to the login
 * screen. The password fields are shared: changeSuccess writes them on the UI thread before the
 * thread starts, and the thread reads them.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.ca2.TokenBean;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.ChangePasswordBean;
import com.dalritra.android.me.bean.JsonParser;
import com.dalritra.android.me.layout.DialogPageStandard;
import com.dalritra.android.util.HttpUtil;

import ims_efetion.tools.Tools;

import java.util.HashMap;

public class ActivityChange extends BaseActivity implements View.OnClickListener {
	private TextView tv_tips;
	private String oldPassword;
	private String newPassword;
	private String newPasswordAgain;
	private EditText change_oldpassword;
	private EditText change_newpassword;
	private EditText change_newpasswordagain;
	private LinearLayout change_btn;
	private TextView change_btn_text;
	private ProgressBar progress;
	private String appKey;
	private TokenBean tokenBean;
	private boolean isLock = false;
	private boolean isOK = false;
	public static final int NETWORK_SUCCESS_DATA_RIGHT = 1;
	public static final int NETWORK_FAIL = 5;
	
	/**
	 * Created while the activity is being constructed, so it is bound to the main looper and can
	 * touch views in handleMessage.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			// A status of "0" means the server refused the change and its message is shown in the
			// tips view. A status of "1" means success and goes to the login screen. Any other
			// status leaves the screen unchanged.
			case NETWORK_SUCCESS_DATA_RIGHT:
				ChangePasswordBean msgBean = (ChangePasswordBean) msg.obj;
				String status = msgBean.getStatus();
				if("0".equals(status)){
					String errorMsg = msgBean.getMsg();
					tv_tips.setVisibility(View.VISIBLE);
					setTips(errorMsg);
				}else if("1".equals(status)){
					Intent intent = new Intent(ActivityChange.this, ActivityLogin.class);
					startActivity(intent);
					finish();
				}
				break;
			// Reached for NETWORK_FAIL and for any other message code.
			default:
				showToast("网络连接失败，请稍后再试");
				break;
			}
		}
	};
	
	/**
	 * Runs off the main thread and reads oldPassword and newPassword as changeSuccess set them
	 * just before starting it.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			ChangePasswordBean cp = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				// The sub-token is requested for the fixed key "ULTRAME" and sent as the "token"
				// form field. newPasswordAgain is not sent, since the match was already checked.
				String subToken = getUltraApp().getAppSessionManager().getSubToken("ULTRAME");
				data.put("token", subToken);
				data.put("oldPwd", oldPassword);
				data.put("newPwd", newPassword);
				cp = JsonParser.getChangePasswordBean(HttpUtil.postMsg(HttpUtil.getData(data), "http://" + Contants.meServerIp + ":8052/app/api/modifyPwd.do"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(cp!=null)
				handler.sendMessage(handler.obtainMessage(NETWORK_SUCCESS_DATA_RIGHT, cp));
			else
				handler.sendEmptyMessage(NETWORK_FAIL);
		}
	};

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activty_change);
		getWindow().setSoftInputMode(131);
		initView();
	}
	
	private void initView(){
		appKey = getIntent().getStringExtra("appKey");
		((TextView)findViewById(R.id.title_second)).setText("重置密码");
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setVisibility(View.GONE);
		change_oldpassword = (EditText) findViewById(R.id.change_oldpassword);
		change_newpassword = (EditText) findViewById(R.id.change_newpassword);
		change_newpasswordagain = (EditText) findViewById(R.id.change_newpasswordagain);
		change_btn = (LinearLayout) findViewById(R.id.change_btn);
		change_btn.setOnClickListener(this);
		change_btn_text = (TextView) findViewById(R.id.change_btn_text);

		// Uses the platform id android.R.id.progress, not an app resource, and starts hidden.
		progress = (ProgressBar) findViewById(android.R.id.progress);
		progress.setVisibility(View.GONE);

		// Back opens the login screen explicitly and finishes, so it does not simply return to
		// whatever screen was below.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityChange.this, ActivityLogin.class);
				startActivity(intent);
				finish();
				
			}
	
		});
	}
	
	private void setTips(String tips) {
		tv_tips.setVisibility(View.VISIBLE);
		tv_tips.setText(tips);
	}

	private void hideTips() {
		tv_tips.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		changeSuccess();
	}
	
	/**
	 * Checks run in order and the first failure shows a dialog and stops. Example: old "a", new
	 * "a", again "b" gives the same-as-old message, not the mismatch one, because that check comes
	 * first. The request starts only when all three are non-empty, new differs from old, and new
	 * equals the repeat.
	 */
	private void changeSuccess() {
		oldPassword = readEditor(R.id.change_oldpassword);
		newPassword = readEditor(R.id.change_newpassword);
		newPasswordAgain = readEditor(R.id.change_newpasswordagain);

		if (oldPassword.length() == 0) {
			DialogPageStandard dlg = new DialogPageStandard();
			dlg.show_infor(Tools.getStringFormRes(this, R.string.oldpassword),this, null, null, null);
		} else if (newPassword.length() == 0) {
			DialogPageStandard dlg = new DialogPageStandard();
			dlg.show_infor(Tools.getStringFormRes(this, R.string.newpassword),this, null, null, null);
		} else if (newPasswordAgain.length() == 0) {
			DialogPageStandard dlg = new DialogPageStandard();
			dlg.show_infor(Tools.getStringFormRes(this, R.string.passwordok),this, null, null, null);
		} else if (oldPassword.equals(newPassword)) {
			DialogPageStandard dlg = new DialogPageStandard();
			dlg.show_infor("您的新密码和旧密码一样", this, null, null, null);
		} else if (newPassword.equals(newPasswordAgain)) {
			new Thread(run).start();
		} else {
			DialogPageStandard dlg = new DialogPageStandard();
			dlg.show_infor("您两次输入的密码不一致", this, null, null,  null);
		}

	}
	/**
	 * Returns "" when no view has this id, so the length checks above never see null. Otherwise it
	 * returns the field text as a String.
	 */
	private String readEditor(int id) {
		EditText et = (EditText) findViewById(id);
		if (et == null) {
			return "";
		}
		return String.valueOf(et.getText());
	}
}
