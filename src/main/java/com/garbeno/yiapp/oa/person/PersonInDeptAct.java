/*
 * Lists the people of one department. It takes the department ID from the launching Intent, reads
 * the people and the department's name from the local database, shows the people through
 * PersonInDeptAdapter and puts the name in the top bar. preActivityName is only handed on to the
 * adapter.
 */
package com.garbeno.yiapp.oa.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.oa.DatabaseHelper;
import com.garbeno.yiapp.oa.entity.PersonDao;

import java.util.List;

public class PersonInDeptAct extends Activity {
	ListView personListView;
	private List<PersonDao> personList;
	private String deptID = "";
	private String preActivityName = ""; 
	private Context context;
	private String mDeptName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.person_indept_list);
		Intent mIntent = getIntent();
		deptID = mIntent.getStringExtra("deptID");
		// Null when the caller added no such extra, as with ManagementAdapter's child_function
		// button.
		preActivityName = mIntent.getStringExtra("preActivityName"); 
		DatabaseHelper dBHelper = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase db = dBHelper.getReadableDatabase();
		personList = dBHelper.queryPerson(db, deptID);
		personListView = (ListView) findViewById(R.id.lv_person);

		PersonInDeptAdapter adapter = new PersonInDeptAdapter(context,
				personList, preActivityName);
		personListView.setAdapter(adapter);
		// The name is read before the helper is closed and before initTopNav, which puts it in the
		// title.
		mDeptName=dBHelper.queryDeptNameByID(db, deptID);
		dBHelper.close();
		// 初始化顶部导航
		initTopNav();
	}

	private void initTopNav() {
		TextView tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setText(mDeptName);

		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton btn = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		// The refresh button in the top bar is hidden on this screen.
		btn.setVisibility(View.GONE);
	}
}
