/*
 * Tests the ZTC work-order screens, the WTCL variant opened with flag "1", the YYFB announcement
 * list and the transit page. open() follows the grid's path: it signs in, loads the service list,
 * runs the action for the chosen appKey, then launches the next two started intents and returns
 * the second. ZhiTongCheRootActivity hosts tabs rdo1 to rdo4 as child activities in its container.
 * tab() checks that the named child's window is the one shown and waits for its list to reach a
 * given count. Paged lists start at a count of 21 with a footer, and scrolling near the end loads
 * more until the count is 25 and the footer is gone.
 */
package com.dalritra.android.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.ui.TransitActivity;
import com.dalritra.android.me.ui.ZhiTongCheDaiYueActivity;
import com.dalritra.android.me.ui.ZhiTongCheRootActivity;
import com.dalritra.android.me.views.PagedListView;
import com.dalritra.android.me.views.PullToRefreshPagedListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 直通车 / 问题处理 work orders, 公告, and the transit page. */
public class WorkOrderTest extends AppTestSupport {

	/** Signs in and opens the grid entry as the grid does (proformAction → ActivityGetSubToken → the screen). */
	private static <T extends Activity> T open(String appKey) throws Exception {
		startApp();
		signIn("zhangsan", "123456");
		AppSessionManager m = app().getAppSessionManager();
		m.loadAppServiceListFromNet();
		// The service list comes from the network, so it is polled until non-empty before
		// searching it.
		waitFor(() -> !m.getAllAppServiceList().isEmpty());
		for (AppSession s : m.getAllAppServiceList())
			if (s.getAppKey().equals(appKey))
				m.proformAction(s.getAppAction(), null);
		// The first started intent is the sub-token step; launching it produces the intent for the
		// screen itself.
		launch(nextStarted());
		return launch(nextStarted());
	}

	private static PullToRefreshPagedListView pull(Activity a) {
		return (PullToRefreshPagedListView) a.findViewById(R.id.listView);
	}

	/**
	 * id is the radio button id that also names the tab's child activity, and rows is the list
	 * count to wait for.
	 */
	private static PagedListView tab(ZhiTongCheRootActivity root, String id, int rows) {
		Activity child = root.getLocalActivityManager().getActivity(id);
		// The child's decor view must be the first child of the root's container, which proves
		// this tab is the one displayed.
		assertSame(child.getWindow().getDecorView(), ((FrameLayout) root.findViewById(R.id.container)).getChildAt(0));
		PagedListView list = pull(child).getRefreshableView();
		waitFor(() -> list.getCount() == rows);
		return list;
	}

	private static View row(PagedListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pendingListPagesAndOpensOrder() throws Exception {
		ZhiTongCheRootActivity root = open("ZTC");
		assertEquals("直通车", text(root.getWindow().getDecorView(), R.id.title_second));
		PagedListView list = tab(root, "rdo1", 21);
		assertEquals(1, list.getFooterViewsCount());
		// Selecting position 19 brings the list near its end and triggers the next page. The count
		// then reaches 25 and the footer is removed, showing that no more pages follow.
		list.setSelection(19);
		waitFor(() -> list.getCount() == 25);
		assertEquals(0, list.getFooterViewsCount());

		String title = text(row(list, 22), R.id.tv_title); // a row of the second page
		// Clicking position 22 opens the browser with that row's title, the ZTC appKey and a
		// viewProcess.jsp address that includes an id.
		list.performItemClick(null, 22, 22);
		Intent i = nextStarted();
		assertEquals(ActivityBrowser.class.getName(), i.getComponent().getClassName());
		assertEquals(title, i.getStringExtra("title"));
		assertEquals("ZTC", i.getStringExtra("appKey"));
		assertTrue(i.getDataString().contains("viewProcess.jsp&id="));
	}

	@Test
	public void otherTabsShowTheirListsAndPages() throws Exception {
		ZhiTongCheRootActivity root = open("ZTC");
		click(root, R.id.rdo2);
		// The rdo2 list settles at 15 with no footer, all on one page.
		assertEquals(0, tab(root, "rdo2", 15).getFooterViewsCount());
		// 待阅每次加载的线程送出结果后结束
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(
				s -> java.util.Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith(ZhiTongCheDaiYueActivity.class.getName()))));
		click(root, R.id.rdo3);
		assertEquals(1, tab(root, "rdo3", 21).getFooterViewsCount());

