/*
 * Lets the user change their password. The three fields are validated in a fixed order, and the
 * first check that fails shows a dialog. On success, a worker thread obtains a sub token and
 * builds a URL with the URL-encoded old and new passwords, and getNewPassWord POSTs it through
 * xUtils. A status of "1" in the reply opens LoginActivity and finishes this screen; any other
 * status shows the server's msg.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dalritra.zcwg.wo.R;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.bean.ChangePasswordBean;
import com.dalritra.android.me.layout.DialogPageStandard;
import com.dalritra.android.me.utils.HttpUtils;

import ims_efetion.tools.Tools;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener, registered only on btn1; the back row has its own
 * listener.
 */
public class ChangeActivity extends Activity implements View.OnClickListener {
    private Button btn1;

    private EditText change_oldpassword, change_newpassword, change_newpasswordagain;

    /**
     * These three fields are filled by changeSuccess and later read by the worker thread that
     * builds the request URL.
     */
    private String oldPassword;//输入的旧密码
    private String newPassword;//第一次输入的新密码
    private String newPasswordAgain;//第二次输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        // 初始化控件
        change_oldpassword = (EditText) findViewById(R.id.change_oldpassword);
        change_newpassword = (EditText) findViewById(R.id.change_newpassword);
        change_newpasswordagain = (EditText) findViewById(R.id.change_newpasswordagain);
        btn1 = (Button) findViewById(R.id.btn1);

        // 返回按钮
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChangeActivity.this.finish();
            }
        });

        //设置按钮的监听
        btn1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        changeSuccess();
    }

    /**
     * 修改密码功能方法Start
     */
    private void changeSuccess() {
        oldPassword = readEditor(R.id.change_oldpassword);
        newPassword = readEditor(R.id.change_newpassword);
        newPasswordAgain = readEditor(R.id.change_newpasswordagain);

        //判断旧密码是否为空
        if (oldPassword.length() == 0) {
            DialogPageStandard dlg = new DialogPageStandard();
            dlg.show_infor(Tools.getStringFormRes(ChangeActivity.this, R.string.oldpassword), ChangeActivity.this, null, null, null);
            //如果第一次输入的密码为空
        } else if (newPassword.length() == 0) {
            DialogPageStandard dlg = new DialogPageStandard();
            dlg.show_infor(Tools.getStringFormRes(ChangeActivity.this, R.string.newpassword), ChangeActivity.this, null, null, null);
            //如果第二次输入的密码为空
        } else if (newPasswordAgain.length() == 0) {
            DialogPageStandard dlg = new DialogPageStandard();
            dlg.show_infor(Tools.getStringFormRes(ChangeActivity.this, R.string.passwordok), ChangeActivity.this, null, null, null);
            //如果新密码和旧密码一样
        } else if (oldPassword.equals(newPassword)) {
            DialogPageStandard dlg = new DialogPageStandard();
            dlg.show_infor("您的新密码和旧密码一样", ChangeActivity.this, null, null, null);
            //如果两次密码一致，提交修改
        } else if (newPassword.equals(newPasswordAgain)) {
            // The sub token is fetched on a separate thread; the request is built only once it
            // arrives.
            new Thread(new Runnable() {
                String subTokenCode;

                @Override
                public void run() {
                    try {
                        subTokenCode = HttpUtils.getSubTokenCode("", BaseApplication.tokenCode, ChangeActivity.this);
                        // A null token means no request is sent. The toast is posted with
                        // runOnUiThread because this code runs on the worker thread.
                        if (subTokenCode == null) {
                            // 提示需在主线程显示
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChangeActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // URLEncoder.encode with UTF-8 keeps characters such as & or spaces
                            // from breaking the query; for example "a&b" becomes "a%26b". The
                            // passwords travel as query parameters even though the request is a
                            // POST.
                            String url = "http://" + Contants.meServerIp + ":81/app/api/modifyPwd.do?token=" + subTokenCode + "&oldPwd=" + URLEncoder.encode(oldPassword, "UTF-8") + "&newPwd=" + URLEncoder.encode(newPassword, "UTF-8");
                            getNewPassWord(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }).start();
        } else if (!(newPassword.equals(newPasswordAgain))) {
            DialogPageStandard dlg = new DialogPageStandard();
            dlg.show_infor("您两次输入的密码不一致", ChangeActivity.this, null, null, null);
        }

    }


    /**
     * 提交修改密码请求
     */
    protected void getNewPassWord(String url) {
        // Fully qualified xUtils HttpUtils, since the imported HttpUtils is the app's own token
        // helper; a new instance is created for each request.
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(ChangeActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    // The text is parsed by JSONObject first, so a malformed reply raises
                    // JSONException and shows the network-failure toast; Gson then maps it onto
                    // ChangePasswordBean.
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    ChangePasswordBean fromJson = gson.fromJson(jsonObject.toString(), ChangePasswordBean.class);
                    String result2 = fromJson.getStatus();
                    Log.d("aaa", result2);
                    // Only the string "1" counts as success; any other status shows the server's
                    // msg.
                    if (result2.equals("1")) {
                        Toast.makeText(ChangeActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        // After a successful change the user is sent back to the login screen and
                        // this activity is closed.
                        Intent intent = new Intent(ChangeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        ChangeActivity.this.finish();
                    } else {
                        Toast.makeText(ChangeActivity.this, fromJson.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangeActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks the field up again by id and returns "" when no view exists, so the length checks in
     * changeSuccess never see null.
     */
    private String readEditor(int id) {
        EditText et = (EditText) this.findViewById(id);

        return (et == null) ? "" : String.valueOf(et.getText());
    }

}
