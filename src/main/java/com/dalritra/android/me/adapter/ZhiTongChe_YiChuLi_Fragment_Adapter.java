/*
 * Adapter that binds a list of work-order beans to item_zhitongche rows, showing title, flow name,
 * creator, the CREATE_ value and a priority label. Each new row caches its five TextViews in a
 * ViewHolder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.dalritra.android.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalritra.zcwg.wo.R;

import com.dalritra.android.me.bean.ZhiTongChe_DaiChuLiBean;

import java.util.ArrayList;

/**
 * @Description: 直通车和问题处理的工单列表
 */
public class ZhiTongChe_YiChuLi_Fragment_Adapter extends BaseAdapter {
	private ArrayList<ZhiTongChe_DaiChuLiBean> list;
	private Context context;

	public ZhiTongChe_YiChuLi_Fragment_Adapter(ArrayList<ZhiTongChe_DaiChuLiBean> list, Context context) {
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
		ViewHolder vh;
		// Inflation and tagging happen together, so a row recycled from this adapter carries the
		// ViewHolder set in this branch.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhitongche, parent, false);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_flow_name = (TextView) convertView.findViewById(R.id.tv_flow_name);
			vh.tv_creator = (TextView) convertView.findViewById(R.id.tv_creator);
			vh.tv_create = (TextView) convertView.findViewById(R.id.tv_create);
			vh.tv_priority = (TextView) convertView.findViewById(R.id.tv_priority);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ZhiTongChe_DaiChuLiBean bean = list.get(position);
		vh.tv_title.setText(bean.getTITLE());
		vh.tv_flow_name.setText(bean.getFLOW_NAME());
		vh.tv_creator.setText(bean.getCREATOR());
		// In the priority chain that follows, each comparison puts the string literal first, so a
		// null priority does not throw. A null priority, like any value outside 1 to 5 such as "0"
		// or "6", shows 其他.
		vh.tv_create.setText(bean.getCREATE_());
		// 1：较低，2：普通，3：重要，4：严重，5：紧急
		if ("1".equals(bean.getPRIORITY())) {
			vh.tv_priority.setText("较低");
		} else if ("2".equals(bean.getPRIORITY())) {
			vh.tv_priority.setText("普通");
		} else if ("3".equals(bean.getPRIORITY())) {
			vh.tv_priority.setText("重要");
		} else if ("4".equals(bean.getPRIORITY())) {
			vh.tv_priority.setText("严重");
		} else if ("5".equals(bean.getPRIORITY())) {
			vh.tv_priority.setText("紧急");
		} else {
			vh.tv_priority.setText("其他");
		}
		return convertView;
	}

	/**
	 * Non-static inner class that holds the five row views so getView can rebind them without
	 * lookups.
	 */
	class ViewHolder {
		TextView tv_title;
		TextView tv_flow_name;
		TextView tv_creator;
		TextView tv_create;
		TextView tv_priority;
	}
}
