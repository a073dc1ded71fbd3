/*
 * Shows the OA address book: groups read from the local database, each expanded into its
 * departments, and a button that opens the user's own department. onCreate runs every query while
 * one database handle is open, then closes it and hands the group and department lists to
 * ManagementAdapter. preActivityName is taken from the parent activity when this screen is hosted
 * inside one, and it is passed to both the adapter and the department intent.
 */
package com.garbeno.yiapp.oa.person;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.DatabaseHelper;
import com.garbeno.yiapp.oa.entity.DeptDao;
import com.garbeno.yiapp.oa.entity.GroupDao;

import java.util.ArrayList;
import java.util.List;

/**
 * OA通讯录：分组及其部门（数据库yiapp），顶部为本人所在部门
 */
public class PersonnelManagementAct extends Activity {
	private ManagementListView exList;
	private List<GroupDao> groupList;
	/**
	 * Parallel to groupList: entry i holds the departments of group i, so both lists must keep the
	 * same order and length.
	 */
	private List<List<DeptDao>> childUser;
	private String deptID;
	private String preActivityName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (getParent() != null) {
			preActivityName = getParent().getClass().getSimpleName();
		}
		setContentView(R.layout.personnelmanagement);
		initTopNav();

		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		groupList = dbHelper.queryGroup(db, "1");
		childUser = new ArrayList<List<DeptDao>>();
		for (int i = 0; i < groupList.size(); i++) {
			childUser.add(dbHelper.queryDept(db, groupList.get(i).getGroupID(), "1"));
		}
		// Only the part of PORT_ID before the first "@@" is used, so a value such as "1001@@x"
		// gives "1001".
		String portID = StaticParam.PORT_ID.split("@@")[0];
		String deptName = dbHelper.queryDeptName(db, portID);
		deptID = dbHelper.queryDeptID(db, portID);
		db.close();

		exList = (ManagementListView) findViewById(R.id.personnelmanagement_expandableListView);
		// Inflating with attachToRoot false gives the header the list's layout parameters without
		// adding it as a child.
		exList.setHeaderView(getLayoutInflater().inflate(R.layout.p_group_header, exList, false));
		exList.setAdapter(new ManagementAdapter(this, exList, groupList, childUser, preActivityName));

		((TextView) findViewById(R.id.childto)).setText(deptName);
		Button selfBtn = (Button) findViewById(R.id.child_btn);
		selfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), PersonInDeptAct.class);
				i.putExtra("deptID", deptID);
				i.putExtra("preActivityName", preActivityName);
				v.getContext().startActivity(i);
			}
		});
	}

	private void initTopNav() {
		((TextView) findViewById(R.id.top_title)).setText("通讯录");
		ImageButton back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.top_nav_ib_refresh).setVisibility(View.GONE);
	}
}
