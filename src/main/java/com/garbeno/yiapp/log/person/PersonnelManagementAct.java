/*
 * Opens the personnel directory. Groups and their departments are read from the local SQLite
 * database through DatabaseHelper and passed as parallel lists to a ManagementAdapter on a
 * ManagementListView. A shortcut row shows the logged-in user's department, using the database
 * name and id when they are valid and LogParam values otherwise. The shortcut and the search field
 * open other screens and pass along preActivityName, which is the simple class name of the hosting
 * parent activity, if there is one.
 */
package com.garbeno.yiapp.log.person;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.GroupDao;

import java.util.ArrayList;
import java.util.List;

public class PersonnelManagementAct extends BaseActivity implements View.OnClickListener{
	private EditText searchEdit;// 搜索框
	private ManagementListView exList;// 可展开的列表

	private List<GroupDao> groupList;
	private List<List<DeptDao>> childUser;
	String deptID;
	private String _deptName;
	private String preActivityName = "";
    /**
     * Points to the most recently created instance; it is set in onCreate and never cleared here.
     */
    public static PersonnelManagementAct instance = null;  
	
	private List<String> bmksList;
	private String[] depID;

	
	//分辨科室信息和部门信息
	String isGw ="1";

	
	
	
	//获取到数据
	private void initData(){
		if(preActivityName.equals("MsgActivity")){
			isGw = "0";
		}else{
			isGw ="1";
		}
		
		
		
		
		// This role check decides the value given to both queries: "1" for the two listed roles
		// and "333" for any other role.
		if(LogParam.ROLE_NAME.equals("市领导") || LogParam.ROLE_NAME.equals("单位主要负责人") ){
			isGw ="1";
		}else{
			isGw ="333";
		}
		
		
		
		
		// Queries the groups first, then the departments of each group, so childUser.get(i) always
		// belongs to groupList.get(i).
		DatabaseHelper dateBase = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase dataBases = dateBase.getReadableDatabase();
		groupList = dateBase.queryGroup(dataBases, isGw);
		childUser = new ArrayList<List<DeptDao>>();
		for(int i =0;i<groupList.size();i++){
			List<DeptDao> messageList = dateBase.queryDept(dataBases, groupList.get(i).getGroupID(), isGw);
			childUser.add(messageList);
		}
		// Closed only after the loop, because every queryDept call uses this same handle.
		dataBases.close();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		item.getItemId();
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		instance =this;
		// getParent is non-null only when this activity is embedded in another activity; otherwise
		// preActivityName stays "".
		if(getParent() != null){
			preActivityName = this.getParent().getClass().getSimpleName();
		}
		setContentView(R.layout.activity_person_main);
		
		searchEdit = (EditText)findViewById(R.id.listview_searchedit);
		searchEdit.setOnClickListener(this);
		
		exList = (ManagementListView) findViewById(R.id.personnelmanagement_expandableListView);
		// Inflated with exList as parent but not attached, so its layout params apply while the
		// list keeps control of where the header goes.
		exList.setHeaderView(getLayoutInflater().inflate(
				R.layout.p_group_header, exList, false));
		
		
		//初始化数据
		initData();
		
		ManagementAdapter ada = new ManagementAdapter(this, exList, groupList,
				childUser, preActivityName);
		exList.setAdapter(ada);
		exList.setVisibility(View.VISIBLE);
		/**
		 * 返回当前登录人的名称和科室ID,默认为登录人部门联系人按钮
		 */
		String curUserPortID = LogParam.PORT_ID.split ("@@")[0];//用户名，或者说是用户ID
		DatabaseHelper dateBase = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase dataBases = dateBase.getReadableDatabase();
		// The user id is the part of LogParam.PORT_ID before the first "@@"; for example "u1@@x"
		// gives "u1".
		String selectDeptName=dateBase.queryDeptName(dataBases, curUserPortID);
		// A null or empty name from the database falls back to LogParam.deptName.
		if(selectDeptName!=null && !selectDeptName.equals("")){
			_deptName=selectDeptName;
		}else{
			_deptName=LogParam.deptName;
		}
		String selectDeptID=dateBase.queryDeptID(dataBases, curUserPortID);
		// Only an all-digit id, such as "42", is then checked with querydeptID; "" or "A1" goes
		// straight to LogParam.depid, and so does a check that returns null or empty.
		if(selectDeptID.matches("[0-9]+") ){
			String checkselectDeptID=dateBase.querydeptID(dataBases, selectDeptID);
			if(checkselectDeptID!=null && !checkselectDeptID.equals("")){
				deptID=selectDeptID;
			}else{
				deptID=LogParam.depid;
			}
		}else{
			deptID=LogParam.depid;
		}
		dataBases.close();
		
		// childto and child_btn sit in this activity's own layout and form the shortcut row for
		// the user's own department.
		TextView tv_selfDept = (TextView)findViewById(R.id.childto);
		tv_selfDept.setText(_deptName);
		
		Button _btn = (Button)findViewById(R.id.child_btn);
		_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断部门ID是否为部门级
				DatabaseHelper dateBase = new DatabaseHelper(getApplicationContext());
				SQLiteDatabase dataBases = dateBase.getReadableDatabase();
				// The department list is read again on every tap. If deptID is in that list,
				// PersonInDeptActivity opens with the name; if not, PersonInDeptAct opens without
				// it.
				bmksList = dateBase.queryBmksDepId(dataBases);
				dataBases.close();
				if(bmksList.contains(deptID)){
					Intent i = new Intent(v.getContext(), PersonInDeptActivity.class);
					i.putExtra("deptID", deptID);
					i.putExtra("name", _deptName);
					i.putExtra("preActivityName", preActivityName);
					v.getContext().startActivity(i);
				}else{
					Intent i = new Intent(v.getContext(), PersonInDeptAct.class);
					i.putExtra("deptID", deptID);
					i.putExtra("preActivityName", preActivityName);
					v.getContext().startActivity(i);
				}
					}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the search field is registered with this listener; any other id is ignored.
		switch (v.getId()) {
		case R.id.listview_searchedit:
			Intent intent = new Intent(this, SearchPernonnel.class);
			intent.putExtra("preActivityName", preActivityName);
			startActivity(intent);
			// Must be called right after startActivity so the fade replaces the default
			// transition.
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}
}