		click(root, R.id.rdo4);
		// Opening the create tab hides the root's title bar.
		assertEquals(View.GONE, root.findViewById(R.id.title_layout).getVisibility());
		Activity create = root.getLocalActivityManager().getActivity("rdo4");
		assertTrue(create instanceof ActivityBrowser);
		assertSame(create.getWindow().getDecorView(), ((FrameLayout) root.findViewById(R.id.container)).getChildAt(0));
		// The create tab opens the marketing-approval flow by name; flag "1" switches it to the
		// problem flow, as the next test shows.
		assertTrue(create.getIntent().getDataString().endsWith("createProcess.jsp?flowName=集中业务省分公司营销活动申请及审核"));

		click(root, R.id.search);
		Intent i = nextStarted();
		assertEquals(ActivityBrowser.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getDataString().endsWith("queryProcessList.jsp"));
		assertEquals("ZTC", i.getStringExtra("appKey"));
	}

	@Test
	public void problemFlagRenamesTitleAndCreateTab() throws Exception {
		startApp();
		signIn("zhangsan", "123456");
		// as the grid opens 问题处理
		ZhiTongCheRootActivity root = launch(new Intent(application(), ZhiTongCheRootActivity.class)
				.putExtra("appKey", "WTCL").putExtra("flag", "1"));
		// With flag "1" the root titles itself 问题处理 and relabels rdo4 as 问题创建.
		assertEquals("问题处理", text(root.getWindow().getDecorView(), R.id.title_second));
		assertEquals("问题创建", text(root.getWindow().getDecorView(), R.id.rdo4));
		click(root, R.id.rdo4);
		assertTrue(root.getLocalActivityManager().getActivity("rdo4").getIntent().getDataString()
				.endsWith("flowName=集中业务问题响应及处理"));
	}

	@Test
	public void pullDownReloadsList() throws Exception {
		ZhiTongCheRootActivity root = open("ZTC");
		PagedListView list = tab(root, "rdo1", 21);
		// Keeps the current adapter, because a reload installs a new one; the identity change
		// marks the refresh as done.
		Object shown = list.getAdapter();
		PullToRefreshPagedListView pull = pull(root.getLocalActivityManager().getActivity("rdo1"));
		long t = SystemClock.uptimeMillis();
		// A down at y 5, moves to 40 and 200, and an up at 200, all at x 50 and 20 ms apart, make
		// a pull-down gesture on the list.
		int[] ys = { 5, 40, 200, 200 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int k = 0; k < ys.length; k++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, actions[k], 50, ys[k], 0));
		waitFor(() -> list.getAdapter() != shown);
		// After the reload the count is back to 21, the first page only.
		assertEquals(21, list.getCount());
	}

	@Test
	public void announcementsShowStatusAndSearch() throws Exception {
		Activity a = open("YYFB");
		PagedListView list = pull(a).getRefreshableView();
		waitFor(() -> list.getCount() == 21);
		// Row 0 reads 发布中 and row 3 reads 超出有效期, two values of the status column.
		assertEquals("发布中", text(row(list, 0), R.id.tv_status));
		assertEquals("超出有效期", text(row(list, 3), R.id.tv_status));
		list.setSelection(19);
		waitFor(() -> list.getCount() == 25);
		assertEquals(0, list.getFooterViewsCount());
		((EditText) a.findViewById(R.id.et_search)).setText("通知");
		waitFor(() -> list.getCount() == 9);
	}

	@Test
	public void failedListCallToastsNetworkError() {
		startApp(); // no sign-in: no boot token, so no sub token
		ZhiTongCheRootActivity root = launch(new Intent(application(), ZhiTongCheRootActivity.class).putExtra("appKey", "ZTC"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Without a boot token the list request fails, and the root shows this toast.
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void transitOkOpensWorkOrdersAndCancelCloses() {
		Intent in = new Intent(application(), TransitActivity.class).putExtra("appKey", "ZTC");
		// The transit page is built directly with Robolectric so the test holds the instance. OK
		// starts ZhiTongCheRootActivity with the same appKey and finishes.
		TransitActivity ok = Robolectric.buildActivity(TransitActivity.class, in).setup().get();
		click(ok, R.id.btn_ok);
		Intent i = shadowOf(application()).getNextStartedActivity();
		assertEquals(ZhiTongCheRootActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("ZTC", i.getStringExtra("appKey"));
		assertTrue(ok.isFinishing());

		TransitActivity cancel = Robolectric.buildActivity(TransitActivity.class, in).setup().get();
		click(cancel, R.id.btn_cancel);
		assertTrue(cancel.isFinishing());
		// The earlier start was already consumed, so a null here shows that cancel started
		// nothing.
		assertNull(shadowOf(application()).getNextStartedActivity());
	}
}
