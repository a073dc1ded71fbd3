/*
 * Runs the data sync that opens the contacts section. onCreate starts a worker thread that calls
 * the mSyncData SOAP operation, keeps the reply in dataStr and posts message 2 to the handler. On
 * the main thread the handler parses the reply, rebuilds the local database from it, fills
 * LogParam with the user id, role, user name and department, then opens PersonnelManagementAct and
 * closes this screen. A null, empty or "-1" reply shows a timeout dialog instead, and a parse or
 * database error shows a sync-failed dialog; both close the screen when confirmed.
 */
package com.garbeno.yiapp.log.person;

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

import com.garbeno.yiapp.R;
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

/**
 * 日志登录  联系人板块
 */
public class ContactMainActivity extends BaseActivity {

	private String cardNumStr = "";
	private String passwordStr = "123456";
	
	private Context context;
	/**
	 * Written by the worker thread and read by the handler once message 2 arrives; null means the
	 * call gave no response, and "-1" means the call threw.
	 */
	private String dataStr = "";
	private SharedPreferences sp; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loglogin);
		LogParam.InitialPrefs(this);
		context = this;
		LogParam.InitialPrefs(context);
		getData();
	}
	
	public void getData()
	{
		new Thread() 
		{
			public void run() 
			{
				try 
				{
					// If an exception escapes GetSyncData, no message is posted, so neither the
					// next screen nor a dialog appears.
					dataStr = GetSyncData();//获取同步数据
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Same department lookup as the handler, without setting LogParam.depid: the user's own
	 * department name is used first; if it is empty, the user's department id is mapped to its
	 * 科室编码, and the first department found for that code gives the name; if none is found, the
	 * code is mapped once more and the first department of that result is used.
	 */
	private String getDeptName(String deptId, String userId)
	{
		DatabaseHelper Helper = new DatabaseHelper(ContactMainActivity.this);
		SQLiteDatabase  db1 = Helper.getWritableDatabase();
		String deptName = Helper.queryDeptName(db1, userId);
		if (deptName == null || deptName.equals(""))
		{
			String depID = Helper.queryDeptID(db1, userId);
			String  ksbm = Helper.queryBmksdepID(db1, depID);//通过所在部门depID获取科室编码
			List<DeptDao> deptIDList = new ArrayList<DeptDao>();
			deptIDList = Helper.queryDepdepID(db1, ksbm);
			if (!deptIDList.isEmpty())
	        {
				deptName = deptIDList.get(0).getDeptName();
	        }
	        else
	        {
	        	depID = Helper.queryBmksdepID(db1, ksbm);
	        	deptIDList = Helper.queryDepdepID(db1, depID);
	        	deptName = deptIDList.get(0).getDeptName();
	        }
		}
		return deptName;
	}
	
	
	/**
	 * Returns the raw response string, null when the response is null, or "-1" when the call or
	 * the String cast throws.
	 */
	public String GetSyncData()
	{
		String result = null;
		// The account is the text before the first "@@" in PORT_ID, so "u01@@admin" sends "u01";
		// with no "@@" the whole value is sent.
		String[] temp = StaticParam.PORT_ID.split("@@");
		SoapObject rpc = new SoapObject(SoapParam.targetNS, "mSyncData");
		rpc.addProperty("account", temp[0]);//用户名  登录账号
		rpc.addProperty("meid", LogParam.MEID);//手机MEID
		rpc.addProperty("imsi", LogParam.IMSI);//手机IMSI
		rpc.addProperty("cert", LogParam.CERT_DATA);//证书
		LogParam.ACCOUNT = temp[0];
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE ht = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);
		try 
		{// 调用WebService
			// The SOAP action is the namespace followed directly by the method name.
			ht.call(SoapParam.targetNS+"mSyncData", envelope);
			if (envelope.getResponse() != null) 
			{
				result = (String) envelope.getResponse();
			}
		} catch (Exception e) {
			result = "-1";
			Log.e(toString(), e.toString());
		}
		return result;
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread and may
	 * show dialogs and start activities.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
    	{
			if (msg.what == 2)
			{
				if (dataStr != null && !dataStr.equals("") && !dataStr.equals("-1"))
				{
					try 
					{
						SynDataObj synData = SynchronousData.PullParseXML(dataStr);
						LogParam.PORT_ID = synData.getNameAndDept();
						// The server's value must hold "id@@role"; without "@@", temp[1] throws,
						// and the catch below shows the sync-failed dialog.
						String[] temp = LogParam.PORT_ID.split("@@");
						LogParam.USER_PORT_ID = temp[0];
						LogParam.ROLE_NAME = temp[1] + "";
						getApplicationContext().deleteDatabase("dailywork");//清空数据库
						DatabaseHelper Helper = new DatabaseHelper(ContactMainActivity.this);
						SQLiteDatabase  db1 = Helper.getWritableDatabase();
						try
						{
						Helper.WriteSynData(db1,synData);
						LogParam.userName = Helper.queryUserName(db1,LogParam.USER_PORT_ID);
						String deptName = Helper.queryDeptName(db1,LogParam.USER_PORT_ID+"");
						// LogParam.depid is set only on this fallback path, so a user whose
						// department name is found directly keeps the previous depid.
						if (deptName == null || deptName.equals(""))
						{
							String depID = Helper.queryDeptID(db1, LogParam.USER_PORT_ID+"");
							String  ksbm = Helper.queryBmksdepID(db1, depID);//通过所在部门depID获取科室编码
							List<DeptDao> deptIDList = new ArrayList<DeptDao>();
							deptIDList = Helper.queryDepdepID(db1, ksbm);
							if (!deptIDList.isEmpty())
					        {
								deptName = deptIDList.get(0).getDeptName();
								LogParam.depid = deptIDList.get(0).getDeptID();
					        }
					        else
					        {
					        	depID = Helper.queryBmksdepID(db1, ksbm);
					        	deptIDList = Helper.queryDepdepID(db1, depID);
					        	deptName = deptIDList.get(0).getDeptName();
					        	// In this branch depid takes the id mapped on the second step, not
					        	// the id of the listed department.
					        	LogParam.depid = depID;
					        }
						}
						LogParam.deptName = deptName;
						Intent intent = new Intent();  
			            intent.setClass(ContactMainActivity.this,PersonnelManagementAct.class);
			            startActivity(intent);
			            // Finishing removes this screen from the back stack, so Back from the next
			            // screen does not run the sync again.
			            finish();
						}
						finally
						{
							// Runs after startActivity and also when writing or querying throws,
							// so the database is closed on both paths.
							db1.close();
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						new AlertDialog.Builder(ContactMainActivity.this.context)
						.setTitle("提示")
						.setMessage("数据同步失败，请重试")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
				
							public void onClick(DialogInterface dialog, int which) 
							{
								finish();
							}
						})
						.show();
					}
				}
				else
				{
					new AlertDialog.Builder(ContactMainActivity.this.context)
					.setTitle("提示")
					.setMessage("连接超时，请检查网络是否通畅")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
			
						public void onClick(DialogInterface dialog, int which) 
						{
							finish();
						}
					})
					.show();
				}
			}
    	}
	};
}
