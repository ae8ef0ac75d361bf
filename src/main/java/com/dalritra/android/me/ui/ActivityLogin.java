/*
 * Drives the login screen, which sends an account and password to the token manager and then
 * reacts to its callbacks. The token manager fetches a boot token through
 * getBootTokenFromCAOnOtherThread. On token success it saves the user name, phone and token code
 * to the "userInfo" preferences. It then, on the UI thread, either opens ActivityChange or asks
 * the session manager to load the service list, first asking for a phone number if the token has
 * none. The session manager's load callbacks end the flow: success starts polling and opens
 * ActivityAppServiceUnicom, and failure re-enables the form.
 */
package com.dalritra.android.me.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.ca2.TokenBean;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.layout.DialogPageStandard;
import com.dalritra.android.util.MD5;

import ims_efetion.tools.Tools;

public class ActivityLogin extends BaseActivity implements
		AppSessionManager.AppServiceWatcher, View.OnClickListener,
		TokenManager.CaBootTokenListener, OnGetImageResultListener {
	private LinearLayout login_btn;

	/**
	 * Set by enable to its argument, so it is true while the form accepts input and false while a
	 * request is running.
	 */
	private boolean isLock = false;
	private ImageButton rl_btn_setting;
	private TextView login_btn_text;
	private ProgressBar progress;
	private CheckBox cb_check;
	private EditText login_account_auto;
	private EditText login_password_et;
	private EditText code;
	private TextView tv_resetting, tv_tips, tv_change;
	private ImageView yanzheng_iv;
	private static final String savePassword = "1";
	private static final String autoLogin = "1";
	
	/**
	 * True from the moment onLogin sends a token request until onLoginSuccess, onLoginFailed or
	 * CALoginFailRun clears it.
	 */
	private boolean isLoging = false;

	/**
	 * Assigned in onCaBootTokenSuccess before JniRegisterRun is posted; JniRegisterRun and
	 * onLoginSuccess read it and rely on that order.
	 */
	private TokenBean tokenBean;
	private String TAG = "ActivityLogin";
	/**
	 * Base of an image address; proformCreate appends IMEI, "_", the current millis and ".jpg", so
	 * IMEI 123 at millis 1000 gives ...IMEI_TIME=123_1000.jpg.
	 */
	private String url = "http://" + Contants.meServerIp + ":8053/OpenCA/getCheckNumber?IMEI_TIME=";

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login_unicom_2);
		getWindow().setSoftInputMode(131);
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String IMEI = TelephonyMgr.getDeviceId();

		long millis=System.currentTimeMillis();
		Log.i("获取的时间************", millis+"");
		Log.i("获取的手机标识码****************************", IMEI + "");
		String new_url = url + IMEI + "_" + millis + ".jpg";
		Log.i("获取的图片的url****************************", new_url);

		yanzheng_iv = (ImageView) findViewById(R.id.yanzheng_iv);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_resetting = (TextView) findViewById(R.id.tv_resetting);
		cb_check = (CheckBox) findViewById(R.id.cb_check);
		tv_tips.setVisibility(View.GONE);
	
		login_account_auto = (EditText) this
				.findViewById(R.id.login_account_auto);
		// The account field takes free text when Contants.NEED_LOGIN_PASM is true and phone-style
		// input otherwise.
		login_account_auto
				.setInputType(Contants.NEED_LOGIN_PASM ? InputType.TYPE_CLASS_TEXT
						: InputType.TYPE_CLASS_PHONE);
		login_account_auto.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit goes to textChanged and then onEditorChanged, which only returns true.
                textChanged(s);
                
            }
        });


		login_password_et = (EditText) this
				.findViewById(R.id.login_password_et);
		code = (EditText) this
				.findViewById(R.id.code);
		login_btn = (LinearLayout) this.findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		login_btn_text = (TextView) this.findViewById(R.id.login_btn_text);
		progress = (ProgressBar) this.findViewById(android.R.id.progress);
		progress.setVisibility(View.GONE);
		// Registering here routes the onServiceLoad* and onCaBootToken* callbacks to this
		// activity; onDestroy undoes both registrations.
		getUltraApp().getAppSessionManager().addServiceWatcher(this);
		getUltraApp().getTokenManager().setOnCaBootTokenListener(this);

	}

	@Override
	public boolean isExitCheck() {
		return false;
	}

	/**
	 * 设置提示信息
	 */
	private void setTips(String tips) {
		tv_tips.setVisibility(View.VISIBLE);
		tv_tips.setText(tips);

	}

	/**
	 * 隐藏提示信息
	 */
	private void hideTips() {
		tv_tips.setVisibility(View.GONE);
	}

	private void textChanged(Editable s) {
		onEditorChanged();

	}

	/**
	 * Returns the field's text, or "" when no view has that id, so callers can test its length
	 * without a null check.
	 */
	protected String readEditor(int id) {
		EditText et = (EditText) this.findViewById(id);
		if (et == null) {
			return "";
		}
		return String.valueOf(et.getText());
	}

	/**
	 * Saves the token's mobile as the user phone; this may be the number typed into the bind
	 * dialog. It then starts polling and opens the service screen, and finish removes login from
	 * the back stack.
	 */
	private void onLoginSuccess() {
		isLoging = false;
		hideTips();

		getUltraApp().getConfig().setUserPhone(tokenBean.getMobile());

		this.getUltraApp().getAppMessagePollManager()
				.startPollService(ActivityLogin.this);

		getUltraApp().getConfig().getMode();
		Intent intent = new Intent(this, ActivityAppServiceUnicom.class);
		startActivity(intent);
		finish();
	}

	private void onLoginFailed() {
		isLoging = false;
		hideTips();
		enable(true);
	}

	/**
	 * With true it shows the login label, hides the spinner and unlocks the button and both
	 * fields. With false it shows the busy label with the spinner and locks them. The code field
	 * is left as it is.
	 */
	private void enable(boolean b) {
		if (b) {
			login_btn_text.setText(R.string.login);
			progress.setVisibility(View.GONE);
		} else {
			login_btn_text.setText(R.string.loging);
			progress.setVisibility(View.VISIBLE);
		}

		login_btn.setClickable(b);
		login_account_auto.setEnabled(b);
		login_password_et.setEnabled(b);
		isLock = b;
	}

	public void show_message_dlg(String strTitle, String strMsg) {
		DialogPageStandard dlg = new DialogPageStandard();
		dlg.show_infor(strMsg, this, null, null, strTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			onLogin();
			break;
		case R.id.rl_btn_setting:
			onSettting();
			break;

		}

	}

	public void resetting(View v) {

		Intent i = new Intent(this, ActivityBrowser.class);

		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://" + Contants.meServerIp + ":8052/app/jsp/user/resetPwd.jsp"));
		i.putExtra("title",
				"重置密码");
		startActivity(i);

	}

	/**
	 * 设置界面
	 */
	private void onSettting() {
	}

	/**
	 * The account is checked before the password, and an empty one shows a dialog and sends
	 * nothing. Otherwise the MD5.getMD5_30 form of the password goes into config and the form is
	 * locked. The raw id and password are then sent, and the answer arrives in
	 * onCaBootTokenSuccess or onCaBootTokenFail.
	 */
	private void onLogin() {
		String id = readEditor(R.id.login_account_auto);
		String pw = readEditor(R.id.login_password_et);
		if (id.length() == 0) {
			DialogPageStandard dlg = new DialogPageStandard();
			dlg.show_infor(
					Tools.getStringFormRes(ActivityLogin.this,
							R.string.inputAccount),
					ActivityLogin.this, null, null, null);

		} else if (pw.length() == 0) {
			DialogPageStandard dlg = new DialogPageStandard();
			dlg.show_infor(Tools.getStringFormRes(ActivityLogin.this,
					R.string.inputPwd), ActivityLogin.this, null, null, null);
		} else {
			String pw_md5_30 = MD5.getMD5_30(pw);
			getUltraApp().getConfig().setUserPassWordMD5(pw_md5_30);
			this.isLoging = true;
			enable(false);
			getUltraApp().getTokenManager()
					.getBootTokenFromCAOnOtherThread(id, pw);
		}
	}

	/**
	 * 内容是否被修改
	 */
	boolean onEditorChanged() {
		return true;
	}

	@Override
	protected void onDestroy() {
		if (getUltraApp() != null) {
			// Unregistering stops session and token callbacks from reaching this activity after it
			// is destroyed.
			getUltraApp().getAppSessionManager().removeServiceWatcher(this);
			getUltraApp().getTokenManager().setOnCaBootTokenListener(null);
			super.onDestroy();
		}

	}

	@Override
	public void onServiceChange() {
	}

	@Override
	public void onServiceLoadSuccess() {
		DebugUtil.e("ActivityLogin onServiceLoadSuccess");
		// Re-enables the form before onLoginSuccess, which then leaves the screen.
		enable(true);

		this.onLoginSuccess();

	}

	@Override
	public void onServiceLoadFailed() {
		DebugUtil.e("ActivityLogin onServiceLoadFailed");
		enable(true);

		this.onLoginFailed();
	}

	/**
	 * Runs on the UI thread after a token arrives. State code 15 opens ActivityChange and
	 * finishes. Otherwise, a token with a mobile loads the service list at once. A token without
	 * one first shows a dialog that cannot be cancelled, asking for a number.
	 */
	private class JniRegisterRun implements Runnable {

		@Override
		public void run() {
			if (tokenBean.getStateCode() == 15) {
				Intent intent = new Intent(ActivityLogin.this, ActivityChange.class);
				startActivity(intent);
				finish();
			} else {
				if (tokenBean.getMobile() != null) {
					setTips("正在下载服务菜单...");
					getUltraApp().getAppSessionManager()
							.loadAppServiceListFromNet();
				} else {
					// 未绑定手机号码时先弹框让用户输入
					final EditText et_phone = new EditText(ActivityLogin.this);
					et_phone.setHint("请输入您的手机号码");
					et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
					et_phone.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
					et_phone.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
					AlertDialog ad = new AlertDialog.Builder(ActivityLogin.this)
							.setTitle("请绑定您的电话号码").setView(et_phone)
							.setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The typed number is stored as is, even if empty, before the
									// service list is loaded.
									tokenBean.setMobile(et_phone.getText()
											.toString());
									setTips("正在下载服务菜单...");
									getUltraApp().getAppSessionManager()
											.loadAppServiceListFromNet();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling ends the attempt and unlocks the form.
									onLoginFailed();
								}
							}).create();
					ad.show();
				}
			}

		}

	}

	/**
	 * Carries the token manager's error text to the UI thread, where it clears the login state,
	 * shows the text in a dialog and unlocks the form.
	 */
	private class CALoginFailRun implements Runnable {
		public String errorMessage;

		public CALoginFailRun(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		@Override
		public void run() {
			isLoging = false;
			hideTips();
			show_message_dlg("账号验证提示", errorMessage);
			enable(true);
		}

	}

	/**
	 * Stores the user name, phone and token code with commit, which writes before returning, then
	 * keeps the bean and moves on to the UI thread.
	 */
	@Override
	public void onCaBootTokenSuccess(TokenBean tokenBean) {
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("username", tokenBean.getCAUserName());
		editor.putString("phone", tokenBean.getMobile());
		editor.putString("bootTokenCode", tokenBean.getTokenCode());
		Log.i("username", tokenBean.getCAUserName());
		Log.i("phone", tokenBean.getMobile() + "");
		
		editor.commit();
		// Must be set before the post below, because JniRegisterRun reads this field.
		this.tokenBean = tokenBean;

		
		runOnUiThread(new JniRegisterRun());

	}

	@Override
	public void onCaBootTokenFail(String errorMessage) {
		// Posted with runOnUiThread because the runnable touches views.
		runOnUiThread(new CALoginFailRun(errorMessage));
	}

	@Override
	public void onGetImageResult(Bitmap result) {
		yanzheng_iv.setImageBitmap(result);
		
	}

}
