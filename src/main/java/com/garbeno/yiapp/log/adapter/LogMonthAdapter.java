/*
 * Shows LogDao entries as rows of the log_week_item layout. The time text comes from getAdd_day
 * and the content text from getAmContent. The list is held by reference, so caller changes show
 * after a refresh.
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

/**
 * 月计划列表：月份（add_day，如“2024年4月”）和计划内容
 */
public class LogMonthAdapter extends BaseAdapter {

	private List<LogDao> list;

	private LayoutInflater layoutInflater;

	public LogMonthAdapter(Context paramContext, List<LogDao> paramList) {
		layoutInflater = LayoutInflater.from(paramContext);
		list = paramList;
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

	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// Inflates a fresh row on every call and never reuses the recycled arg1, so each bind
		// costs one inflation.
		View convertView = layoutInflater.inflate(R.layout.log_week_item, null);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		time.setText(list.get(arg0).getAdd_day());
		// The plan text for a month is read from the AM content field.
		content.setText(list.get(arg0).getAmContent());
		return convertView;
	}
}
