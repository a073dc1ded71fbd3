/*
 * Lets the user pick one or more people from a three-level tree and returns them to the caller. A
 * group is chosen from a dialog, the group's departments and their sections fill the expandable
 * list on the left, and the people of the chosen section fill the list on the right. The selection
 * lives in list and survives changes of section or group. Each toggle rebuilds the comma-joined
 * name and id strings shown in the banner. Confirm returns those strings with result code 4. One
 * readable database, opened in onCreate, serves every query and is closed in onDestroy.
 */
package com.garbeno.yiapp.leave.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.BmksDao;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.GroupDao;
import com.garbeno.yiapp.log.entity.PersonDao;
import com.garbeno.yiapp.notice.person.adapter.OneTwoAdapter;
import com.garbeno.yiapp.notice.person.adapter.ThreeAdapter;
import com.garbeno.yiapp.notice.person.bean.OneBean;
import com.garbeno.yiapp.notice.person.bean.SelectPerson;
import com.garbeno.yiapp.notice.person.bean.ThreeBean;
import com.garbeno.yiapp.notice.person.bean.TwoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批人选择人员界面
 */
public class LeaveLeaderPersonActivity extends Activity {

	private TextView tv_cancle, tv_confirm, tv_title, tv_name;
	private ExpandableListView expandableListView;
	private RelativeLayout rl_name;
	private Button btn_clear;
	private OneTwoAdapter expandCheckAdapter;
	private ThreeAdapter threeListAdapter;
	/**
	 * Rows now shown in the right list, rebuilt for each second-level item; the position passed to
	 * onItemClickListener indexes into it.
	 */
	private List<ThreeBean> threeBeans = new ArrayList<ThreeBean>();
	/**
	 * People chosen across all sections and groups, in the order they were chosen; matched to rows
	 * by id with equals.
	 */
	private List<SelectPerson> list = new ArrayList<SelectPerson>();
	private List<GroupDao> groupList = new ArrayList<GroupDao>();
	private List<DeptDao> deptList = new ArrayList<DeptDao>();
	private List<PersonDao> personList = new ArrayList<PersonDao>();
	/**
	 * Comma-joined ids, kept parallel to name and in the same order as list; an empty value means
	 * nothing is selected.
	 */
	private String id = "";
	private String name = "";
	private String deptId;
	private String groupId;
	private Context mContext;
	// 数据库帮助类的对象
	private DatabaseHelper localDatabaseHelper;
	// 数据库操作对象
	private SQLiteDatabase localSQLiteDatabase;

	/**
	 * Fills the right list for second-level item (idx, i). Each person is marked checked if its
	 * pID is already in list. Example: if list holds ids "7" and "9" and the query returns people
	 * with pIDs "5" and "7", the rows become unchecked then checked, with indices 0 and 1.
	 */
	private OneTwoAdapter.OnTwoItemClickListener onTwoItemClickListener = new OneTwoAdapter.OnTwoItemClickListener() {

		@Override
		public void onClick(int idx, int i) {
			if (null == threeBeans) {
				threeBeans = new ArrayList<ThreeBean>();
			}
			threeBeans.clear();

			// The child id is a section code, or the department id for a department without
			// sections (see setDeptData).
			personList = localDatabaseHelper.queryLeavePerson(
					localSQLiteDatabase, expandCheckAdapter.getChild(idx, i)
							.getId());
			boolean ischeck;
			for (int j = 0; j < personList.size(); j++) {
				ischeck = false;
				for (int j2 = 0; j2 < list.size(); j2++) {
					if (list.get(j2).getId().equals(personList.get(j).getpID())) {
						ischeck = true;
					}
				}

				threeBeans.add(new ThreeBean(ischeck, personList.get(j)
						.getUserName(), j, personList.get(j).getpID()));
			}
			threeListAdapter.notifyDataSetChanged(threeBeans, idx, i);
		}
	};

