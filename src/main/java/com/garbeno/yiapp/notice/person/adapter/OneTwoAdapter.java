/*
 * Two-level expandable adapter over OneBean groups and their TwoBean children. Rows show titles,
 * and a child's selected look follows its checked flag. Tapping a child unchecks every child in
 * every group, checks the tapped one, redraws, and then reports its positions to the listener.
 * Data arrives through notifyDataSetChanged(List), which swaps in the list the caller passes. The
 * adapter writes checked flags straight into those beans.
 */
package com.garbeno.yiapp.notice.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.notice.person.bean.OneBean;
import com.garbeno.yiapp.notice.person.bean.TwoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员选择左侧的部门（一级）-科室（二级）列表。点中的科室高亮，并通知调用者加载该科室的人员
 */
public class OneTwoAdapter extends BaseExpandableListAdapter {

	public interface OnTwoItemClickListener {
		void onClick(int groupPosition, int childPosition);
	}

	private LayoutInflater inflater;
	private OnTwoItemClickListener listener;
	/**
	 * Starts empty, so every count is 0 until data is supplied.
	 */
	private List<OneBean> oneBeans = new ArrayList<OneBean>();

	public OneTwoAdapter(Context context, OnTwoItemClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	public void notifyDataSetChanged(List<OneBean> oneBeans) {
		// Stored by reference, so checked flags set by taps are visible to the caller's beans.
		this.oneBeans = oneBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return oneBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each OneBean must have a non-null child list.
		return oneBeans.get(groupPosition).getChildren().size();
	}

	@Override
	public OneBean getGroup(int groupPosition) {
		return oneBeans.get(groupPosition);
	}

	@Override
	public TwoBean getChild(int groupPosition, int childPosition) {
		return oneBeans.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Recycled rows are reused and their title is set again on every bind.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_list_one_title, null);
		((TextView) convertView.findViewById(R.id.tv_title_one)).setText(getGroup(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_list_two_title, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_title_two);
		TwoBean bean = getChild(groupPosition, childPosition);
		tv.setText(bean.getTitle());
		// The selected state drives the title's highlighted look in the row layout.
		tv.setSelected(bean.isChecked());
		// A new click listener is attached on each bind and captures the positions of that bind.
		// Because the row handles its own clicks, these taps are handled here and not by the
		// list's child-click callback.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只高亮当前点中的科室
				for (OneBean one : oneBeans) {
					for (TwoBean two : one.getChildren()) {
						two.setChecked(false);
					}
				}
				// Set after the clearing loop, so the tapped child is the only checked one.
				getChild(groupPosition, childPosition).setChecked(true);
				notifyDataSetChanged();
				// The listener runs last, so it sees the updated flags. It must be non-null.
				listener.onClick(groupPosition, childPosition);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
