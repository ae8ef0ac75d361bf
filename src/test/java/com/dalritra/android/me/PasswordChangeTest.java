package com.dalritra.android.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.ui.ActivityAppServiceUnicom;
import com.dalritra.android.me.ui.ActivityChange;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ChangeActivity;
import com.dalritra.android.me.ui.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStandIn;

/** 修改密码：ActivityChange（登录 state 15、设置）与 ChangeActivity（九宫格“修改密码”）。 */
public class PasswordChangeTest extends AppTestSupport {

	@After
	public void resetBackend() {
		BackendStandIn.stop();
	}

	/**
	 * texts must hold at least three entries, matched in order to the old, new and repeat fields.
	 * Any extra entries are ignored, which lets the validation cases carry the expected message as
	 * a fourth element.
	 */
	private static void fill(Activity a, int button, String... texts) {
		int[] ids = { R.id.change_oldpassword, R.id.change_newpassword, R.id.change_newpasswordagain };
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		click(a, button);
	}

	/**
	 * Returns the next started intent, so the caller can check which screen the login chose.
	 */
	private static Intent login(Activity screen, String account, String password) {
		((EditText) screen.findViewById(R.id.login_account_auto)).setText(account);
		((EditText) screen.findViewById(R.id.login_password_et)).setText(password);
		click(screen, R.id.login_btn);
		return nextStarted();
	}

	private static String toast() {
		// Waits until any toast exists and then returns the latest one. A test that reads two
		// toasts resets ShadowToast in between, so the first text cannot satisfy the wait again.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void mustChangeAccountChangesPasswordThenSignsInNormally() {
		// "lisi" is sent to ActivityChange instead of the home screen.
		Intent change = login(launch(startApp()), "lisi", "123456");
		assertEquals(ActivityChange.class.getName(), change.getComponent().getClassName());
		// The old password must match the sign-in password "123456", and the new and repeat fields
		// must be equal.
		fill(launch(change), R.id.change_btn, "123456", "abc789", "abc789");
		Intent again = nextStarted();
		assertEquals(ActivityLogin.class.getName(), again.getComponent().getClassName());
		// state 0 now: the login goes on to the home screen instead of ActivityChange
		assertEquals(ActivityAppServiceUnicom.class.getName(), login(launch(again), "lisi", "abc789").getComponent().getClassName());
	}

	@Test
	public void wrongOldPasswordShowsServerTip() {
		startApp();
		signIn("lisi", "123456");
		Activity a = launch(new Intent(application(), ActivityChange.class));
		// Old password "000000" differs from the signed-in "123456", so the server rejects it and
		// the screen shows its reply in tv_tips.
		fill(a, R.id.change_btn, "000000", "abc789", "abc789");
		TextView tips = a.findViewById(R.id.tv_tips);
		// The tips view only turns visible once the reply arrives, so the test polls for it before
		// reading the text.
		waitFor(() -> tips.isShown());
		assertEquals("原密码错误", tips.getText().toString());
	}

	@Test
	public void bothFormsRejectMissingOrInconsistentInput() {
		startApp();
		// Each row holds old, new and repeat values, then the expected dialog message. The rows in
		// turn hit an empty old password, an empty new one, an empty repeat, a new password equal
		// to the old, and a mismatched repeat.
		String[][] cases = { { "", "a1", "a1", "请输入旧密码" }, { "o1", "", "", "请输入新密码" }, { "o1", "a1", "", "请再次输入新密码" },
				{ "o1", "o1", "o1", "您的新密码和旧密码一样" }, { "o1", "a1", "a2", "您两次输入的密码不一致" } };
		Activity[] forms = { launch(new Intent(application(), ActivityChange.class)), launch(new Intent(application(), ChangeActivity.class)) };
		int[] buttons = { R.id.change_btn, R.id.btn1 };
		// Both forms run the same cases. Each form's simple class name is used as the assertion
		// message, so a failure names the screen, and each dialog is dismissed before the next
		// case starts.
		for (int f = 0; f < 2; f++)
			for (String[] c : cases) {
				fill(forms[f], buttons[f], c);
				android.app.AlertDialog d = waitForDialog();
				assertEquals(forms[f].getClass().getSimpleName(), c[3], dialogMessage(d));
				d.dismiss();
			}
	}

	@Test
	public void gridChangeActivityChangesPasswordAndOpensLogin() {
		startApp();
		signIn("zhangsan", "123456");
		Activity a = launch(new Intent(application(), ChangeActivity.class).putExtra("appKey", "XGMM").putExtra("title", "修改密码"));
		fill(a, R.id.btn1, "123456", "abc789", "abc789");
		assertEquals("修改密码成功", toast());
		// This form goes to LoginActivity, not the ActivityLogin that ActivityChange opens in the
		// first test.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void gridChangeActivityToastsWrongOldPasswordAndMissingToken() {
		startApp();
		signIn("zhangsan", "123456");
		Activity a = launch(new Intent(application(), ChangeActivity.class));
		fill(a, R.id.btn1, "000000", "abc789", "abc789");
		assertEquals("原密码错误", toast());
		ShadowToast.reset();
		// With the token cleared, the same otherwise valid change produces the network-failure
		// toast instead of success.
		BaseApplication.tokenCode = null;
		fill(a, R.id.btn1, "123456", "abc789", "abc789");
		assertEquals("获取数据失败，请检查网络", toast());
	}
}
