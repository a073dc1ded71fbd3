/*
 * Lists the people of the current user's department as checkable rows and returns the checked ones
 * to the caller. A department id is resolved from LogParam.ACCOUNT through DatabaseHelper, with
 * LogParam.depid as a fallback. Its people are loaded into personList and their names are shown
 * through SelectLeavePersonAdapter. The adapter's static isSelected map holds each row's checked
 * state by position. Confirm walks that map in position order, joins the checked names and ids
 * with commas, and returns them with result code 4.
 */
package com.garbeno.yiapp.leave.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.leave.person.adapter.SelectLeavePersonAdapter;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.PersonDao;

import java.util.ArrayList;
import java.util.List;

public class LeavePersonActivity extends Activity {

	private TextView tv_cancle, tv_confirm;
	private ListView listView;
	/**
	 * Shares positions with persons and the adapter rows: row i is personList.get(i).
	 */
	private List<PersonDao> personList = new ArrayList<PersonDao>();
	private String id = "";
	private String name = "";
	private Context mContext;
	// 数据库帮助类的对象
	private DatabaseHelper localDatabaseHelper;
	// 数据库操作对象
	private SQLiteDatabase localSQLiteDatabase;
	private ArrayList<String> persons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leaveperson);
		mContext = this;
		// findViewById注册
		listView = (ListView) findViewById(R.id.list);
		persons = new ArrayList<String>();
		// 实例化数据库帮助类
		localDatabaseHelper = new DatabaseHelper(getApplicationContext());
		localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
		// The user's own department when the user sits in one directly; LogParam.depid (set only
		// for a user in a section) otherwise.
		String deptId = localDatabaseHelper.querydeptID(localSQLiteDatabase,
				localDatabaseHelper.queryDeptID(localSQLiteDatabase, LogParam.ACCOUNT));
		// An empty result means the account has no direct department, so the id is resolved again
		// from LogParam.depid.
		if ("".equals(deptId))
			deptId = localDatabaseHelper.querydeptID(localSQLiteDatabase, LogParam.depid);
		personList = localDatabaseHelper.queryPersonByDeptId(
				localSQLiteDatabase, deptId);
		for (int i = 0; i < personList.size(); i++) {
			persons.add(personList.get(i).getUserName());
		}

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int arg1,
					long arg2) {
				// 获取Holder
				SelectLeavePersonAdapter.ViewHolder holder = (SelectLeavePersonAdapter.ViewHolder) view
						.getTag();
				// 改变CheckBox的状态
				holder.cb.toggle();
				// 将CheckBox的选中状况记录下来
				SelectLeavePersonAdapter.getIsSelected().put(arg1,
						holder.cb.isChecked());
			}
		};
		SelectLeavePersonAdapter adapter = new SelectLeavePersonAdapter(this,
				persons);
		listView.setAdapter(adapter);
		// Toggles the row's checkbox through the holder stored in the view's tag and writes the
		// new state into the shared map under the row position. Confirm reads that map, not the
		// views.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg1,
					long arg2) {
				// 获取Holder
				SelectLeavePersonAdapter.ViewHolder holder = (SelectLeavePersonAdapter.ViewHolder) view
						.getTag();
				// 改变CheckBox的状态
				holder.cb.toggle();
				// 将CheckBox的选中状况记录下来
				SelectLeavePersonAdapter.getIsSelected().put(arg1,
						holder.cb.isChecked());

			}
		});
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Boolean b = SelectLeavePersonAdapter.getIsSelected().get("");
				name = "";
				id = "";
				// Relies on the map holding an entry for every position from 0 to its size minus
				// one, because a missing key yields null and unboxing it throws. Example: rows
				// A/1, B/2, C/3 with rows 0 and 2 checked give name "A,C" and id "1,3".
				for (int i = 0; i < SelectLeavePersonAdapter.getIsSelected()
						.size(); i++) {
					b = SelectLeavePersonAdapter.getIsSelected().get(i);
					if (b) {
						if ("".equals(name)) {
							name = personList.get(i).getUserName();
							id = personList.get(i).getpID();
						} else {
							name += "," + personList.get(i).getUserName();
							id += "," + personList.get(i).getpID();
						}
					}

				}

				// Both strings are filled together, so either check alone catches an empty
				// selection.
				if ("".equals(name)) {
					Toast.makeText(mContext, "请选择人员", Toast.LENGTH_SHORT).show();
				} else if ("".equals(id)) {
					Toast.makeText(mContext, "请选择人员", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent();
					i.putExtra("id", id);
					i.putExtra("name", name);
					// Result code 4 with extras "id" and "name", matching
					// LeaveLeaderPersonActivity.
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
	}

	@Override
	protected void onDestroy() {
		// Closes only the database opened in onCreate.
		localSQLiteDatabase.close();
		super.onDestroy();
	}

}
