/*
 * Feeds an ExpandableListView of department groups, each group a GroupDao with its departments as
 * DeptDao children, and answers ManagementListView's header callbacks. groupDep and childUser are
 * parallel: childUser.get(i) holds the departments of groupDep.get(i), and every lookup by
 * position assumes this. Each department row has two buttons that open PersonInDeptAct with the
 * department's ID; only the child_btn one also forwards preActivityName. groupStatusMap keeps a
 * number per group that is stored and read back through the click-status methods.
 */
package com.garbeno.yiapp.oa.person;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.oa.entity.DeptDao;
import com.garbeno.yiapp.oa.entity.GroupDao;

import java.util.HashMap;
import java.util.List;

public class ManagementAdapter extends BaseExpandableListAdapter implements
		ManagementListView.PersonHeaderAdapter {

	private Context context;
	private ManagementListView listView;
	private List<GroupDao> groupDep;
	private List<List<DeptDao>> childUser;
	private String preActivityName;
	/**
	 * Maps group position to a status value; positions never set read back as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

	public ManagementAdapter(Context paramContext,
			ManagementListView paramManagementListView,
			List<GroupDao> paramList, List<List<DeptDao>> paramList1,
			String preActivityName) {
		context = paramContext;
		listView = paramManagementListView;
		groupDep = paramList;
		childUser = paramList1;
		this.preActivityName = preActivityName;
	}

	/**
	 * Puts the name of the group at groupPosition into the header view; childPosition and alpha
	 * are not used here.
	 */
	public void configurePersonHeader(View headerView, int groupPosition,
			int childPosition, int alpha) {
		TextView tvTitle = (TextView) headerView.findViewById(R.id.groupto);// 组名
		tvTitle.setText(groupDep.get(groupPosition).getGroupName());
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childUser.get(groupPosition).get(childPosition);
	}

	/**
	 * Positions double as IDs, in line with hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so the text and both click listeners below are set
		// again on every call to match the new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p_child, null);
		}
		Button nativeName = (Button) convertView
				.findViewById(R.id.child_function);

		DeptDao dept = (DeptDao) childUser.get(groupPosition).get(
				childPosition);

		TextView tv_ChildTo = (TextView) convertView.findViewById(R.id.childto);//部门名

		tv_ChildTo.setText(dept.getDeptName());// 隶属于 哪个部门的哪一个联系人

		nativeName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No preActivityName extra is added on this path, so PersonInDeptAct reads null
				// for it.
				DeptDao dept = (DeptDao) childUser.get(groupPosition).get(
						childPosition);
				Intent mIntent = new Intent(v.getContext(),
						PersonInDeptAct.class);
				mIntent.putExtra("deptID", dept.getDeptID());
				v.getContext().startActivity(mIntent);
			}
		});

		Button btn = (Button) convertView.findViewById(R.id.child_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeptDao dept = (DeptDao) childUser.get(groupPosition).get(
						childPosition);
				Intent mIntent = new Intent(v.getContext(),
						PersonInDeptAct.class);
				mIntent.putExtra("deptID", dept.getDeptID());
				mIntent.putExtra("preActivityName", preActivityName);
				v.getContext().startActivity(mIntent);
			}
		});
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return ((List) this.childUser.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return this.groupDep.get(groupPosition);
	}

	public int getGroupClickStatus(int groupPosition) {
		if (this.groupStatusMap.containsKey(Integer.valueOf(groupPosition))) {
			return ((Integer) this.groupStatusMap.get(Integer
					.valueOf(groupPosition))).intValue();// 展开ICON标识
		}
		return 0;
	}

	public int getGroupCount() {
		return this.groupDep.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The boolean named isLastChild sits in the slot where ExpandableListView passes whether the
	 * group is expanded, so p_btn_browser2 shows on open groups and p_btn_browser on closed ones.
	 */
	public View getGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p_group_header, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.groupIcon);
		TextView gvTitle = (TextView) convertView.findViewById(R.id.groupto);// 组名
		gvTitle.setText(groupDep.get(groupPosition).getGroupName());

		if (isLastChild)
			iv.setImageResource(R.drawable.p_btn_browser2);
		else {
			iv.setImageResource(R.drawable.p_btn_browser);
		}

		return convertView;
	}

	/**
	 * Returns 2 when childPosition is the group's last child, 0 when childPosition is -1 and the
	 * group is collapsed, otherwise 1. With 3 children, childPosition 2 gives 2 and childPosition
	 * 0 gives 1. With no children, i - 1 is -1, so childPosition -1 gives 2 even when the group is
	 * collapsed.
	 */
	public int getPersonHeaderState(int groupPosition, int childPosition) {
		int i = getChildrenCount(groupPosition);
		if (childPosition == i - 1) {
			return 2;
		}
		if ((childPosition == -1)
				&& (!this.listView.isGroupExpanded(groupPosition))) {
			return 0;
		}
		return 1;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Overwrites any earlier value stored for the same group.
	 */
	public void setGroupClickStatus(int groupPosition, int paramInt2) {
		this.groupStatusMap.put(Integer.valueOf(groupPosition),
				Integer.valueOf(paramInt2));// 图标展开状态指示
	}
}
