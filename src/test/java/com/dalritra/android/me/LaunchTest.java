package com.dalritra.android.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.ui.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendStandIn;

/** 启动页：去登录页或首页、强制更新、无网络（可选更新见 UpdateTest） */
public class LaunchTest extends AppTestSupport {

	@After
	public void resetBackend() {
		BackendStandIn.stop();
	}

	@Test
	public void launchWithoutAccountOpensLogin() {
		assertEquals(ActivityLogin.class.getName(), startApp().getComponent().getClassName());
	}

	@Test
	public void launchSignedInOpensHomeWithStoredBootToken() {
		signIn("zhangsan", "123456");
		// The sign-in token is saved and the static field is cleared, so the final assertion
		// proves the launch restored that same token from storage.
		String token = BaseApplication.tokenCode;
		app().getConfig().setUserPhone("13800000001");
		BaseApplication.tokenCode = null;
		assertEquals(ActivityAppServiceUnicom.class.getName(), startApp().getComponent().getClassName());
		assertEquals(token, BaseApplication.tokenCode);
	}

	@Test
	public void unreadableVersionReplyGoesOnToLogin() {
		// The version reply becomes an empty JSON object, which carries none of the version
		// fields.
		serveOnly(8053, "{}");
		assertEquals(ActivityLogin.class.getName(), startApp().getComponent().getClassName());
	}

	@Test
	public void forcedUpdateOffersOnlyConfirm() {
		// Flag "1" makes the update forced, so the dialog has no visible cancel button and no
		// cancel.
		BackendStandIn.setVersion(2, "1");
		Robolectric.buildActivity(ActivityLaunch.class).setup();
		AlertDialog d = waitForDialog();
		assertEquals("版本更新内容", shadowOf(d).getTitle().toString());
		assertEquals("确认", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertNotEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(d).isCancelable());
	}

	@Test
	public void noNetworkOffersNetworkSettings() {
		// A null active network makes the launch screen report that no network is available.
		shadowOf((ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(ActivityLaunch.class).setup();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("没有可用的网络", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("android.settings.WIRELESS_SETTINGS", nextStarted().getAction());
	}
}
