/*
 * Backs ManagementListView with an expandable list. Each group is a BmksDao titled by its ksname,
 * and its children are PersonDao rows taken from the list at the same index in childUser. The
 * adapter also acts as ManagementListView.PersonHeaderAdapter, so the list can draw a pinned
 * header. configurePersonHeader fills that header, getPersonHeaderState tells the list how to draw
 * it, and a per-group status is stored in a map. Tapping either button in a child row opens
 * PersonInDeptAct for that row's department id.
 */
package com.garbeno.yiapp.log.person;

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
import com.garbeno.yiapp.log.entity.BmksDao;
import com.garbeno.yiapp.log.entity.PersonDao;

import java.util.HashMap;
import java.util.List;

public class PersonInDeptmentAdapter extends BaseExpandableListAdapter implements
		ManagementListView.PersonHeaderAdapter {
	private Context context;
	private List<BmksDao> groupDep;
	/**
	 * Indexed in parallel with groupDep, so there must be one child list for each group position.
	 */
	private List<List<PersonDao>> childUser;
	private ManagementListView listView;
	/**
	 * Maps a group position to the click status set through setGroupClickStatus; a position that
	 * was never set reads as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
	private String preActivityName;

	public PersonInDeptmentAdapter(Context context, ManagementListView listView,
			List<BmksDao> groupDep, List<List<PersonDao>> childUser, String preActivityName) {
		this.context = context;
		this.listView = listView;
		this.groupDep = groupDep;// 科室
		this.childUser = childUser;
		this.preActivityName = preActivityName;
	}

	@Override
	public void configurePersonHeader(View v, int groupPosition,
			int childPosition, int alpha) {
		// The header view passed in must contain a groupto TextView, the same id that getGroupView
		// fills.
		TextView to = (TextView) v.findViewById(R.id.groupto);
		to.setText(groupDep.get(groupPosition).getKsname());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childUser.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so both listeners below are reset on every bind and
		// always point at the row's current position.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.p_child, null);

		}

		final Button btn = (Button) convertView
				.findViewById(R.id.child_function);

		PersonDao _dd = childUser.get(groupPosition).get(childPosition);

		TextView tv_ChildTo = (TextView) convertView.findViewById(R.id.childto);
		tv_ChildTo.setText(_dd.getDeptName());

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is looked up again at click time using the captured positions, not the
				// _dd from when the row was bound.
				PersonDao _dd = childUser.get(groupPosition).get(
						childPosition);
				Intent i = new Intent(v.getContext(), PersonInDeptAct.class);
				i.putExtra("deptID", _dd.getDepID());
				v.getContext().startActivity(i);
			}
		});

		Button _btn = (Button) convertView.findViewById(R.id.child_btn);
		_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonDao _dd = childUser.get(groupPosition).get(
						childPosition);
				// Opens the same screen as child_function, but only this button also forwards
				// preActivityName.
				Intent i = new Intent(v.getContext(), PersonInDeptAct.class);
				i.putExtra("deptID", _dd.getDepID());
				i.putExtra("preActivityName", preActivityName);
				v.getContext().startActivity(i);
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
		// 0 is returned for groups that were never given a status.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p_group_header, null);

		}

		ImageView img = (ImageView) convertView.findViewById(R.id.groupIcon);
		TextView to = (TextView) convertView.findViewById(R.id.groupto);
		to.setText(groupDep.get(groupPosition).getKsname());

		// The expanded and collapsed states use different icons, chosen fresh on each bind because
		// the view may be recycled.
		if (isExpanded) {
			img.setImageResource(R.drawable.p_btn_browser2);
		} else {
			img.setImageResource(R.drawable.p_btn_browser);
		}
		return convertView;
	}

	/**
	 * Returns 2 when childPosition is the group's last child: with 3 children, childPosition 2
	 * gives 2. Returns 0 when childPosition is -1 and the group is collapsed, and 1 otherwise. A
	 * group with 0 children has last index -1, so childPosition -1 returns 2 before the collapse
	 * test is reached.
	 */
	@Override
	public int getPersonHeaderState(int groupPosition, int childPosition) {
		int childCount = getChildrenCount(groupPosition);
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
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Replaces any earlier status for this group.
		groupStatusMap.put(groupPosition, status);
	}
}
