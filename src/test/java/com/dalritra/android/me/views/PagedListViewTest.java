package com.dalritra.android.me.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paging and pull-down rules the work-order and 公告 lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class PagedListViewTest {

	private PullToRefreshPagedListView pull;
	private PagedListView list;
	private final int[] loads = new int[1], refreshes = new int[1];

	@Before
	public void setUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		pull = new PullToRefreshPagedListView(a);
		list = pull.getRefreshableView();
		a.setContentView(pull);
		list.setOnLoadMoreListener(() -> loads[0]++);
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh() {
				refreshes[0]++;
			}

			public void onPullUpToRefresh() {
			}
		});
		// three short rows: the last one shows
		list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		layout();
	}

	private void layout() {
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(int... ys) {
		long t = 0;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int k = 1; k < ys.length; k++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 50, ys[k], 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsMoreOncePerPageAndNeverWhenNoMore() {
		assertEquals(0, loads[0]); // nothing more said yet
		list.onFinishLoading(true);
		layout();
		assertEquals(1, loads[0]);
		layout(); // still loading
		assertEquals(1, loads[0]);
		list.onFinishLoading(true);
		layout();
		assertEquals(2, loads[0]);
		list.onFinishLoading(false);
		layout();
		assertEquals(2, loads[0]);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void onlyALongDragRefreshesOnce() {
		drag(5, 20, 40); // past the touch slop, short of the threshold
		assertEquals(0, refreshes[0]);
		pull.setRefreshing();
		drag(5, 40, 200);
		assertEquals(0, refreshes[0]); // neither setRefreshing nor a drag while refreshing
		pull.onRefreshComplete();
		drag(5, 40, 120, 200, 260);
		assertEquals(1, refreshes[0]);
	}
}
