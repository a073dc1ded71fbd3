/*
 * Backs a multi-select list of names in which each row shows a name and a checkbox. The checked
 * state lives in a static map keyed by row index, and every adapter instance shares it. Each new
 * adapter replaces that map and marks every index false, so selections from an earlier instance
 * are lost. Callers read or change selections through getIsSelected. A checkbox only shows a
 * change once getView binds its row again.
 */
package com.garbeno.yiapp.leave.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garbeno.yiapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本部门审批人多选列表。选中状态按行号记在静态表里，每次新建时全部复位为未选
 */
public class SelectLeavePersonAdapter extends BaseAdapter {

	/**
	 * Static and shared across instances. Its keys are 0 to size-1 of the list given to the most
	 * recent constructor.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private ArrayList<String> list;
	private LayoutInflater inflater;

	public SelectLeavePersonAdapter(Context context, ArrayList<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The map is replaced rather than cleared, so a reference fetched earlier from
		// getIsSelected keeps the old entries.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
		ViewHolder holder;
		// Reuses recycled rows through the ViewHolder kept in the tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_selectleaveperson, null);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position));
		// The value is unboxed from the map, so an entry must exist for this position. Entries
		// exist only for indexes the list had when the adapter was built.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb;
		public TextView tv_name;
	}
}
