package com.dalritra.android.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.baseapplication.BaseApplication;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.ui.ActivityAppServiceUnicom;
import com.dalritra.android.me.ui.ActivityGetSubToken;
import com.dalritra.android.me.ui.ZhiTongCheRootActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

public class HomeTest extends AppTestSupport {

	/** 启动应用，在登录页以 zhangsan 登录，打开它转到的首页 */
	static ActivityAppServiceUnicom home() {
		// startApp's intent here is the login screen, which is launched so its fields can be
		// filled.
		Activity login = launch(startApp());
		((EditText) login.findViewById(R.id.login_account_auto)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
		click(login, R.id.login_btn);
		// The login click starts the home screen; launching that intent returns it.
		return launch(nextStarted());
	}

	private static Intent clickItem(ActivityAppServiceUnicom home, String name) {
		GridView grid = (GridView) home.findViewById(R.id.list);
		// Every item whose name matches is clicked, since the loop does not stop at the first
		// match.
		for (int i = 0; i < grid.getCount(); i++)
			if (((AppSession) grid.getItemAtPosition(i)).getDestName().equals(name))
				grid.performItemClick(null, i, i);
		// Null when the click started no activity, as for an app that is not installed.
		return shadowOf(application()).getNextStartedActivity();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // 比对图片像素
	public void homeShowsGridBannerAndImToast() {
		ActivityAppServiceUnicom home = home();
		GridView grid = (GridView) home.findViewById(R.id.list);
		String[] names = { "直通车", "问题处理", "公告", "直通车工单", "问题工单", "运营公告", "运营评价", "账号登录", "修改密码", "流程查询", "沃工具箱" };
		assertEquals(names.length, grid.getCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((AppSession) grid.getItemAtPosition(i)).getDestName());
		View first = grid.getChildAt(0);
		assertEquals("直通车", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		// The first item shows a badge of 3, and the second hides its badge.
		assertEquals("3", ((TextView) first.findViewById(R.id.newnotice)).getText().toString());
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.newnotice).getVisibility());

		// Waits for the toast naming the user before checking the banner.
		waitFor(() -> "成功zhangsan".equals(ShadowToast.getTextOfLatestToast()));
		ViewPager vp = (ViewPager) home.findViewById(R.id.vp);
		waitFor(() -> vp.getAdapter() != null);
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals("关于开展暑期流量包营销活动的通知（1）", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		List<ImageView> pages = ReflectionHelpers.getField(home.findViewById(R.id.viewPagerFrameLayout), "imageViews");
		for (int i = 0; i < 4; i++) {
			ImageView page = pages.get(i);
			int expected = ImageLoader.getInstance().loadImageSync("http://127.0.0.1:8050/uflow/banner/" + (i + 1) + ".png").getPixel(1, 1);
			// Each page is set asynchronously, so the test waits until it holds a bitmap.
			waitFor(() -> page.getDrawable() instanceof BitmapDrawable);
			assertEquals("page " + i, expected, ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(1, 1));
		}
	}

	@Test
	public void gridItemsStartTheirTargets() {
		ActivityAppServiceUnicom home = home();
		Intent web = clickItem(home, "流程查询");
		assertEquals(ActivityBrowser.class.getName(), web.getComponent().getClassName());
		// The query page opens in the browser as the intent's data URL.
		assertEquals("http://127.0.0.1:8053/uflow/m/uflow5.jsp?url=m/views/processList/queryProcessList.jsp", web.getDataString());
		assertEquals("流程查询", web.getStringExtra("title"));
		assertEquals("LCCX", web.getStringExtra("appKey"));

		Intent problem = clickItem(home, "问题处理");
		assertEquals(ZhiTongCheRootActivity.class.getName(), problem.getComponent().getClassName());
		// Problem handling goes to the same root activity as the direct train and is told apart by
		// flag 1 and its appKey.
		assertEquals("1", problem.getStringExtra("flag"));
		assertEquals("WTCL", problem.getStringExtra("appKey"));

		Intent ztc = clickItem(home, "直通车");
		@SuppressWarnings("unchecked")
		HashMap<String, String> params = (HashMap<String, String>) ztc.getSerializableExtra("params");
		assertEquals(ActivityGetSubToken.class.getName(), ztc.getComponent().getClassName());
		assertEquals("ZTC", params.get("appKey"));
		// Launching the token screen fetches a sub-token and forwards to the root activity with
		// it.
		launch(ztc);
		Intent target = nextStarted();
		assertEquals(ZhiTongCheRootActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("ZTC", target.getStringExtra("appKey"));
		assertTrue(target.getStringExtra("subToken").startsWith("ST"));

		// The toolbox app is missing, so no activity starts and a download dialog appears;
		// confirming opens the apk URL.
		assertNull(clickItem(home, "沃工具箱"));
		AlertDialog ask = waitForDialog();
		assertEquals("应用未安装，您是否要下载应用？", dialogMessage(ask));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8053/MeOpen/download/wo.apk", view.getDataString());
	}

	@Test
	public void callappForMissingPackageToastsAndFinishes() {
		startApp();
		signIn("zhangsan", "123456");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appKey", "ZTC");
		params.put("package", "com.example.notinstalled");
		params.put("activity", "com.example.notinstalled.MainActivity");
		Activity a = launch(new Intent(application(), ActivityGetSubToken.class).putExtra("params", params));
		// The screen finishes itself when the package is not installed.
		waitFor(a::isFinishing);
		assertEquals("您未安装该应用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(application()).getNextStartedActivity());
	}

	@Test
	public void imTextMessagePostsNotification() {
		home();
		waitFor(() -> "成功zhangsan".equals(ShadowToast.getTextOfLatestToast()));
		// A private text from lisi must become a notification with the sender as title and the
		// text as body.
		RongIM.getInstance().receive(new RongIMClient.Message(RongIMClient.ConversationType.PRIVATE, "lisi", new TextMessage("你好", null)));
		NotificationManager nm = (NotificationManager) application().getSystemService(Activity.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("你好", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("lisi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void emptyHomeReloadsListOnClick() {
		startApp(); // 未登录：首页自己的下载失败
		final boolean[] failed = new boolean[1];
		// Registered before the home screen opens so the failed load is not missed.
		app().getAppSessionManager().addServiceWatcher(new AppSessionManager.AppServiceWatcher() {
			public void onServiceChange() {
			}

			public void onServiceLoadSuccess() {
			}

			public void onServiceLoadFailed() {
				failed[0] = true;
			}
		});
		ActivityAppServiceUnicom home = launch(new Intent(application(), ActivityAppServiceUnicom.class));
		waitFor(() -> failed[0]);
		View empty = home.findViewById(R.id.listview_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// Signing in first lets the reload triggered by the click succeed.
		signIn("zhangsan", "123456");
		assertTrue(empty.performClick());
		GridView grid = (GridView) home.findViewById(R.id.list);
		// All 11 items arrive and the empty view is hidden again.
		waitFor(() -> grid.getCount() == 11);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void browserAddsSubTokenOnlyWhenSignedIn() {
		startApp();
		signIn("zhangsan", "123456");
		String page = "http://127.0.0.1:8053/uflow/m/uflow5.jsp?url=x";
		Intent i = new Intent(application(), ActivityBrowser.class).setData(Uri.parse(page)).putExtra("appKey", "LCCX");
		WebView web = (WebView) launch(i).findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// \Q and \E make the page URL match literally despite its ? and dots; the token is
		// appended with &.
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("\\Q" + page + "\\E&token=ST\\w+"));

		BaseApplication.tokenCode = null;
		// The same intent without a token loads the page unchanged.
		WebView plain = (WebView) launch(i).findViewById(R.id.webview);
		waitFor(() -> shadowOf(plain).getLastLoadedUrl() != null);
		assertEquals(page, shadowOf(plain).getLastLoadedUrl());
	}
}
