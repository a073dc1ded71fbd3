/*
 * Flat multi-select adapter over ThreeBean items, one CheckedTextView per row showing the title
 * and checked state. Tapping a row flips that bean's flag, redraws, and reports the position and
 * new state. notifyDataSetChanged(List, int, int) swaps in the caller's list by reference.
 */
package com.garbeno.yiapp.notice.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.notice.person.bean.ThreeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员选择右侧的人员列表（多选）。点一下切换该人员的选中状态，并把新状态告诉调用者
 */
public class ThreeAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onClick(int position, boolean isChecked);
	}

	private LayoutInflater inflater;
	private OnItemClickListener listener;
	/**
	 * Starts empty, so getCount is 0 until a list is supplied.
	 */
	private List<ThreeBean> threeBeans = new ArrayList<ThreeBean>();

	public ThreeAdapter(Context context, OnItemClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	public void notifyDataSetChanged(List<ThreeBean> threeBeans, int groupPosition, int childPosition) {
		this.threeBeans = threeBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return threeBeans.size();
	}

	@Override
	public ThreeBean getItem(int position) {
		return threeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_list_three_title, null);
		CheckedTextView tv = (CheckedTextView) convertView.findViewById(R.id.tv_title_three);
		ThreeBean bean = getItem(position);
		tv.setText(bean.getTitle());
		tv.setChecked(bean.isChecked());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the bean again at tap time from the current list at this position.
				ThreeBean bean = getItem(position);
				bean.setChecked(!bean.isChecked());
				notifyDataSetChanged();
				// Reports the state after the flip. A bean that was unchecked produces (position,
				// true).
				listener.onClick(position, bean.isChecked());
			}
		});
		return convertView;
	}
}
