/*
 * Two-level adapter in which listGroup.get(i) pairs with listChild.get(i), so both lists must
 * share length and order. Every row is a TextView built in code: groups are indented 40dp and
 * children 60dp, both 40dp tall with black 16sp text. No row is recycled, since each call builds a
 * new view.
 */
package com.garbeno.yiapp.oa.file;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.common.DensityUtil;
import com.garbeno.yiapp.oa.entity.DeptDao;
import com.garbeno.yiapp.oa.entity.GroupDao;

import java.util.List;

/**
 * 来文单位选择：一级为分组，二级为分组内的部门（子项本身即TextView）
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<GroupDao> listGroup;
	/**
	 * Indexed in step with listGroup: listChild.get(i) holds the departments of group i.
	 */
	private List<List<DeptDao>> listChild;

	public ExpandableListAdapter(Context context, List<GroupDao> listGroup, List<List<DeptDao>> listChild) {
		this.context = context;
		this.listGroup = listGroup;
		this.listChild = listChild;
	}

	public int getGroupCount() {
		return listGroup.size();
	}

	public int getChildrenCount(int groupPosition) {
		return listChild.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return listChild.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the lists are reordered.
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored, so a fresh TextView is built for every group bind.
		TextView tv = newTextView(40);
		tv.setText(listGroup.get(groupPosition).getGroupName());
		return tv;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The same applies to children, whose deeper indent sets them off from their group.
		TextView tv = newTextView(60);
		tv.setText(listChild.get(groupPosition).get(childPosition).getDeptName());
		return tv;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private TextView newTextView(int paddingLeft) {
		TextView tv = new TextView(context);
		// List rows need AbsListView.LayoutParams. The height is fixed at 40dp whatever indent is
		// passed.
		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(context, 40)));
		tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
		tv.setPadding(DensityUtil.dip2px(context, paddingLeft), 0, 0, 0);
		tv.setTextColor(Color.BLACK);
		// With no unit given, 16 is taken as scaled pixels, so the size follows the user's font
		// setting.
		tv.setTextSize(16);
		return tv;
	}
}
