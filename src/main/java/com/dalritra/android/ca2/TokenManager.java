/*
 * Obtains CA tickets from the server address held in the app config. A boot (root) token is
 * fetched on a background thread, and a sub-token is fetched synchronously from a boot token. Both
 * requests are HTTP GETs whose responses pass through Des3.decode and are then parsed from JSON
 * into beans. A successful boot token is stored in the app session manager and reported to
 * CaBootTokenListener. A sub-token state of 1 notifies CaBootTokenAfterTimeListener. Set the
 * listeners before starting a request, because the worker reads the field only when it finishes.
 */
package com.dalritra.android.ca2;

import android.util.Log;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager implements Closeable {
    public static final String NATIVE_SUBTOKEN_APP_KEY = "ULTRAME";

    /**
     * Read on the worker thread at the end of each boot-token run, so replacing it during a run
     * changes who receives that run's result.
     */
    private CaBootTokenListener onCaBootTokenListener;// 获取根票据事监听器

    /**
     * Called only when a sub-token request returns state 1. When it is null, the caller just gets
     * the exception.
     */
    private CaBootTokenAfterTimeListener onCaBootTokenAfterTimeListener;// 根票据过期监听器

    private UltraMeApplication mApp;

    public TokenManager(UltraMeApplication mApp) {
        super();
        this.mApp = mApp;
    }

    /**
     * Returns at once. The outcome arrives only through CaBootTokenListener, called on the new
     * thread rather than the caller's.
     */
    public void getBootTokenFromCAOnOtherThread(String ca_name, String ca_password) {
        new Thread(new RunnableGetBootTokenFromCA(ca_name, ca_password)).start();

    }
    
    public void setOnCaBootTokenListener(CaBootTokenListener onCaBootTokenListener) {
        this.onCaBootTokenListener = onCaBootTokenListener;
    }

    public String getSubTokenCode(String appKey, String bootTokenCode)
            throws Exception {
        // Rejects null, blank, and padded tokens. For example, " abc" trims to "abc", and its
        // length of 4 exceeds 3, so it throws.
        if (bootTokenCode == null || "".equals(bootTokenCode.trim()) || bootTokenCode.length()>bootTokenCode.trim().length()) {
            throw new Exception("参数非法");
        }

        // The query string is built by plain concatenation, so appKey and the token are inserted
        // as given.
        String getTokenUrl = "http://" + mApp.getConfig().getMeServerIp()
                + ":" + Contants.caServerPort + "/OpenCA/getSubToken"
                + "?appKey=" + appKey + "&bootToken=" + bootTokenCode;
        SubTokenBean subTokenBean = parseSubTokenBean(Des3.decode(HttpUtil
                .getMsg(getTokenUrl)));
        Log.i("dz", "subtoken  state code = " + subTokenBean.getStateCode());
        // State 0 returns the sub-token. State 1 with a listener set notifies the listener and
        // still throws with the server message. Any other state throws the same way.
        if (subTokenBean.getStateCode() == 0) {
            Log.i("dz", "subtoken = " + "***");
            return subTokenBean.getSubTokenCode();
        } else if (subTokenBean.getStateCode() == 1
                && onCaBootTokenAfterTimeListener != null) {
            onCaBootTokenAfterTimeListener.onCaBootTokenAfterTime();
            throw new Exception(subTokenBean.getErrorMessage());
        } else {
            throw new Exception(subTokenBean.getErrorMessage());
        }
    }

    /**
     * 异步线程获取根票据任务
     */
    private class RunnableGetBootTokenFromCA implements Runnable {
        private String ca_name;
        private String ca_password;

        private String checkNumber;// 随机数
        private String IMEI;// 设备的IMEI

        public RunnableGetBootTokenFromCA(String ca_name, String ca_password) {
            super();
            this.ca_name = ca_name;
            this.ca_password = ca_password;
        }

        @Override
        public void run() {
            TokenBean tokenBean = null;
            // Reported on failure when the request throws or nothing is parsed. A parsed non-zero
            // state overwrites it with that state's RequestState name.
            String errorMessage = "网络访问失败";
            try {
                // The password is RSA-encrypted before it goes into the URL, while the account
                // name is sent as given.
                String encodePass = RASCipherUtil.RSA_android_publickey(ca_password);

                System.out.println("ca_name：" + ca_name);
                System.out.println("ca_password：" + "***");
                System.out.println("checkNumber:" + checkNumber);
                System.out.println("IMEI:" + IMEI);

                String getTokenUrl = "http://" + mApp.getConfig().getMeServerIp()
                        + ":" + Contants.caServerPort + "/OpenCA/getBootToken"
                        + "?clientId=" + ca_name + "&encodePass=" + encodePass;

                String result = HttpUtil.getMsg(getTokenUrl);

                // A parse failure yields null instead of throwing, which leads to the failure
                // branch below.
                tokenBean = parseTokenBean(Des3.decode(result));

                if (tokenBean != null) {
                    if (tokenBean.getStateCode() == 0) {
                        System.out.println("GetBootTokenFromCA 获取根票据成功code：" + "***");
                    } else {
                        errorMessage = RequestState.getRequestState(tokenBean.getStateCode()).getName();
                        System.out.println("GetBootTokenFromCA 获取根票据失败 errorMessage：" + errorMessage + "   code"
                                + tokenBean.getStateCode());
                    }
                }
                System.out.println("GetBootTokenFromCA 获取根票据结束 ");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // States 0 and 15 both count as success. For example, state 15 stores the token and
            // calls onCaBootTokenSuccess, even though errorMessage was already set from
            // RequestState for it.
            if (tokenBean != null && (tokenBean.getStateCode() == 0 || 15 == tokenBean.getStateCode())) {
                System.out.println("GetBootTokenFromCA 获取根票mobile成功：" + tokenBean.getMobile() + "    EUT password="
                        + "***");
                // Records the returned mobile as the last login account in the shared Contants
                // static.
                Contants.LastLoginAccount = tokenBean.getMobile();
                // The token is set in the session and persisted before the listener runs, so the
                // listener already finds it there.
                mApp.getAppSessionManager().setBootToken(tokenBean.getTokenCode());
                mApp.getAppSessionManager().storeBootToken(tokenBean.getTokenCode());
                if (onCaBootTokenListener != null) {
                    onCaBootTokenListener.onCaBootTokenSuccess(tokenBean);
                }
            } else {
                System.out.println("GetBootTokenFromCA 获取根票据失败");
                if (onCaBootTokenListener != null) {
                    onCaBootTokenListener.onCaBootTokenFail(errorMessage);
                }
            }
        }
    }

    /**
     * @param resultStr
     *            json转tokenBean
     */
    private TokenBean parseTokenBean(String resultStr) {
        TokenBean tokenBean = null;
        try {
            JSONObject obj = new JSONObject(resultStr);
            tokenBean = new TokenBean();
            // "state" is read as a string and then parsed, so a non-numeric value ends in null
            // through NumberFormatException.
            tokenBean.setStateCode(Integer.parseInt(obj.getString("state")));
            tokenBean.setCAUserName(obj.getString("account"));
            tokenBean.setMobile(obj.getString("mobile"));
            String password = obj.getString("password");
            // Drops the first and last characters. For example, "[abc]" becomes "abc", and
            // anything shorter than 2 characters becomes empty.
            if (password.length() < 2) {
                tokenBean.setPassword("");
            } else {
                tokenBean.setPassword(password.substring(1, password.length() - 1));
            }
            tokenBean.setTokenCode(obj.getString("tokenCode"));
 
        } catch (NumberFormatException e) {
            e.printStackTrace();
            tokenBean = null;
        } catch (JSONException e) {
            e.printStackTrace();
            tokenBean = null;
        }
        return tokenBean;
    }

    /**
     * @param resultStr
     *            json转SubTokenBean
     */
    private SubTokenBean parseSubTokenBean(String resultStr) {
        SubTokenBean subTokenBean = null;
        try {
            JSONObject obj = new JSONObject(resultStr);
            subTokenBean = new SubTokenBean();
            subTokenBean.setStateCode(Integer.parseInt(obj.getString("state")));
            // All three keys are required, so a reply lacking "message" or "subToken" yields null
            // even when its state is 0.
            subTokenBean.setErrorMessage(obj.getString("message"));
            subTokenBean.setSubTokenCode(obj.getString("subToken"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            subTokenBean = null;
        } catch (JSONException e) {
            e.printStackTrace();
            subTokenBean = null;
        }
        return subTokenBean;
    }

    public static interface CaBootTokenAfterTimeListener {
        public void onCaBootTokenAfterTime();
    }

    public static interface CaBootTokenListener {

        public void onCaBootTokenSuccess(TokenBean tokenBean);

        public void onCaBootTokenFail(String errMessage);
    }

    /**
     * Nothing is released here; the method exists to satisfy Closeable.
     */
    @Override
    public void close() {

    }

    public CaBootTokenAfterTimeListener getOnCaBootTokenAfterTimeListener() {
        return onCaBootTokenAfterTimeListener;
    }

    public void setOnCaBootTokenAfterTimeListener(CaBootTokenAfterTimeListener onCaBootTokenAfterTimeListener) {
        this.onCaBootTokenAfterTimeListener = onCaBootTokenAfterTimeListener;
    }
}
