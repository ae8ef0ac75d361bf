/*
 * A ListView that asks its OnLoadMoreListener for the next page when the last row comes into view,
 * with a spinner footer while more pages remain. The owner must call onFinishLoading after every
 * load: it clears the flag that blocks repeat requests and decides whether the footer stays.
 * mHasMore starts false, so no load is requested until onFinishLoading(true) has been called once.
 */
package com.dalritra.android.me.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分页列表：滑到最后一行时加载下一页，还有更多时底部显示"正在加载..."
 */
public class PagedListView extends ListView {

	public interface OnLoadMoreListener {
		void onLoadMoreItems();
	}

	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mHasMore = false;
	private boolean mLoading = false;
	private LinearLayout mFooter;

	public PagedListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mFooter = new LinearLayout(context);
		mFooter.setGravity(Gravity.CENTER);
		// Converts 10dp to pixels; at density 2.0 this is 20px.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setPadding(pad, 0, 0, 0);
		mFooter.addView(text);

		// This is the list's only scroll listener, so a later setOnScrollListener call replaces it
		// and paging stops.
		super.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires once the last item is on screen: 5 first visible plus 6 visible reaches a
				// total of 11. mLoading keeps later scroll events from requesting the same page
				// twice.
				if (mOnLoadMoreListener != null && mHasMore && !mLoading && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					mLoading = true;
					mOnLoadMoreListener.onLoadMoreItems();
				}
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * 一次加载结束
	 * @param hasMore 是否还有更多
	 */
	public void onFinishLoading(boolean hasMore) {
		mLoading = false;
		mHasMore = hasMore;
		if (hasMore && getFooterViewsCount() == 0) {
			addFooterView(mFooter, null, false);
		} else if (!hasMore && getFooterViewsCount() > 0) {
			removeFooterView(mFooter);
		}
	}
}
