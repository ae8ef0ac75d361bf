/*
 * ListView adapter that shows each string of the given list in one item_yunyingpingjia row, using
 * the row's position as its id.
 */
package com.dalritra.android.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import java.util.ArrayList;

/**
 * @Description: 运营评价列表
 */
public class YunYingPingJia_Adapter extends BaseAdapter {
	private ArrayList<String> list;
	private Context context;

	public YunYingPingJia_Adapter(ArrayList<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and only a null convertView inflates a new one; passing parent with
		// attachToRoot false keeps the layout params without adding the view to the parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yunyingpingjia, parent, false);
		}
		// The text view is looked up on every call because this adapter keeps no view holder.
		TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		tv_text.setText(list.get(position));
		return convertView;
	}
}
