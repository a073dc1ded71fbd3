/*
 * Lists the people of one department. onCreate reads the department id and names from the
 * launching intent, loads the people and the department's name from the local database, closes it,
 * and binds the list through PersonInDeptAdapter; the back button closes the screen.
 */
package com.garbeno.yiapp.log.person;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.PersonDao;

import java.util.List;

public class PersonInDeptAct extends BaseActivity{
	private String deptID="";
	private String preActivityName="";
	private String _deptName="";
	private Context _context;
	private List<PersonDao> personList;
	ListView personListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_context = this;
		setContentView(R.layout.person_indept_list);
		// deptID selects both the people loaded and the title shown.
		deptID=this.getIntent().getStringExtra("deptID");
		_deptName =this.getIntent().getStringExtra("_deptName");
		preActivityName = this.getIntent().getStringExtra("preActivityName");
		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase mSQLdb = dbHelper.getReadableDatabase();
		personList = dbHelper.queryPerson(mSQLdb, deptID);
		// This local shadows the _deptName field, so the title and adapter use the name stored for
		// deptID rather than the intent's "_deptName" extra.
		String _deptName = dbHelper.queryDeptNameByID(mSQLdb,deptID);
		// The person list is already loaded, so the database is closed before the adapter is
		// created.
		mSQLdb.close();
		dbHelper.close();
		TextView _mTV = (TextView)findViewById(R.id.top_title);
		_mTV.setText(_deptName);
		personListView = (ListView)findViewById(R.id.lv_person);
		PersonInDeptAdapter _pida = new PersonInDeptAdapter(_context,personList,preActivityName,_deptName);
		personListView.setAdapter(_pida);			
		ImageButton _mIB = (ImageButton)findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		final ImageButton _mIB2 = (ImageButton)findViewById(R.id.top_nav_ib_refresh);
		_mIB2.setImageDrawable(getResources().getDrawable(R.drawable.top_nav_home));
		_mIB2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
				finish();
			}
		});
		// Finds the same view as _mIB2 and hides it, so the home button set up above stays hidden.
		ImageButton _mIB1 = (ImageButton)findViewById(R.id.top_nav_ib_refresh);
		_mIB1.setVisibility(View.GONE);	
	}
	
}
