/*
 * Shows the login form, checks the account and password, sends them to the server on a background
 * thread, and picks the next screen from the returned state. onLogin reads the two edit boxes and
 * may save them to the "preferenced_test" preferences. It then locks the form with enable(false)
 * and starts LoginThread. The thread stores the token and user fields in BaseApplication statics
 * and then either starts another activity or posts a NETWORK_FAIL message. The handler, on the
 * main thread, shows the dialog, unlocks the form and hides the tip; onCreate reads the saved
 * checkbox state and credentials back to prefill the form.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.ca2.Des3;
import com.dalritra.android.ca2.RASCipherUtil;
import com.dalritra.android.ca2.RequestState;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.layout.DialogPageStandard;
import com.dalritra.android.me.utils.HttpUtils;

import ims_efetion.tools.Tools;

import org.json.JSONObject;

import java.net.URLEncoder;

public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * What code for handler messages that report a failed login; msg.obj carries the text to show,
     * which may be empty.
     */
    public static final int NETWORK_FAIL = 0;
    private EditText login_account_auto;
    private EditText login_password_et;
    private LinearLayout login_btn;
    private TextView login_btn_text = null;
    private ProgressBar progress;
    private boolean isLoging = false;
    private TextView tv_tips;
    private TextView tv_forget;
    private boolean isLock = false;
    private CheckBox cb_check;
    /**
     * Private preferences holding isSave, userName and userPassword; read in onCreate and written
     * by the checkbox listener and by onLogin.
     */
    private SharedPreferences if_remeber_password;
    private SharedPreferences.Editor editor;
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views even though LoginThread posts from a worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_FAIL:
                    // Both senders put a String in obj; the exception path sends "", which is
                    // replaced by the default timeout text below.
                    String s = msg.obj.toString();
                    if (TextUtils.isEmpty(s)) {
                        s = "登陆超时,请检查网络";
                    }
                    show_message_dlg("账号验证提示", s);
                    // Unlock the form so the user can try again after closing the dialog.
                    enable(true);
                    hideTips();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_login);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        cb_check = (CheckBox) findViewById(R.id.cb_check);
        tv_tips.setVisibility(View.GONE);

        login_account_auto = (EditText) findViewById(R.id.login_account_auto);
        // The ternary binds looser than |, so with NEED_LOGIN_PASM false the type is
        // TYPE_CLASS_NUMBER | TYPE_CLASS_TEXT (2 | 1 = 3); with it true the type is plain text.
        login_account_auto.setInputType(Contants.NEED_LOGIN_PASM ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_CLASS_TEXT);

        login_account_auto.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                textChanged(s);
            }
        });

        login_password_et = (EditText) findViewById(R.id.login_password_et);

        login_btn = (LinearLayout) findViewById(R.id.login_btn);

        if_remeber_password = getSharedPreferences("preferenced_test", Context.MODE_PRIVATE);
        // 保存是否记住密码,默认不记住

        if (if_remeber_password.getBoolean("isSave", false)) {
            // Prefill only when isSave was stored as true; missing name or password keys fall back
            // to empty strings.
            cb_check.setChecked(true);
            String userName = if_remeber_password.getString("userName", "");
            String userPassword = if_remeber_password.getString("userPassword", "");
            login_account_auto.setText(userName);
            login_password_et.setText(userPassword);
        }

        cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Toggling only flips isSave; the account and password themselves are written in
                // onLogin.
                if (isChecked) {
                    editor = if_remeber_password.edit();

                    // 保存记住密码
                    editor.putBoolean("isSave", true);
                    editor.commit();
                } else {
                    editor = if_remeber_password.edit();
                    editor.putBoolean("isSave", false);
                    editor.commit();
                }

            }
        });
        tv_forget.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        login_btn_text = (TextView) findViewById(R.id.login_btn_text);
        // The spinner uses the platform id android.R.id.progress, not an app resource.
        progress = (ProgressBar) findViewById(android.R.id.progress);
        progress.setVisibility(View.GONE);
        tv_tips.setVisibility(View.GONE);
    }

    private void textChanged(Editable s) {
        onEditorChanged();
    }

    private void onEditorChanged() {

    }

    /***
     * 显示消息框
     *
     * @param strTitle
     * @param strMsg
     */
    public void show_message_dlg(String strTitle, String strMsg) {
        DialogPageStandard dlg = new DialogPageStandard();
        dlg.show_infor(strMsg, this, null, null, strTitle);
    }// show_message_dlg

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                onLogin();
                break;
            case R.id.tv_forget:
                resetting();
                break;
            default:
                break;
        }

    }


    /**
     * 重置密码网页
     **/
    public void resetting() {
        Intent i = new Intent(this, ActivityBrowser.class);
        // The reset page is fetched over HTTP from port 81 of meServerIp and opened in
        // ActivityBrowser through the url and title extras.
        i.putExtra("url", "http://" + Contants.meServerIp + ":81/app/jsp/user/resetPwd.jsp");
        i.putExtra("title", "重置密码");
        startActivity(i);
    }

    /**
     * 根据组件的ID获取编辑框的内容 如果编辑框不存在 就返回空字符串
     *
     * @param id
     * @return
     */
    protected String readEditor(int id) {
        // 1 得到并检测编辑框对象
        EditText et = (EditText) findViewById(id);
        // 2 定义字符串保存结果
        String value = "";
        // Returns "" rather than null when no view has that id, so callers can test length()
        // directly.
        if (et == null) {// 编辑框不存在
            return value;
        }
        // 3 读取内容
        value = String.valueOf(et.getText());
        return value;

    }

    /**
     * 处理登录的事件
     */
    private void onLogin() {

        // Credentials are saved before the empty checks below, so an empty field is saved too when
        // the box is ticked.
        if (cb_check.isChecked()) {
            editor = if_remeber_password.edit();
            editor.putBoolean("isSave", true);
            editor.putString("userName", login_account_auto.getText().toString());
            editor.putString("userPassword", login_password_et.getText().toString());
            editor.commit();
        } else {
            // With the box unticked an empty edit is committed, so any name and password saved
            // earlier stay in the file.
            editor = if_remeber_password.edit();
            editor.commit();
        }
        // 获取屏幕上编辑框里的内容
        // 1取得屏幕上的内容
        String id = readEditor(R.id.login_account_auto);
        String pw = readEditor(R.id.login_password_et);
        // 2 condition
        if (0 == id.length()) {
            DialogPageStandard dlg = new DialogPageStandard();
            dlg.show_infor(Tools.getStringFormRes(this, R.string.inputAccount), this, null, null, null);
            return;
        }
        if (0 == pw.length()) {
            DialogPageStandard dlg = new DialogPageStandard();
            dlg.show_infor(Tools.getStringFormRes(this, R.string.inputPwd), this, null, null, null);
            return;
        }
        // 3 login
        isLoging = true;// true表示正在登陆
        // Lock the form before the thread starts so the button cannot start a second LoginThread;
        // only the handler calls enable(true) again.
        enable(false);
        Log.i("输出id-----------------", id);
        setTips("正在下载服务菜单...");
        new LoginThread(id, pw).start();
    }

    /**
     * 设置提示文本
     *
     * @param tips
     */
    private void setTips(String tips) {
        tv_tips.setVisibility(View.VISIBLE);
        tv_tips.setText(tips);
    }

    /**
     * 隐藏提示文本
     */
    private void hideTips() {
        tv_tips.setVisibility(View.GONE);

    }

    /**
     * 锁定or解锁界面并设置文本
     *
     * @param b
     */
    private void enable(boolean b) {
        // b true restores the login label and hides the spinner; false shows the busy label and
        // spinner. The button and both edit boxes follow b.
        if (b) {// 解锁
            login_btn_text.setText(R.string.login);
            progress.setVisibility(View.GONE);
        } else {// 锁定
            login_btn_text.setText(R.string.loging);
            progress.setVisibility(View.VISIBLE);
        }
        login_btn.setClickable(b);
        login_account_auto.setEnabled(b);
        login_password_et.setEnabled(b);
        isLock = b;
    }

    /**
     * 登陆线程
     */
    class LoginThread extends Thread {
        /**
         * Account and password are captured on the main thread so run() never reads views from the
         * worker thread.
         */
        private String id;
        private String pw;

        public LoginThread(String id, String pw) {
            this.id = id;

            this.pw = pw;
        }

        @Override
        public void run() {

            try {
                // The password goes through RASCipherUtil before entering the query string; the
                // account is URL-encoded as UTF-8.
                String encodePass = RASCipherUtil.RSA_android_publickey(pw);
                String getTokenUrl = "http://" + Contants.meServerIp + ":86/OpenCA/getBootToken?clientId=" + URLEncoder.encode(id, "UTF-8") + "&encodePass="
                        + encodePass;
                // Blocking request on this worker thread; the body is passed through Des3.decode
                // and must then parse as a JSON object.
                String result = HttpUtils.getMsg(getTokenUrl);
                String string = Des3.decode(result);
                JSONObject jsonObject = new JSONObject(string);
                // getString throws if a key is missing, which lands in the catch below and shows
                // the default timeout text.
                String state = jsonObject.getString("state");
                String tokenCode = jsonObject.getString("tokenCode");
                // The token and user fields are stored in BaseApplication statics before state is
                // tested, so they are set for every state value.
                BaseApplication.tokenCode = tokenCode;
                String account = jsonObject.getString("account");
                BaseApplication.account = account;
                String username = jsonObject.getString("username");
                BaseApplication.username = username;
                String mobile = jsonObject.getString("mobile");
                BaseApplication.mobile = mobile;
                // State 0 opens ActivityAppServiceUnicom and keeps this activity; 15 opens
                // ChangeActivity and finishes this one; any other value becomes a message through
                // RequestState. A non-numeric state throws and is caught below.
                if (Integer.valueOf(state) == 0) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, ActivityAppServiceUnicom.class);
                    startActivity(intent);
                    // hideTips changes a view, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideTips();
                        }
                    });
                } else if (15 == Integer.valueOf(state)) {
                    Intent intent = new Intent(LoginActivity.this, ChangeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String errorMessage = RequestState.getRequestState(Integer.valueOf(state)).getName();
                    // The handler gets the message on the main thread, where the dialog is shown
                    // and the form unlocked.
                    handler.sendMessage(handler.obtainMessage(NETWORK_FAIL, errorMessage));
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the request, decoding or parsing sends an empty text, so the
                // handler shows its default message.
                handler.sendMessage(handler.obtainMessage(NETWORK_FAIL, ""));
            }

        }

    }

}
