/*
 * Builds the hotline home screen: a welcome line with the user's name and department, an unread
 * badge and four tiles that each open another screen. onCreate first fills the welcome line from
 * the '@@' fields of StaticParam.PORT_ID and the local SQLite database. It then sets the badge
 * from StaticParam.UNREAD, sets up the title bar and wires the tiles. Each tile forwards this
 * activity's own launching intent, extras included, to its target screen.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.DatabaseHelper;

/**
 * Statement: ServiceMainActivity.java <br>
 * Function: 12345主界面
 */
public class ServiceMainActivity extends Activity {
	
	private ListView meunListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfrx_main_service);
		
		initUserInfo();

	    TextView unread = (TextView)findViewById(R.id.zfrx_main_unread);
		// UNREAD is comma-separated, and only its first element is shown: for "3,7" the badge
		// reads 3, and for "0,7" it is hidden.
		String[] str = StaticParam.UNREAD.split(",");
		if(!str[0].equals("0")){
			unread.setText(str[0]);
		} else {
			unread.setVisibility(View.GONE);
		}
		
		initTopNav();
					
		RelativeLayout zfrx_main_rl_1 = (RelativeLayout)findViewById(R.id.zfrx_main_rl_1);
		zfrx_main_rl_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reuses the launching intent so its extras reach the next screen. Because
				// setClass retargets the shared intent right before each start, the four tiles do
				// not interfere with one another.
				Intent intent = getIntent();
				intent.setClass(ServiceMainActivity.this, DepartmentHandleActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout zfrx_main_rl_2 = (RelativeLayout)findViewById(R.id.zfrx_main_rl_2);
		zfrx_main_rl_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				intent.setClass(ServiceMainActivity.this, OverdueActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout zfrx_main_rl_3 = (RelativeLayout)findViewById(R.id.zfrx_main_rl_3);
		zfrx_main_rl_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				intent.setClass(ServiceMainActivity.this, CaseQueryActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout zfrx_main_rl_4 = (RelativeLayout)findViewById(R.id.zfrx_main_rl_4);
		zfrx_main_rl_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				intent.setClass(ServiceMainActivity.this, StatisticalReportActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Description: 初始化标题栏
	 */
	private void initTopNav() {
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("12345热线");				

	    ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {	        
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });
		
		ImageButton freshButton = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		// Hidden because this screen has no reload action.
		freshButton.setVisibility(View.GONE);				
	}
	
	/**
	 * Description: 初始化用户信息
	 */
	private void initUserInfo() {
		String uerID = "";
		String deptName = "";
		// PORT_ID holds '@@'-separated fields: user ID, role, document role, department name and
		// display name. For example, "u1@@R@@D@@DeptB@@N" gives user u1 and shows DeptB. When
		// PORT_ID is empty, the lookups run with an empty user ID.
		if(!StaticParam.PORT_ID.equals("")){
			// A non-empty PORT_ID must contain at least one "@@", since index 1 is read next.
			uerID = StaticParam.PORT_ID.split("@@")[0];
			deptName = StaticParam.PORT_ID.split("@@")[1];
		}
		
		DatabaseHelper  dbHelper =  new DatabaseHelper(getApplicationContext());	
		// Opened readable and passed to both lookups below, so its lifetime spans both queries.
		SQLiteDatabase db = dbHelper.getReadableDatabase();  
		String userName = dbHelper.queryUserName(db,uerID);	
		String zfrxDeptName;
		
		// The department field takes priority over the department name stored in the local database.
		if(StaticParam.PORT_ID.split("@@").length>3){
			// Index 3 is used only when there are four or more fields. With "u1@@R@@D", which has
			// three fields, the department name comes from queryDeptName(db, "u1") instead.
			zfrxDeptName = StaticParam.PORT_ID.split("@@")[3];
		}else{
			zfrxDeptName = dbHelper.queryDeptName(db, uerID);
		}
		
		// Closed only after both queries, because each of them uses this db handle.
		db.close();
		TextView tv_unRead  = (TextView)findViewById(R.id.zfrx_main_userName);
		// With user name Name and department Dept, the line reads "欢 迎 您，Name，Dept".
		tv_unRead.setText("欢 迎 您，"+userName+"，"+zfrxDeptName);
	}
}