	private ThreeAdapter.OnItemClickListener onItemClickListener = new ThreeAdapter.OnItemClickListener() {

		@Override
		public void onClick(int position, boolean ischecked) {
			// When checking, any entry with the same id is removed before appending. A person
			// therefore appears at most once, and checking them again moves them to the end.
			if (ischecked) {
				for (int i = 0; i < list.size(); i++) {
					if (threeBeans.get(position).getId()
							.equals(list.get(i).getId())) {
						list.remove(i);
						break;
					}
				}
				list.add(new SelectPerson(threeBeans.get(position).getId(),
						threeBeans.get(position).getTitle()));
			} else {
				for (int i = 0; i < list.size(); i++) {
					if (threeBeans.get(position).getId()
							.equals(list.get(i).getId())) {
						list.remove(i);
						break;
					}
				}
			}
			// Rebuilds both strings from list. Example: entries A/1 and B/2 give name "A,B" and id
			// "1,2".
			name = "";
			id = "";
			for (int i2 = 0; i2 < list.size(); i2++) {
				if (i2 == 0) {
					name = list.get(i2).getName();
					id = list.get(i2).getId();
				} else {
					name += "," + list.get(i2).getName();
					id += "," + list.get(i2).getId();
				}
			}
			tv_name.setText(name);
			if ("".equals(name)) {
				rl_name.setVisibility(View.GONE);
			} else {
				rl_name.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice_person);
		mContext = this;
		// 实例化数据库帮助类
		localDatabaseHelper = new DatabaseHelper(getApplicationContext());
		localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
		// 查询出集团数据
		groupList = localDatabaseHelper.queryGroup(localSQLiteDatabase, "1");

		rl_name = (RelativeLayout) findViewById(R.id.rl_name);

		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empties the whole selection and unchecks the rows on screen; the adapter is
				// passed 0, 0 as indices.
				rl_name.setVisibility(View.GONE);
				name = "";
				id = "";
				tv_name.setText("");
				list.clear();
				for (ThreeBean bean : threeBeans) bean.setChecked(false);
				threeListAdapter.notifyDataSetChanged(threeBeans, 0, 0);
			}
		});
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both strings are emptied together, so either check alone catches an empty
				// selection.
				if ("".equals(name)) {
					Toast.makeText(mContext, "请选择人员", Toast.LENGTH_SHORT).show();
				} else if ("".equals(id)) {
					Toast.makeText(mContext, "请选择人员", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent();
					i.putExtra("id", id);
					i.putExtra("name", name);
					// Result code 4 with extras "id" and "name", the same contract as
					// LeavePersonActivity.
					setResult(4, i);
					finish();
				}
			}
		});

		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		// Requires queryGroup to return at least one group; the first one is the initial group and
		// sets groupId for the first setDeptData call.
		tv_title.setText(groupList.get(0).getGroupName());
		groupId = groupList.get(0).getGroupID();
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("选择分口");
				// Dialog items follow groupList order, so which indexes groupList directly.
				String[] group = new String[groupList.size()];
				for (int i = 0; i < groupList.size(); i++) {
					group[i] = groupList.get(i).getGroupName();
				}
				builder.setItems(group, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_title.setText(groupList.get(which).getGroupName());
						groupId = groupList.get(which).getGroupID();
						// Reloads departments for the new group, then empties the right list,
						// whose rows belonged to a section of the previous group; the selection in
						// list is kept.
						setDeptData();

						threeBeans.clear();
						threeListAdapter.notifyDataSetChanged(threeBeans, 0, 0);

					}
				});
				builder.show();
			}
		});

		// TextView清空人员选中
		tv_name = (TextView) findViewById(R.id.tv_name);
		// Clears only the rows on screen; list, name and id are left as they are.
		tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 每次清空后刷新界面
				threeBeans.clear();
				threeListAdapter.notifyDataSetChanged(threeBeans, 0, 0);
			}
		});

		ListView listView = (ListView) findViewById(R.id.lv_main);// 右边的三级列表
		threeListAdapter = new ThreeAdapter(
				LeaveLeaderPersonActivity.this, onItemClickListener);
		listView.setAdapter(threeListAdapter);

		expandableListView = (ExpandableListView) findViewById(R.id.elv_main);// 左边的二级列表
		// 复选框设置
		expandCheckAdapter = new OneTwoAdapter(
				LeaveLeaderPersonActivity.this, onTwoItemClickListener);
		expandableListView.setAdapter(expandCheckAdapter);

		// Runs after expandCheckAdapter is created, because setDeptData writes into it.
		setDeptData();
	}

	/**
	 * Builds one OneBean per department of groupId. Its TwoBean children are the department's
	 * sections, or, when it has none, a single child with the department's own name and id, so
	 * every department stays selectable. Example: department A with sections s1 and s2 gets two
	 * children; department B with no sections gets one child named B.
	 */
	private void setDeptData() {
		// 查询出部门数据
		deptList = localDatabaseHelper.queryDept(localSQLiteDatabase, groupId,
				"1");
		List<OneBean> oneBeans = new ArrayList<OneBean>();
		for (int i = 0; i < deptList.size(); i++) {
			List<TwoBean> twoBeans = new ArrayList<TwoBean>();
			// 查询部门下分科室
			List<BmksDao> bmList = localDatabaseHelper.queryBmks(
					localSQLiteDatabase, deptList.get(i).getDeptID());
			if (null == bmList || bmList.size() == 0) {
				twoBeans.add(new TwoBean(false,
						deptList.get(i).getDeptName(), deptList.get(i)
								.getDeptID()));
			} else {
				for (int j = 0; j < bmList.size(); j++) {
					twoBeans.add(new TwoBean(false, bmList.get(j).getKsname(),
							bmList.get(j).getKsbm()));
				}
			}
			oneBeans.add(new OneBean(twoBeans, deptList.get(i).getDeptName()));
		}
		expandCheckAdapter.notifyDataSetChanged(oneBeans);

		// Collapses every group after a reload. The count is read from the adapter after it has
		// been given the new data.
		for (int i = 0, count = expandableListView.getExpandableListAdapter()
				.getGroupCount(); i < count; i++) {
			expandableListView.collapseGroup(i);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the database before the helper that opened it.
		if (localSQLiteDatabase != null) {
			localSQLiteDatabase.close();
		}
		if (localDatabaseHelper != null) {
			localDatabaseHelper.close();
		}
		super.onDestroy();
	}
}
