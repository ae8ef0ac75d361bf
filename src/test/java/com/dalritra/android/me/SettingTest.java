/*
 * Reaches settings the way a user does, signed in on the home screen and tapping its title-bar
 * button. The tests then check the account details shown, sign-out, the about and change-password
 * links, and the version check. settings() keeps both the home activity and the intent it started
 * for a result, so a test can feed SettingActivity's result back to home. Version checks are read
 * from dialogs: a progress message first, then either a result message or, after an unreadable
 * reply, just the progress dialog closing.
 */
package com.dalritra.android.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.ui.ActivityAppServiceUnicom;
import com.dalritra.android.me.ui.ActivityChange;
import com.dalritra.android.me.ui.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendStandIn;

public class SettingTest extends AppTestSupport {
	/**
	 * The home activity that opened settings, kept so the sign-out result can be delivered back to
	 * it.
	 */
	private ActivityAppServiceUnicom home;
	/**
	 * The intent home started for a result; receiveResult needs this same intent to match the
	 * request.
	 */
	private Intent settingIntent;

	/** 登录后从首页右上角进入设置 */
	private SettingActivity settings() {
		home = HomeTest.home();
		click(home, R.id.title_right);
		// Settings is started for a result, so it is read with getNextStartedActivityForResult
		// rather than nextStarted.
		settingIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		return launch(settingIntent);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@After
	public void freshBackend() {
		BackendStandIn.stop();
	}

	@Test
	public void settingsShowAccountAndSignOutClosesHome() {
		SettingActivity s = settings();
		// The account fields fill in after loading, so the test waits for a non-empty name before
		// comparing.
		waitFor(() -> text(s, R.id.item_name).length() > 0);
		assertEquals("账    号： zhangsan", text(s, R.id.item_name));
		assertEquals("手机号： 13800000001", text(s, R.id.item_memo1));

		click(s, R.id.exit_btn);
		assertTrue(s.isFinishing());
		assertEquals(1, shadowOf(s).getResultCode());
		// Sign-out clears the stored phone, the static token and the session manager's boot token.
		assertNull(app().getConfig().getUserPhone(null));
		assertNull(BaseApplication.tokenCode);
		assertFalse("boot token forgotten", app().getAppSessionManager().hasBootToken());
		// Delivering result code 1 to home makes home finish too.
		shadowOf(home).receiveResult(settingIntent, 1, null);
		assertTrue(home.isFinishing());
	}

	@Test
	public void settingsOpenAboutAndChangePassword() {
		SettingActivity s = settings();
		click(s, R.id.about_us);
		Intent about = nextStarted();
		// The about intent carries the version code as a string, and the about page shows it with
		// its label.
		assertEquals("1", about.getStringExtra("versionCode"));
		assertEquals("版本号：1", text(launch(about), R.id.about_version));

		click(s, R.id.change_password);
		assertEquals(ActivityChange.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void updateCheckComparesServerVersion() {
		SettingActivity s = settings();
		click(s, R.id.update_version);
		assertEquals("亲，当前已是最新版本！", answer());

		// Server version 2 with flag "0" turns the check's answer into the update notes shown
		// under the update title.
		BackendStandIn.setVersion(2, "0");
		click(s, R.id.update_version);
		assertEquals("沃运营 版本2：修复已知问题，优化使用体验。", answer());
		assertEquals("版本更新内容", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void unreadableVersionReplyClosesProgress() {
		SettingActivity s = settings();
		serveOnly(8053, "{}");
		click(s, R.id.update_version);
		AlertDialog checking = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在检测新版本....", dialogMessage(checking));
		// With the reply unreadable, no result dialog follows; the progress dialog just closes.
		waitFor(() -> !checking.isShowing());
	}

	/** 等“正在检测新版本”换成结果对话框 */
	private static String answer() {
		// Polls until the latest dialog's message is no longer the progress text, then returns
		// that message.
		waitFor(() -> !"正在检测新版本....".equals(dialogMessage(waitForDialog())));
		return dialogMessage(waitForDialog());
	}
}
