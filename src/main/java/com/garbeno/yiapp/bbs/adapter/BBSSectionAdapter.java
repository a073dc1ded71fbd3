/*
 * Feeds an expandable list in which each GroupDao in groupDep heads the BBSColumnDao list at the
 * same index of childUser. It also implements PersonHeaderAdapter for BBSSectionListView.
 * getPersonHeaderState reports a header state for a position, configurePersonHeader writes the
 * group name into the header view, and a map keeps per-group click status. Each child row has two
 * buttons that open BBSListActivity with a deptID extra; one of them also passes preActivityName.
 */
package com.garbeno.yiapp.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.activity.BBSListActivity;
import com.garbeno.yiapp.bbs.dao.BBSColumnDao;
import com.garbeno.yiapp.bbs.entity.BBSSectionListView;
import com.garbeno.yiapp.bbs.entity.BBSSectionListView.PersonHeaderAdapter;
import com.garbeno.yiapp.oa.entity.DeptDao;
import com.garbeno.yiapp.oa.entity.GroupDao;

import java.util.HashMap;
import java.util.List;

public class BBSSectionAdapter extends BaseExpandableListAdapter implements PersonHeaderAdapter{

	/**
	 * Maps group position to click status; positions never set read as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
	
	/**用来展示父部门*/
	private List<GroupDao> groupDep;
	/**用来展示子部门*/
	private List<List<BBSColumnDao>> childUser;
	private Context context;
	
	private BBSSectionListView listView;
	private String preActivityName;
	public BBSSectionAdapter(Context context,BBSSectionListView listView,
			List<GroupDao> groupDeps,List<List<BBSColumnDao>> childUsers,String preActivityName){
		this.context = context;
		this.listView = listView;
		this.groupDep = groupDeps;
		this.childUser = childUsers;
		this.preActivityName = preActivityName;
	}
	
	@Override
	public void configurePersonHeader(View viewq, int groupPosition,
			int childPosition, int alpha) {
		// Only groupPosition affects the header; the view must contain R.id.groupto.
		TextView to = (TextView) viewq.findViewById(R.id.groupto);
		to.setText(groupDep.get(groupPosition).getGroupName());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childUser.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		// The view is reused, but both listeners are set again on every bind so they capture this
		// row's current positions.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.p_child, null);
		}
		Button button = (Button) convertView.findViewById(R.id.child_function);
		BBSColumnDao userData = childUser.get(groupPosition).get(childPosition);
		TextView Child_to = (TextView) convertView.findViewById(R.id.childto);
		Child_to.setText(userData.getColumnName());
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reads the child again at click time and passes its department id as the deptID
				// extra.
				DeptDao userData = (DeptDao) ((List) childUser.get(groupPosition)).get(childPosition);
				Intent intent = new Intent(view.getContext(),BBSListActivity.class);
				intent.putExtra("deptID", userData.getDeptID());
				view.getContext().startActivity(intent);
			}
		});
		Button button1 = (Button) convertView.findViewById(R.id.child_btn);
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				DeptDao userData = (DeptDao) ((List) childUser.get(groupPosition)).get(childPosition);
				Intent intent = new Intent(view.getContext(),BBSListActivity.class);
				intent.putExtra("deptID", userData.getDeptID());
				// This is the only difference from the child_function button.
				intent.putExtra("preActivityName", preActivityName);
				view.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childUser.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupDep.get(groupPosition);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	@Override
	public int getGroupCount() {
		return groupDep.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.p_group_header, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.groupIcon);
		TextView to = (TextView) convertView.findViewById(R.id.groupto);
		to.setText(groupDep.get(groupPosition).getGroupName());
		// The icon switches between two drawables to show whether the group is expanded.
		if (isExpanded){
			image.setImageResource(R.drawable.p_btn_browser2);
		}else{
			image.setImageResource(R.drawable.p_btn_browser);
		}
		
		return convertView;
	}

	@Override
	public int getPersonHeaderState(int groupPosition, int childPosition) {
		// Returns 2 for the last child, e.g. a group with 3 children and childPosition 2. Returns
		// 0 for a collapsed group row (childPosition -1) and 1 otherwise. For an empty group,
		// childCount - 1 is -1, so the group row itself returns 2.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public boolean hasStableIds() {
		// Matches getGroupId and getChildId, which return plain positions.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Replaces any status stored earlier for this group.
		groupStatusMap.put(groupPosition, status);
	}

	
}
