/*
 * Checks four small screens and one adapter. The operations-evaluation list shows its rows and
 * closes when its image is tapped. The success page's back button opens ActivityLogin. The push
 * screen shows the alert text passed in the JPush extra. The handled-orders adapter shows "其他"
 * when the priority is unknown. Screens are opened after startApp with explicit intents, and the
 * tests pass appKey and title extras where the screen reads them.
 */
package com.dalritra.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;
import cn.jpush.android.api.JPushInterface;

import com.dalritra.android.me.adapter.ZhiTongChe_YiChuLi_Fragment_Adapter;
import com.dalritra.android.me.bean.ZhiTongChe_DaiChuLiBean;
import com.dalritra.android.me.jpush.JPushActivity;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.SuccessActivity;
import com.dalritra.android.me.ui.YunYingPingJiaActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;

/** 运营评价、操作成功页、推送消息页，以及工单优先级的兜底文字。 */
public class OtherScreensTest extends AppTestSupport {

	@Test
	public void evaluationShowsSixRowsAndImageCloses() {
		startApp();
		Activity a = launch(new Intent(application(), YunYingPingJiaActivity.class).putExtra("appKey", "YYPJ").putExtra("title", "运营评价"));
		ListAdapter rows = ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh)).getRefreshableView().getAdapter();
		// The adapter count includes the pull-to-refresh list's loading header and footer, so six
		// data rows give 8.
		assertEquals(6 + 2, rows.getCount()); // 加载头、尾各一行
		// Position 1 is the first data row, because position 0 is the header.
		TextView first = (TextView) rows.getView(1, null, null).findViewById(R.id.tv_text);
		assertEquals("CBSS角色与权限配置-工号普通角色配置", first.getText().toString());
		click(a, R.id.image);
		assertTrue(a.isFinishing());
	}

	@Test
	public void successBackReturnsToLogin() {
		startApp();
		Activity a = launch(new Intent(application(), SuccessActivity.class));
		click(a, R.id.back);
		assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pushScreenShowsAlertAndBackCloses() {
		startApp();
		Activity a = launch(new Intent(application(), JPushActivity.class).putExtra(JPushInterface.EXTRA_ALERT, "系统将于今晚升级"));
		assertEquals("系统将于今晚升级", ((TextView) a.findViewById(R.id.tv_show)).getText().toString());
		click(a, R.id.back);
		assertTrue(a.isFinishing());
	}

	/** 优先级 1–5 在列表测试中可见；不认识的值显示“其他”。 */
	@Test
	public void unknownPriorityShowsOther() {
		ArrayList<ZhiTongChe_DaiChuLiBean> list = new ArrayList<ZhiTongChe_DaiChuLiBean>();
		// Gson builds the bean from JSON with PRIORITY "9", which falls outside the values 1 to 5
		// that the list tests show.
		list.add(new Gson().fromJson("{\"PRIORITY\":\"9\",\"TITLE\":\"t\"}", ZhiTongChe_DaiChuLiBean.class));
		// The adapter is built with only a list and the application context, so no activity has to
		// be launched.
		ZhiTongChe_YiChuLi_Fragment_Adapter adapter = new ZhiTongChe_YiChuLi_Fragment_Adapter(list, application());
		// A bare FrameLayout serves as the parent passed to getView.
		TextView priority = (TextView) adapter.getView(0, null, new FrameLayout(application())).findViewById(R.id.tv_priority);
		assertEquals("其他", priority.getText().toString());
	}
}
