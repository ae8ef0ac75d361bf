package com.dalritra.android.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.ca2.TokenBean;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.ui.*;
import com.dalritra.android.me.utils.HttpUtils;

import org.junit.Test;

import stub.server.BackendStandIn;

/** 两个登录页：ActivityLogin（启动后）与 LoginActivity（首页“账号登录”） */
public class SignInTest extends AppTestSupport {

	/**
	 * Returns the same screen with its own type, so the caller can go on checking it.
	 */
	private static <T extends Activity> T enter(T screen, String account, String password) {
		((EditText) screen.findViewById(R.id.login_account_auto)).setText(account);
		((EditText) screen.findViewById(R.id.login_password_et)).setText(password);
		click(screen, R.id.login_btn);
		return screen;
	}

	/**
	 * Consumes the next started intent, asserts its target class and hands back its data URI,
	 * which is null when the intent has none.
	 */
	private static String started(Class<?> c) {
		Intent i = nextStarted();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i.getDataString();
	}

	private static boolean live(String bootToken) {
		// A boot token counts as live when HttpUtils can exchange it for a sub token. A null
		// result means the exchange failed.
		return HttpUtils.getSubTokenCode("", bootToken, application()) != null;
	}

	private static ActivityLogin firstScreen() {
		return launch(startApp());
	}

	private static LoginActivity secondScreen() {
		startApp();
		return launch(new Intent(application(), LoginActivity.class));
	}

	@Test
	public void firstScreenSignsInStoresPhoneAndCachesApps() {
		enter(firstScreen(), "zhangsan", "123456");
		started(ActivityAppServiceUnicom.class);
		assertEquals("13800000001", app().getConfig().getUserPhone(null));
		assertFalse(app().getAppSessionManager().getAllAppServiceList().isEmpty());
	}

	@Test
	public void firstScreenWrongPasswordShowsErrorAndUnlocksForm() {
		ActivityLogin screen = enter(firstScreen(), "zhangsan", "654321");
		assertEquals("密码错误", dialogMessage(waitForDialog()));
		// After the error the account field is enabled and the button clickable again, so the user
		// can retry.
		assertTrue(screen.findViewById(R.id.login_account_auto).isEnabled());
		assertTrue(screen.findViewById(R.id.login_btn).isClickable());
	}

	@Test
	public void firstScreenAccountWithoutPhoneBindsTheEnteredNumber() {
		ActivityLogin screen = firstScreen();
		// 认证中心答复的账号未绑定手机号码
		app().getTokenManager().setOnCaBootTokenListener(new TokenManager.CaBootTokenListener() {
			public void onCaBootTokenSuccess(TokenBean tokenBean) {
				tokenBean.setMobile(null);
				screen.onCaBootTokenSuccess(tokenBean);
			}

			public void onCaBootTokenFail(String errMessage) {
				screen.onCaBootTokenFail(errMessage);
			}
		});
		enter(screen, "zhangsan", "123456");
		// The first pass declines the binding dialog with its negative button, and the test waits
		// for the login button to come back.
		waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> screen.findViewById(R.id.login_btn).isClickable());
		assertTrue(screen.findViewById(R.id.login_account_auto).isEnabled());

		enter(screen, "zhangsan", "123456");
		AlertDialog bind = waitForDialog();
		((EditText) shadowOf(bind).getView()).setText("13900000009");
		bind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		started(ActivityAppServiceUnicom.class);
		assertEquals("13900000009", app().getConfig().getUserPhone(null));
	}

	@Test
	public void firstScreenEmptyAccountAsksForAccount() {
		ActivityLogin screen = enter(firstScreen(), "", "123456");
		assertEquals(screen.getString(R.string.inputAccount), dialogMessage(waitForDialog()));
	}

	@Test
	public void firstScreenResetOpensResetPage() {
		click(firstScreen(), R.id.tv_resetting);
		// ActivityLogin passes the reset address as the intent's data. LoginActivity, further
		// down, passes it as a "url" extra on a different port.
		assertEquals("http://127.0.0.1:8052/app/jsp/user/resetPwd.jsp", started(ActivityBrowser.class));
	}

	@Test
	public void secondScreenSignsInWithLiveBootToken() {
		enter(secondScreen(), "zhangsan", "123456");
		Intent home = nextStarted();
		assertEquals(ActivityAppServiceUnicom.class.getName(), home.getComponent().getClassName());
		// The static token is checked by exchanging it, not merely for being non-null.
		assertTrue(live(BaseApplication.tokenCode));
		// 本地没有服务菜单：首页自己下载
		GridView grid = (GridView) launch(home).findViewById(R.id.list);
		// The grid is polled until it holds 11 entries from the downloaded menu.
		waitFor(() -> grid.getCount() == 11);
	}

	@Test
	public void secondScreenMustChangePasswordOpensChange() {
		enter(secondScreen(), "lisi", "123456");
		started(ChangeActivity.class);
	}

	@Test
	public void secondScreenUnreachableServerSaysSoAndUnlocks() {
		LoginActivity screen = secondScreen();
		BackendStandIn.stop();
		enter(screen, "zhangsan", "123456");
		assertEquals("登陆超时,请检查网络", dialogMessage(waitForDialog()));
		assertTrue(screen.findViewById(R.id.login_btn).isClickable());
	}

	@Test
	public void secondScreenUnknownAccountSaysSo() {
		enter(secondScreen(), "wangwu", "123456");
		assertEquals("账号不存在", dialogMessage(waitForDialog()));
	}

	@Test
	public void secondScreenForgotPasswordOpensResetPage() {
		click(secondScreen(), R.id.tv_forget);
		Intent i = nextStarted();
		assertEquals(ActivityBrowser.class.getName(), i.getComponent().getClassName());
		assertEquals("http://127.0.0.1:81/app/jsp/user/resetPwd.jsp", i.getStringExtra("url"));
	}

	@Test
	public void secondScreenRemembersAccountWhenChecked() {
		LoginActivity screen = secondScreen();
		((CheckBox) screen.findViewById(R.id.cb_check)).setChecked(true);
		enter(screen, "zhangsan", "123456");
		nextStarted();
		LoginActivity again = launch(new Intent(application(), LoginActivity.class));
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.login_account_auto)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_password_et)).getText().toString());
	}
}
