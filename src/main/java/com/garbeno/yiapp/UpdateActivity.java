/*
 * Fetches a sync package for the current account over SOAP on a worker thread, then on the main
 * thread parses the XML reply, rebuilds the local "dailywork" database from it, and opens
 * InternalMainActivity. dataStr is the hand-off between the two threads: the worker writes it
 * before posting message 2, and the handler reads it only after that. On success the handler
 * stores the user's port id, name, department name and department id in LogParam globals. A
 * missing, empty or "-1" reply, or any exception while parsing or writing, ends in a dialog that
 * finishes the activity.
 */
package com.garbeno.yiapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.SynDataObj;
import com.garbeno.yiapp.log.xml.SynchronousData;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UpdateActivity extends BaseActivity{
	private String mSyncRet;
	private String mSyncUnread;
	
	private String cardNumStr = "";
	private String passwordStr = "123456"; // 密码
	
	private Context context; // 上下文
	private SharedPreferences sp; // 偏好设置
	private String dataStr = ""; // 离线工作包数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_loglogin);
		LogParam.InitialPrefs(UpdateActivity.this); // 初始化用户信息
		
		context = this;
		
		// Passed on unchanged to InternalMainActivity as the "syncRet" extra once sync succeeds.
		mSyncRet = this.getIntent().getExtras().getString("syncRet");
		
		LogParam.InitialPrefs(context);
		getData();
		
	}
		
	// 获取同步工作包数据
	public void getData(){
		// The SOAP call blocks, so it runs off the main thread; the Handler field was created on
		// the main thread, so handleMessage runs there and may touch dialogs and the database.
		new Thread() {
			@Override
			public void run() {
				try {
					// Assigned before the message is sent, so the handler always sees this call's
					// result.
					dataStr = GetSyncData();
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
		
	private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
            	// GetSyncData yields null when the response is null and "-1" when the call throws;
            	// both, plus an empty reply, are reported as a timeout.
            	if (dataStr == null || dataStr.equals("") || dataStr.equals("-1")) {
                    new AlertDialog.Builder(context).setTitle("提示").setMessage("连接超时，请检查网络是否通畅").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                	UpdateActivity.this.finish();
                                }
                            }).show();
                } else {
                	// 解析数据并存储到本地
                	try {
						// 解析xml
						SynDataObj synDataObj = SynchronousData.PullParseXML(dataStr);
						
						// 取出用户名
						LogParam.PORT_ID = synDataObj.getNameAndDept();
						// Keeps the part before the first "@@"; for a port id of "u01@@d07" the
						// user port id is "u01".
						LogParam.USER_PORT_ID = LogParam.PORT_ID.split("@@")[0];
						
						// 创建数据库
						getApplicationContext().deleteDatabase("dailywork");
						// The database was deleted just above, so the helper creates it anew and
						// holds only this sync's data.
						DatabaseHelper dbHelper = new DatabaseHelper(UpdateActivity.this);  // DatabaseHelper是我们自己定义的一个帮助类

						SQLiteDatabase db = dbHelper.getWritableDatabase();  // 创建数据库并通过SQLiteOpenHelper辅助类获取数据库对象 
						dbHelper.WriteSynData(db, synDataObj);
						// 获取用户名称
						LogParam.userName = dbHelper.queryUserName(db, LogParam.USER_PORT_ID);
						
						// 获取用户部门
						String depName = dbHelper.queryDeptName(db, String.valueOf(LogParam.USER_PORT_ID));
						// Fallback when the user has no direct department name: user department id
						// → queryBmksdepID → queryDepdepID; if that list is empty, one more
						// queryBmksdepID step is taken. If the second list is also empty, get(0)
						// throws and the outer catch shows the sync-failure dialog.
						try {
						if (depName == null || depName.equals("")) {
							String user_Dep = dbHelper.queryDeptID(db, String.valueOf(LogParam.USER_PORT_ID));
							String dep_bmks = dbHelper.queryBmksdepID(db, user_Dep);
							List<DeptDao> deptList = new ArrayList<DeptDao>();
							deptList = dbHelper.queryDepdepID(db, dep_bmks);
							if (!deptList.isEmpty()) {
								depName = deptList.get(0).getDeptName();
								// Here depid comes from the found entry, while the other branch
								// stores the looked-up id itself.
								LogParam.depid = deptList.get(0).getDeptID();
							} else {
								user_Dep = dbHelper.queryBmksdepID(db, dep_bmks);
								deptList = dbHelper.queryDepdepID(db, user_Dep);
								depName = deptList.get(0).getDeptName();
								LogParam.depid = user_Dep;
							}
						}
						} finally {
							// Closes the database whether the lookup succeeds or throws.
							db.close();
						}
						
						// 用全局变量存储用户部门
						LogParam.deptName = depName;
						Intent intent = new Intent();
						intent.setClass(UpdateActivity.this, InternalMainActivity.class);
						intent.putExtra("syncRet", mSyncRet);
						intent.putExtra("syncUnread", StaticParam.UNREAD);
						startActivity(intent);
						UpdateActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
						new AlertDialog.Builder(context).setTitle("提示").setMessage("数据同步失败，请重试").setPositiveButton("确定",
	                            new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int whichButton) {
	                                	UpdateActivity.this.finish();
	                                }
	                            }).show();
					}
                }
            }
        }
	};	
	
	/**
	 * Same department lookup as the handler, run on the existing database without deleting it and
	 * without setting LogParam.depid.
	 */
	private String getDeptName(String depid, String userPortId){
		String depName = "";
		DatabaseHelper dbHelper = new DatabaseHelper(UpdateActivity.this);  // DatabaseHelper是我们自己定义的一个帮助类

		SQLiteDatabase db = dbHelper.getWritableDatabase();  // 创建数据库并通过SQLiteOpenHelper辅助类获取数据库对象
		// 获取用户部门
		depName = dbHelper.queryDeptName(db, userPortId);
		if (depName == null || depName.equals("")) {
			String user_Dep = dbHelper.queryDeptID(db, userPortId);
			String dep_bmks = dbHelper.queryBmksdepID(db, user_Dep);
			List<DeptDao> deptList = new ArrayList<DeptDao>();
			deptList = dbHelper.queryDepdepID(db, dep_bmks);
			if (!deptList.isEmpty()) {
				depName = deptList.get(0).getDeptName();
			} else {
				user_Dep = dbHelper.queryBmksdepID(db, dep_bmks);
				deptList = dbHelper.queryDepdepID(db, user_Dep);
				depName = deptList.get(0).getDeptName();
			}			
		}
		
		return depName;
	}
	
	/**
	 * 手机同步数据
	 */
	public String GetSyncData() {
		// Only the part before the first "@@" is sent as the account and also kept in
		// LogParam.ACCOUNT.
		String[] portid = StaticParam.PORT_ID.split("@@");
		
		SoapObject rpc = new SoapObject(SoapParam.targetNS, "mSyncData"); // 第一个参数为命名空间
		rpc.addProperty("account", portid[0]); // 赋值给web service
		rpc.addProperty("meid", LogParam.MEID);
		rpc.addProperty("imsi", LogParam.IMSI);
		rpc.addProperty("cert", LogParam.CERT_DATA);
		LogParam.ACCOUNT = portid[0];
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(rpc); // 设置网络参数

		HttpTransportSE ht = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);
		String retStr = null;
		try {
			// The SOAP action is the namespace with the method name appended.
			ht.call(SoapParam.targetNS + "mSyncData", envelope);// 调用相应方法
			if (envelope.getResponse() != null) {
				// A non-String response throws ClassCastException, which the catch below turns
				// into "-1".
				retStr = (String) envelope.getResponse();
			}
		} catch (Exception e) {
			retStr = "-1";
			Log.e(this.toString(), e.toString());
		}
		return retStr;
	}
}
