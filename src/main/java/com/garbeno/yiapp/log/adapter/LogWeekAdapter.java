/*
 * Shows LogDao entries as week rows of the log_week_item layout, with the add time above the
 * weekday in parentheses and the morning content beside them.
 */
package com.garbeno.yiapp.log.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.log.entity.LogDao;

import java.util.List;

public class LogWeekAdapter extends BaseAdapter {


	private List<LogDao> list;

	private LayoutInflater layoutInflater;

	public LogWeekAdapter(Context paramContext, List<LogDao> paramList
			) {
		layoutInflater = LayoutInflater.from(paramContext);
		list = paramList;
	}

	public class ListItemView {
		public TextView time;
		public TextView content;

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Each call inflates a new row and ignores arg1.
	 */
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ListItemView listItemView = new ListItemView();
		View convertView = layoutInflater.inflate(R.layout.log_week_item, null);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		// For add_time "T" and week_day "W" the time text is "T\n(W)". Content is shown as stored,
		// without the cleaning the other adapters apply.
		time.setText(list.get(arg0).getAdd_time() + "\n("
				+ list.get(arg0).getWeek_day() + ")");
		content.setText(list.get(arg0).getAmContent());
		return convertView;

	}
}
