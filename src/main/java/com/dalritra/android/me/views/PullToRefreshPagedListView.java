/*
 * Pairs the pull-to-refresh frame with a PagedListView and allows a pull only when the list is
 * scrolled fully to its top.
 */
package com.dalritra.android.me.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可下拉刷新的分页列表
 */
public class PullToRefreshPagedListView extends PullToRefreshBase<PagedListView> {

	public PullToRefreshPagedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PagedListView createRefreshableView(Context context, AttributeSet attrs) {
		return new PagedListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		PagedListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		// The list is at the top when position 0 is first and its view is not above the padding; a
		// first child at top -5 with padding 0 blocks the pull.
		return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}
}
