/*
 * A LinearLayout with no behavior of its own that can be inflated from XML through the attrs
 * constructor.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 访问通道格子的容器
 */
public class GridLinearLayout extends LinearLayout {

	public GridLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
