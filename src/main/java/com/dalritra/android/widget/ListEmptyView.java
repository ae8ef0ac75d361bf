/*
 * A centered vertical stack of spinner, image and text with three states. showProgress shows only
 * the spinner and drops the click handler, showEmpty shows image and text and attaches the reload
 * listener, and hide hides the whole view. The owner sets the text and image from resource ids.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表为空时的提示：加载中显示进度条，空时显示图片和文字（点击重新加载），有数据时隐藏
 */
public class ListEmptyView extends LinearLayout {
	private ProgressBar mProgress;
	private ImageView mImage;
	private TextView mText;
	/**
	 * Read when showEmpty runs, so it must be set before then to take effect.
	 */
	private OnClickListener mReloadListener;

	public ListEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		mImage = new ImageView(context);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setEmptyText(int resId) {
		mText.setText(resId);
	}

	public void setEmptyImage(int resId) {
		mImage.setImageResource(resId);
	}

	public void setOnReloadClickListener(OnClickListener listener) {
		mReloadListener = listener;
	}

	public void showProgress() {
		setVisibility(VISIBLE);
		mProgress.setVisibility(VISIBLE);
		mImage.setVisibility(GONE);
		mText.setVisibility(GONE);
		// Removing the handler and clickability stops a reload click while a load is in progress.
		setOnClickListener(null);
		setClickable(false);
	}

	public void showEmpty() {
		setVisibility(VISIBLE);
		mProgress.setVisibility(GONE);
		mImage.setVisibility(VISIBLE);
		mText.setVisibility(VISIBLE);
		setOnClickListener(mReloadListener);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
