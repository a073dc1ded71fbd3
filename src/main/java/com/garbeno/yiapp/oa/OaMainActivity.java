package com.garbeno.yiapp.oa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.document.DocActivity;
import com.garbeno.yiapp.oa.document.DocFavoriteActivity;
import com.garbeno.yiapp.oa.file.FileActivity;
import com.garbeno.yiapp.oa.person.PersonnelManagementAct;

public class OaMainActivity extends Activity {

	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.oa_main_activity);
		initTopNav();
		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.oa_main_rl_1);
		rl1.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("rawtypes")
			public void onClick(View v) {
				Class mTarget = DocActivity.class;
				Intent mIntent = new Intent(context, mTarget);
				startActivity(mIntent);
			}
		});

		// This runs before the click handlers for rl2 to rl4 are set. It opens and closes its own
		// database connection.
		initUserInfo();
		// 根据StaticParam.Unread的信息设置消息数量
		TextView unreadTV = (TextView) findViewById(R.id.oa_main_unread);
		// UNREAD must hold at least two comma-separated fields. The second is the count shown on
		// the badge, and a value of "0" hides the badge.
		String[] strs = StaticParam.UNREAD.split(",");
		if (!strs[1].equals("0")) {
			unreadTV.setText(strs[1]);
		} else {
			unreadTV.setVisibility(View.GONE);
		}

		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.oa_main_rl_2);
		rl2.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("rawtypes")
			public void onClick(View v) {
				Class mTarget = FileActivity.class;
				Intent mIntent = new Intent(context, mTarget);
				startActivity(mIntent);
			}
		});

		RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.oa_main_rl_3);
		rl3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				@SuppressWarnings("rawtypes")
				Class mTarget = PersonnelManagementAct.class;
				Intent mIntent = new Intent(context, mTarget);
				startActivity(mIntent);
			}
		});

		RelativeLayout rl4 = (RelativeLayout) findViewById(R.id.oa_main_rl_4);
		rl4.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("rawtypes")
			public void onClick(View v) {
				Class mTarget = DocFavoriteActivity.class;
				Intent mIntent = new Intent(context, mTarget);
				startActivity(mIntent);
			}
		});
	}

	private void initTopNav() {
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("OA办公系统");
		ImageButton bt = (ImageButton) findViewById(R.id.back_btn);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton topRefresh = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		topRefresh.setVisibility(View.GONE);
	}

	private void initUserInfo() {
		String loginUserName = "";
		String loginUserToken = "";
		String portid = "";
		String deptName="";
		if (!StaticParam.PORT_ID.equals("")) {
			// Field 0 of PORT_ID is the user ID and field 2 the token. With an empty PORT_ID, the
			// ID stays "", and both the name and the department lookup return "".
			if(StaticParam.PORT_ID.split("@@").length>1){
				portid = StaticParam.PORT_ID.split("@@")[0];
				loginUserToken = StaticParam.PORT_ID.split("@@")[2];
			}
		}

		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase mDB = db.getReadableDatabase();
		loginUserName = db.queryUserName(mDB, portid);
		// Only when PORT_ID has more than four fields is the department name taken from field 3.
		// Otherwise it is looked up through the person's department.
		if(StaticParam.PORT_ID.split("@@").length>4){
			deptName=StaticParam.PORT_ID.split("@@")[3];
		}else{
			deptName= db.queryDeptName(mDB, portid);
		}
		
		// The connection is closed once both lookups have finished. Any later query needs a new
		// getReadableDatabase call.
		mDB.close();
		TextView tvUserName = (TextView) findViewById(R.id.oa_main_userName);
		tvUserName.setText("欢 迎 您，" + loginUserName+"，"+ deptName);
	}
}
