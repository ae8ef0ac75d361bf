package com.dalritra.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.ui.ProblemChuLiActivity;
import com.dalritra.android.me.ui.YunYingGongGaoActivity;
import com.dalritra.android.me.ui.ZhiTongCheActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.server.BackendStandIn;

/** 直通车、问题处理与运营公告：从宫格 callapp 进入后的工单/公告列表。 */
public class FragmentScreensTest extends AppTestSupport {

	/**
	 * The two flow names that row texts and create-page URLs contain.
	 */
	private static final String MARKETING = "集中业务省分公司营销活动申请及审核", PROBLEM = "集中业务问题响应及处理";

	/** Signs in and opens the screen with the extras the grid's callapp route gives. */
	private static Activity open(Class<?> screen, String appKey, String title) {
		// The launcher's intent is discarded; only the app start and sign-in matter here.
		startApp();
		signIn("zhangsan", "123456");
		return launch(new Intent(application(), screen).putExtra("appKey", appKey).putExtra("title", title));
	}

	private static PullToRefreshListView pull(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_to_refresh);
	}

	private static BaseAdapter rowsOf(Activity a) {
		Object ad = pull(a).getRefreshableView().getAdapter();
		// The list has a header, so its adapter is a HeaderViewListAdapter; returning null before
		// data arrives keeps waitFor polling.
		return ad instanceof HeaderViewListAdapter ? (BaseAdapter) ((HeaderViewListAdapter) ad).getWrappedAdapter() : null;
	}

	/** Waits for n rows and returns the texts each row shows. */
	private static List<String> rows(Activity a, int n) {
		// Waits for exactly n rows, so a page with more or fewer rows times out.
		waitFor(() -> rowsOf(a) != null && rowsOf(a).getCount() == n);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < n; i++)
			texts.add(text(rowsOf(a).getView(i, null, pull(a).getRefreshableView())));
		return texts;
	}

	private static String text(View v) {
		// A row with TextViews 普通 and 标题 flattens to 普通|标题|, with children visited depth-first.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static String title(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the list row at index (the ListView has one header row) and returns the started intent. */
	private static Intent clickRow(Activity a, int index) {
		ListView lv = pull(a).getRefreshableView();
		// Position 0 is the header, so data row index maps to position index + 1.
		lv.performItemClick(null, index + 1, index + 1);
		Intent i = nextStarted();
		assertEquals(ActivityBrowser.class.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String createPageUrl(Activity a) {
		// The fourth tab loads the create page into the WebView.
		click(a, R.id.rbtn_4);
		WebView web = (WebView) a.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void zhiTongCheOpensOnTenWaitingOrdersWithPriorityWords() {
		Activity a = open(ZhiTongCheActivity.class, "ZTCGD", "直通车工单");
		List<String> rows = rows(a, 10);
		assertEquals("直通车", title(a, R.id.tv_title));
		// Row 0 holds the first marketing title followed by the flow name.
		assertTrue(rows.get(0), rows.get(0).contains("北京分公司暑期流量包营销活动申请（26）|" + MARKETING));
		// getWaitingHandle 的前 10 条优先级依次为 2,3,4,5,1,…
		String[] words = { "普通", "重要", "严重", "紧急", "较低" };
		for (int i = 0; i < 10; i++)
			assertTrue(rows.get(i), rows.get(i).startsWith(words[i % 5] + "|"));
	}

	@Test
	public void zhiTongCheClaimAndDoneTabsLoadTheirOwnLists() {
		Activity a = open(ZhiTongCheActivity.class, "ZTCGD", "直通车工单");
		rows(a, 10);
		click(a, R.id.rbtn_2); // 待认领 getlistClaimProcess
		// Each tab replaces the list, so row 0 changes to the first order in that tab's list.
		assertTrue(rows(a, 10).get(0).contains("申请（1）|"));
		click(a, R.id.rbtn_3); // 已处理 getUserJoin
		assertTrue(rows(a, 10).get(0).contains("申请（41）|"));
	}

	@Test
	public void pullingUpAppendsTheNextPage() {
		Activity a = open(ZhiTongCheActivity.class, "ZTCGD", "直通车工单");
		rows(a, 10);
		// The pull gesture is skipped: the listener stored by the library is fetched by reflection
		// and called directly.
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(pull(a), "mOnRefreshListener2");
		listener.onPullUpToRefresh(pull(a));
		// The 10 existing rows plus 5 from the next page make 15; row 10 is the first appended
		// row.
		List<String> rows = rows(a, 15); // getWaitingHandle: 12 营销 + 3 问题
		assertTrue(rows.get(0).contains("申请（26）|"));
		assertTrue(rows.get(10).contains("申请（36）|"));
		assertTrue(rows.get(14).contains(PROBLEM));
	}

	@Test
	public void createTabLoadsMarketingCreatePageWithToken() {
		Activity a = open(ZhiTongCheActivity.class, "ZTCGD", "直通车工单");
		String url = createPageUrl(a);
		// The create URL carries the marketing flow name and a token beginning with ST.
		assertTrue(url, url.matches(".*/uflow/m/uflow5\\.jsp\\?url=m/views/process/createProcess\\.jsp\\?flowName=" + MARKETING + "&token=ST\\w+"));
		assertEquals("发起工单", title(a, R.id.tv_title));
	}

	@Test
	public void orderRowOpensItsPageInBrowser() {
		Activity a = open(ZhiTongCheActivity.class, "ZTCGD", "直通车工单");
		rows(a, 10);
		Intent i = clickRow(a, 1);
		// Row 1 is the second order, and its id appears in the view URL.
		assertTrue(i.getStringExtra("url").endsWith("/uflow/m/uflow5.jsp?url=m/views/process/viewProcess.jsp&id=100027"));
		assertEquals("查看工单", i.getStringExtra("title"));
	}

	@Test
	public void problemScreenListsOnlyProblemOrders() {
		Activity a = open(ProblemChuLiActivity.class, "WTGD", "问题工单");
		// Expected row counts per tab are 3, 3 and 5.
		int[] tabs = { R.id.rbtn_1, R.id.rbtn_2, R.id.rbtn_3 }, counts = { 3, 3, 5 };
		for (int t = 0; t < 3; t++) {
			click(a, tabs[t]);
			for (String row : rows(a, counts[t]))
				assertTrue(row, row.contains("|" + PROBLEM + "|"));
			assertEquals("问题处理", title(a, R.id.tv_title));
		}
	}

	@Test
	public void failedLoadEndsTheSpinner() {
		Activity a = open(ZhiTongCheActivity.class, "ZTCGD", "直通车工单");
		rows(a, 10);
		BackendStandIn.stop();
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(pull(a), "mOnRefreshListener2");
		listener.onPullDownToRefresh(pull(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.progressbar).getVisibility());
		waitFor(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
	}

	@Test
	public void screensSurviveRecreation() {
		// 旋转屏幕等重建时，系统用无参构造恢复当前的 Fragment
		startApp();
		signIn("zhangsan", "123456");
		ActivityController<ProblemChuLiActivity> problem = Robolectric.buildActivity(ProblemChuLiActivity.class,
				new Intent(application(), ProblemChuLiActivity.class).putExtra("appKey", "WTGD")).setup();
		for (int tab : new int[] { R.id.rbtn_1, R.id.rbtn_2, R.id.rbtn_3, R.id.rbtn_4 }) {
			click(problem.get(), tab);
			// Each tab is recreated right after it is selected, so the screen of every tab, the
			// fourth included, must survive being rebuilt.
			problem.recreate();
		}
		for (String row : rows(problem.get(), 3))
			assertTrue(row, row.contains("|" + PROBLEM + "|"));
		ActivityController<YunYingGongGaoActivity> notices = Robolectric.buildActivity(YunYingGongGaoActivity.class,
				new Intent(application(), YunYingGongGaoActivity.class).putExtra("title", "运营公告")).setup().recreate();
		assertEquals("运营公告", title(notices.get(), R.id.title));
		rows(notices.get(), 10);
	}

	@Test
	public void problemCreateTabUsesProblemFlow() {
		Activity a = open(ProblemChuLiActivity.class, "WTGD", "问题工单");
		String url = createPageUrl(a);
		assertTrue(url, url.matches(".*createProcess\\.jsp\\?flowName=" + PROBLEM + "&token=ST\\w+"));
	}

	@Test
	public void announcementsShowFirstPageWithStatus() {
		Activity a = open(YunYingGongGaoActivity.class, "YYGG", "运营公告");
		List<String> rows = rows(a, 10);
		assertEquals("运营公告", title(a, R.id.title));
		for (int i = 0; i < 10; i++)
			assertTrue(rows.get(i), rows.get(i).startsWith(i % 4 == 3 ? "超出有效期|" : "发布中|"));
		assertTrue(rows.get(0).contains("关于开展暑期流量包营销活动的通知"));
	}

	@Test
	public void announcementRowOpensDetailInBrowser() {
		Activity a = open(YunYingGongGaoActivity.class, "YYGG", "运营公告");
		rows(a, 10);
		Intent i = clickRow(a, 2);
		assertTrue(i.getStringExtra("url").endsWith("/uflow/m/uflow5.jsp?url=m/views/announcement/viewAnnouncement.jsp&id=300003"));
		assertEquals("公告详情", i.getStringExtra("title"));
	}

	@Test
	public void announcementSearchShowsMatchingRows() {
		Activity a = open(YunYingGongGaoActivity.class, "YYGG", "运营公告");
		rows(a, 10);
		click(a, R.id.rl_sousuo);
		String[] words = { "宽带", "通知" };
		int[] counts = { 2, 9 };
		for (int w = 0; w < words.length; w++) {
			((EditText) a.findViewById(R.id.search_notice_search)).setText(words[w]);
			click(a, R.id.search_btn);
			for (String row : rows(a, counts[w]))
				assertTrue(row, row.contains(words[w]));
		}
	}

	@Test
	public void announcementTabsUnderConstructionToast() {
		Activity a = open(YunYingGongGaoActivity.class, "YYGG", "运营公告");
		for (int tab : new int[] { R.id.rbtn_2, R.id.rbtn_3 }) {
			// Resetting first makes sure the checked toast comes from this tab's click.
			ShadowToast.reset();
			click(a, tab);
			assertEquals("页面正在建设中,敬请期待...", ShadowToast.getTextOfLatestToast());
		}
	}
}
