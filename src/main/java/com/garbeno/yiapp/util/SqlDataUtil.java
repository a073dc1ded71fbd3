/*
 * Looks up user and department data in the local log database through DatabaseHelper and stores
 * results in LogParam's static fields. getDeptName resolves the department name for a user ID.
 * goPerson opens a person's log screen only when the ID and department match. Each method opens
 * its own database and closes it before returning.
 */
package com.garbeno.yiapp.util;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.person.LogPersonalMainActivity;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.PersonDao;

import java.util.ArrayList;
import java.util.List;

public class SqlDataUtil {

	public String getDeptName(Context context,String id) {
		context.getApplicationContext().deleteDatabase("yilog");
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		LogParam.LOGIN_NAME = dbHelper.queryUserName(db,id);
		
		
		String login_dept = dbHelper.queryDeptName(db,String.valueOf(id));
		
		// When the user has no direct name, the department ID goes through queryBmksdepID and the
		// first queryDepdepID row supplies the name. If that list is empty, queryBmksdepID is
		// applied once more and the lookup is repeated. If both fail, null or empty is returned.
		if (login_dept == null || login_dept.equals("")) {
			String depID = dbHelper.queryDeptID(db,String.valueOf(id));
			String ksbm = dbHelper.queryBmksdepID(db,depID);
			List<DeptDao> deptIDList = new ArrayList<DeptDao>();
			deptIDList = dbHelper.queryDepdepID(db, ksbm);
			if (!deptIDList.isEmpty()) {
				ksbm = deptIDList.get(0).getDeptID();
				login_dept = deptIDList.get(0).getDeptName();
			} else {
				ksbm = dbHelper.queryBmksdepID(db, ksbm);
				deptIDList = dbHelper.queryDepdepID(db, ksbm);
				if (!deptIDList.isEmpty()) {
					login_dept = deptIDList.get(0).getDeptName();
				}
			}
		}
		
		db.close();
		return login_dept;
	}

	public static void goPerson(Context context,String pID,String depName) {

		DatabaseHelper dbHelper = new DatabaseHelper(context.getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		List<PersonDao> qList = new ArrayList<PersonDao>();
		qList = dbHelper.queryPersonBypID(db,pID);
		// Only exactly one matching row proceeds; zero or several rows open nothing.
		if (qList.size() == 1){
			PersonDao p = dbHelper.queryPersonKsName(db,pID).get(0);
			String groupName =  p.getDeptName();
			// The department from queryPersonKsName must equal depName exactly, or nothing opens.
			if(groupName.equals(depName)){
				// 打开该人员的日志，同 LogfActivity 点击人员
				LogParam.SELECT_NAME = qList.get(0).getUserName();
				LogParam.SELECT_DEP = depName;
				LogParam.SELECT_USER_PORT_ID = pID;
				Intent intent = new Intent();
				intent.setClass(context, LogPersonalMainActivity.class);
				context.startActivity(intent);
			}
		}
		db.close();
    }
}
