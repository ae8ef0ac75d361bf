/*
 * A vertical LinearLayout with a hidden header (spinner and text) above a view the subclass
 * supplies, which turns a downward drag from the top into a refresh. onInterceptTouchEvent takes
 * over the gesture once the finger moves down past the touch slop while isReadyForPull holds.
 * onTouchEvent then shows the header and, on a release past the threshold, enters the refreshing
 * state and calls onPullDownToRefresh. While refreshing, both touch methods return false so
 * touches reach the child, until onRefreshComplete clears the state.
 */
package com.dalritra.android.me.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新：上面一个头部（进度条 + 文字），下面是可刷新的视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	private T mRefreshableView;
	private LinearLayout mHeader;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private OnRefreshListener2 mOnRefreshListener;
	private boolean mRefreshing = false;
	private boolean mBeingDragged = false;
	private float mDownY;
	private int mTouchSlop;
	private int mThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		// The release distance that triggers a refresh is 60dp, which is 120px at density 2.0.
		mThreshold = (int) (60 * density);
		int pad = (int) (10 * density);

		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeader.addView(mHeaderProgress);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(pad, 0, 0, 0);
		mHeader.addView(mHeaderText);
		mHeader.setVisibility(View.GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Called from the constructor, before the subclass's field initializers run, so
		// implementations must not rely on subclass fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the view fill whatever space the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** 创建可刷新的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图是否在顶部 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		mOnRefreshListener = listener;
	}

	/** 显示正在刷新，不回调监听 */
	public void setRefreshing() {
		// Blocks touch handling and shows the spinner header; a refresh started from code must be
		// ended with onRefreshComplete.
		mRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在刷新...");
		mHeader.setVisibility(View.VISIBLE);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move beyond the slop counts, for example 20px below mDownY with a
			// 16px slop. Returning true then sends the rest of the gesture to onTouchEvent.
			if (event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		// Computed before the switch; on ACTION_DOWN it uses the previous gesture's mDownY and is
		// not read.
		float dy = event.getY() - mDownY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingDragged = false;
			// Claiming the down event keeps the gesture here when no child consumed it, as on an
			// empty list.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && dy > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			if (mBeingDragged) {
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderText.setText("下拉刷新");
				mHeader.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				// Only a real release past mThreshold refreshes; a cancel or a short pull just
				// hides the header.
				if (event.getAction() == MotionEvent.ACTION_UP && dy > mThreshold) {
					setRefreshing();
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onPullDownToRefresh();
					}
				} else {
					mHeader.setVisibility(View.GONE);
				}
			}
			return true;
		}
		return false;
	}
}
