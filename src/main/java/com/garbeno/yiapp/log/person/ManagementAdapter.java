/*
 * Feeds ManagementListView an expandable list in which each GroupDao is a group and childUser
 * holds that group's DeptDao rows at the same index, so both lists must have matching size and
 * order. It also answers the list's pinned-header callbacks: getPersonHeaderState decides whether
 * the floating group header is hidden, shown or pushed up, configurePersonHeader writes the group
 * name into it, and a per-group click status is kept in a map. Each department row has two buttons
 * that open a screen of that department's people.
 */
package com.garbeno.yiapp.log.person;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.GroupDao;

import java.util.HashMap;
import java.util.List;

public class ManagementAdapter extends BaseExpandableListAdapter implements
		ManagementListView.PersonHeaderAdapter 
{

	private List<GroupDao> groupDep;
	private List<List<DeptDao>> childUser;
	/**
	 * Reloaded from the database on every child_btn click; department ids in it open
	 * PersonInDeptActivity instead of PersonInDeptAct.
	 */
	private List<String> bmksList;
	private Context context;
	private ManagementListView listView ;
 // 记录所有group状态  
    private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>(); 
    /**
     * Handed on unchanged to PersonInDeptActivity as its "preActivityName" extra.
     */
    private String preActivityName;
    
	/**
	 * The lists are kept by reference, so group and child positions refer to whatever they hold
	 * when the list asks.
	 */
	public ManagementAdapter(Context context,ManagementListView listView,List<GroupDao> groupDep,List<List<DeptDao>> childUser,String preActivityName)
	{
		this.context=context;
		this.listView = listView ;
		this.groupDep=groupDep;
		this.childUser=childUser;
		this.preActivityName=preActivityName;
	}

	@Override
	public void configurePersonHeader(View v, int groupPosition,
			int childPosition, int alpha) {
		TextView groupto= (TextView) v.findViewById(R.id.groupto);
		groupto.setText(groupDep.get(groupPosition).getGroupName());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childUser.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, which is why hasStableIds reports false.
		return childPosition;
	}

	// ListView每个二级项的操作
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and both listeners are set again on every bind so each click
		// uses this row's current positions.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p_child, null);
		}
		Button childButton = (Button) convertView
				.findViewById(R.id.child_function);
		final DeptDao _dd = childUser.get(groupPosition).get(childPosition);

		TextView tv_ChildTo = (TextView) convertView.findViewById(R.id.childto);
		tv_ChildTo.setText(_dd.getDeptName());
		childButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The row is read again at click time from the captured positions.
				final DeptDao _dd = childUser.get(groupPosition).get(
						childPosition);
				Intent intent = new Intent(
						arg0.getContext(), PersonInDeptAct.class);
				intent.putExtra("deptID", _dd.getDeptID());
				arg0.getContext().startActivity(intent);

			}

		});
		Button childBtn = (Button) convertView.findViewById(R.id.child_btn);
		childBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				final DeptDao _dd=childUser.get(groupPosition).get(childPosition);
				DatabaseHelper databasehelp = new DatabaseHelper(context);
				SQLiteDatabase sqlitedb = databasehelp.getReadableDatabase();
				bmksList = databasehelp.queryBmksDepId(sqlitedb);
				// Departments in the list open PersonInDeptActivity with id, name and caller name;
				// others open PersonInDeptAct, with the name looked up by id sent as
				// "preActivityName" and the row name as "_deptName".
				if(bmksList.contains(_dd.getDeptID())){
					Intent intent=new Intent(arg0.getContext(),PersonInDeptActivity.class);
					intent.putExtra("deptID", _dd.getDeptID());
					intent.putExtra("name", _dd.getDeptName());
					intent.putExtra("preActivityName", preActivityName);
					arg0.getContext().startActivity(intent);
				}else{
					String _deptName = databasehelp.queryDeptNameByID(sqlitedb, _dd.getDeptID());
					Intent intent = new Intent(
							arg0.getContext(), PersonInDeptAct.class);
					intent.putExtra("deptID", _dd.getDeptID());
					intent.putExtra("preActivityName", _deptName);
					intent.putExtra("_deptName", _dd.getDeptName());
					arg0.getContext().startActivity(intent);
				}
				// The database is opened per click and closed after the screen is started.
				sqlitedb.close();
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
	
	/**
	 * Groups never set through setGroupClickStatus report status 0.
	 */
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p_group_header, null);
		}
		ImageView iconView = (ImageView) convertView.findViewById(R.id.groupIcon);  
		TextView tvGroup = (TextView) convertView.findViewById(R.id.groupto);
		tvGroup.setText(groupDep.get(groupPosition).getGroupName());
	

		// The group icon swaps between two images to show whether the group is open.
		if (isExpanded == true) {
			iconView.setImageResource(R.drawable.p_btn_browser2);

		} else {
			iconView.setImageResource(R.drawable.p_btn_browser);
		}
		
		return convertView;
	}

	// 2: 头部被推上去, 0: 隐藏, 1: 可见
	@Override
	public int getPersonHeaderState(int groupPosition, int childPosition) {
		// With 3 children childCunt is 2, so child 2 pushes the header up (2), the group row (-1)
		// of a closed group hides it (0), and other rows show it (1); an empty group gives -1, so
		// its group row returns 2 even when closed.
		final int childCunt = getChildrenCount(groupPosition)-1;
		if (childPosition == childCunt)
			return 2;
		else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition))
			return 0;
		else
			return 1;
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
		// A later call for the same group replaces the earlier status.
		groupStatusMap.put(groupPosition, status);
	}

}
