/*
 * Backs a ListView of news rows from the caller's list, which it keeps by reference. Adding to
 * that list and calling notifyDataSetChanged therefore updates the rows. Each row shows the title,
 * and below it one line joining the publish time and the click count.
 */
package com.garbeno.yiapp.web.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.web.entity.WebMainNewsEntity;

import java.util.List;

public class WebMainNewsAdapter extends BaseAdapter {

	private List<WebMainNewsEntity> list;
	private Context context;
	LayoutInflater inflater;

	public WebMainNewsAdapter(Context context, List<WebMainNewsEntity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		// The id is the list position, so callers can use it directly as an index into the same
		// list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		WebMainNewsEntity ent = list.get(position);

		// A row is inflated with no parent on every call; the view passed in is not reused.
		view = inflater.inflate(R.layout.web_main_newslist_item, null);

		TextView tv_newsTitle = (TextView) view
				.findViewById(R.id.tv_webMain_newsTitle);
		tv_newsTitle.setText(ent.getTitle());

		TextView tv_newsTypeDate = (TextView) view
				.findViewById(R.id.tv_webMain_newsDate);
		// Both values share one TextView, separated by four spaces.
		String time = "发布时间：" + ent.getPubDate() +"    "+ "点击量：" + ent.getClick();
		tv_newsTypeDate.setText(time);

		return view;
	}
}
