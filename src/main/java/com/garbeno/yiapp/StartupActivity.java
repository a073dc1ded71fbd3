/*
 * Runs the launch sequence: loads preferences, then on a worker thread validates the device with
 * the SOAP method mLoginValidFirst. It copies the user, rights and version fields of the JSON
 * reply into StaticParam and LogParam. When the server's OA sync version differs from the stored
 * one, it fetches mSyncData, parses it and rebuilds the local yiapp database. The thread reduces
 * the outcome to one code string and posts it to handler on the UI thread: -9, -17, -18, -19 and
 * -2 end in a dialog that exits the process, while 0 and -1 start another thread that queries
 * doLoginByImi and opens the next screen before finishing.
 */
package com.garbeno.yiapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.gusture.LocusPassWordView;
import com.garbeno.yiapp.log.LogLoginActivity;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.oa.DatabaseHelper;
import com.garbeno.yiapp.oa.entity.SynDataObj;
import com.garbeno.yiapp.oa.xml.SynchronousData;
import com.garbeno.yiapp.util.PreferencesUtils;
import com.garbeno.yiapp.web.MainAct;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StartupActivity extends Activity {

	private static final String TAG = "StartupActivity";
	private Context _context;
	/**
	 * Server OA sync version from the login reply, written by the worker thread before it posts
	 * its message and saved to preferences only when the handler receives code 0.
	 */
	private int webOaVersion;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.startup);
		_context = this;
		// Loaded before the worker thread starts reading StaticParam fields.
		StaticParam.InitialPrefs(getApplicationContext());

		new Thread(runnable).start();
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// ret is the final code for the handler; it stays 0 unless a later branch replaces it,
			// so a successful parse and database write also reports 0.
			String ret = "0";
			
			String loginStr = mLoginValidFirst();
			String syncResult = "-1";
			try {
				JSONObject jsonResult = new JSONObject(loginStr);
				int errorCode = jsonResult.getInt("errorCode");
				if(errorCode == 0)
				{
					JSONObject	jsonUser = jsonResult.getJSONObject("result");
					StaticParam.UNREAD = jsonUser.getString("oa_unread");
					StaticParam.PORT_ID = jsonUser.getString("oa_nameAndDept");
					StaticParam.ISGW = Integer.parseInt(jsonUser.getString("oa_isGW"));
					// The fifth @@-separated field of oa_nameAndDept becomes USER_INFO; fewer than
					// five fields throws, which lands in the catch below and produces code -9.
					StaticParam.USER_INFO = StaticParam.PORT_ID.split("@@")[4];
					
					LogParam.PORT_ID =  jsonUser.getString("rz_nameAndDept");
					// rz_nameAndDept is split the same way: field 0 is used as both login id and
					// account, and field 1 as role name.
					String tempArray[] = LogParam.PORT_ID.split("@@");
					LogParam.ROLE_NAME =  String.valueOf(tempArray[1]);
					LogParam.lOGIN_ID =  String.valueOf(tempArray[0]);
					LogParam.ACCOUNT =  String.valueOf(tempArray[0]);
					LogParam.dailyRights =  jsonUser.getString("rz_dailyRights");
					LogParam.LEAVE_RIGHTS =  Integer.parseInt(jsonUser.getString("rz_leaveRights"));
					
					//代写日志
					if (jsonUser.getString("rz_agentPortid").equals("")) {
						// An empty agent port id gives DAILY_WRITE 0 and leaves the agent fields
						// untouched; otherwise both agent ids are copied and DAILY_WRITE becomes
						// 1.
						LogParam.DAILY_WRITE = 0;
					}
					else {
						StaticParam.AgentPortid = jsonUser.getString("rz_agentPortid");
						LogParam.DAILY_WRITE = 1;
						StaticParam.AgentPortidDefault = jsonUser.getString("rz_agentPortidDefault");
					}
					
					// These are the stored versions, 0 when never saved. For example, a stored OA
					// version of 5 against a server version of 6 triggers a full sync, while 6
					// against 6 skips it with code 0.
					int oaMaxVersion = PreferencesUtils.getInt(_context, "oa_sync_version",0);
					int rzMaxVersion = PreferencesUtils.getInt(_context, "rz_sync_version",0);
					webOaVersion =Integer.parseInt(jsonUser.getString("oa_sync_version"));
					StaticParam.webRzVersion =Integer.parseInt(jsonUser.getString("rz_sync_version"));
					//日志版本判断，未发生变化，日志模块无需更新
					if(rzMaxVersion == Integer.parseInt(jsonUser.getString("rz_sync_version")))
					{
						// Cleared only when the versions match; when they differ, this code leaves
						// the existing value as it was.
						StaticParam.LogNeedUpdate = false;
					}
					
					//OA版本判断，未发生变化，OA模块无需更新
					if(oaMaxVersion != Integer.parseInt(jsonUser.getString("oa_sync_version")))
					{
						// GetSyncData returns null on failure, which becomes code -9 below;
						// otherwise it returns a short server code or the XML payload.
						syncResult = GetSyncData();
					}
					else
					{
						syncResult = "0";
					}
				}
				else
				{
					// A non-zero errorCode skips syncing and yields -1, which still proceeds to
					// the member check.
					syncResult = "-1";
				}

			} catch (Exception e) {
				Log.e(TAG, "登录验证失败..." + e.toString());
				// Any exception here, from JSON parsing, a missing key, a bad number or a short
				// split, is reported as -9.
				syncResult = null;
			}
			
			
			// Short codes are passed through as they are; anything else is treated as the sync
			// XML.
			if(syncResult==null){
				ret = "-9";
			}else if(syncResult.equals("-1")||syncResult.equals("-17")||syncResult.equals("-18")||syncResult.equals("-19")){
				ret = syncResult;
			}else if(syncResult.equals("0")){
				ret = syncResult;
			}else{
				// 解析同步数据并重新写入数据库
				try {
					SynDataObj data = SynchronousData.PullParseXML(syncResult);
					StaticParam.UNREAD = data.getUnread();
					StaticParam.PORT_ID = data.getNameAndDept();
					StaticParam.ISGW = data.getIsGW();
					StaticParam.USER_INFO = StaticParam.PORT_ID.split("@@")[4];
					
					// 触屏密码
					StaticParam.GUSTURE_PASSWORD = data.getGusture();
					SharedPreferences sharedpreferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					// An empty gesture password turns the gesture-lock preference off, and any
					// other value turns it on.
					if (StaticParam.GUSTURE_PASSWORD.equals("")) {
						sharedpreferences.edit()
								.putBoolean("screen_preference_gusture", false)
								.commit();
					} else {
						sharedpreferences.edit()
								.putBoolean("screen_preference_gusture", true)
								.commit();
					}
					LocusPassWordView lpwv = new LocusPassWordView(getApplicationContext());
					lpwv.resetPassWord(StaticParam.GUSTURE_PASSWORD);
					CommFunc.setAppForground(getApplicationContext(),false);
	
					// The old database is deleted before writing, so the synced data fully
					// replaces it rather than being merged.
					_context.getApplicationContext().deleteDatabase("yiapp");
					DatabaseHelper dbHelper = new DatabaseHelper(_context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					dbHelper.WriteSynData(db,data);
					db.close();
					
				} catch (Exception e) {
					Log.e(TAG, "解析、插入数据失败..."+e.getLocalizedMessage());
					e.printStackTrace();
					// Any failure in parsing, preferences or writing reports -2; the OA version is
					// then not saved, so the next launch syncs again.
					ret = "-2";
				}
			}
			
			// The result goes through handler so that dialogs and the service start run on the
			// thread where handler was created.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("ret", ret);
			message.setData(bundle);
			handler.sendMessage(message);

		}
	};

	/**
	 * Created as a field while the activity is built on the main thread, so it delivers messages
	 * to the main looper. Each if tests one code; an unrecognised code reaches only the final log
	 * line.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String ret = msg.getData().getString("ret");

			if (ret.equals("-9"))
			{
				new AlertDialog.Builder(_context).setTitle("警告").setMessage("请检查网络连接，数据同步失败。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the dialog finishes this activity and then exits the process.
						StartupActivity.this.finish();
						System.exit(0);
					}
				}).show();
			}
			if (ret.equals("-17")||ret.equals("-18")||ret.equals("-19"))
			{
				String alertMessage = "系统限定为 SD 卡方式认证， SD卡认证失败，请与管理员联系。";
				new AlertDialog.Builder(_context).setTitle("提示").setMessage(alertMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StartupActivity.this.finish();
						System.exit(0);
					}
				}).show();
			}
			// Only code 0 saves the server OA version, so the next launch skips the sync if the
			// server version has not changed.
			if(ret.equals("0"))
			{
				//同步成功，记录版本信息
				PreferencesUtils.putInt(_context, "oa_sync_version", webOaVersion);
				//后台服务未运行时启动
		        boolean isServiceRunning = CommFunc.BackgroundServiceIsStart(((ActivityManager) StartupActivity.this.getSystemService(ACTIVITY_SERVICE))
		      			.getRunningServices(30), "com.garbeno.yiapp.BackgroundService");
		        // The lookup above scans at most 30 running services, and the service is started
		        // only if its name is not among them.
		        if (!isServiceRunning) {
		        	Log.d(this.toString(), ",com.garbeno.yiapp.BackgroundService starting.");
					Intent i = new Intent(getApplicationContext(), BackgroundService.class);
					startService(i);
		        } else {
		        	Log.d(this.toString(), ",com.garbeno.yiapp.BackgroundService has started.");
		        }
		        
				// The member check does network I/O, so it runs on a new thread; code 0 leads to
				// LogLoginActivity.
				final String code = ret;
				new Thread(new Runnable() {
					@Override
					public void run() {
						checkMemberPermWithYiapp(code);
					}
				}).start();
			}
			if(ret.equals("-1"))
			{

			    // A failed login check still tries the member login, which picks either
			    // MemberActivity or MainAct.
			    final String code = ret;
			    new Thread(new Runnable() {
					@Override
					public void run() {
						checkMemberPerm(code);
					}
				}).start();
			}
			if(ret.equals("-2"))
			{
				new AlertDialog.Builder(_context).setTitle("提示").setMessage("数据解析、插入失败!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StartupActivity.this.finish();
						System.exit(0);
					}
				}).show();
			}

			Log.d(this.toString(), "数据同步成功...");
		}
	};
	
	
	/**
	 *  首次登录时提交MEID、版本等信息
	 * @return 服务端返回的JSON字符串，失败时为null
	 */
	public String mLoginValidFirst() 
	{
		// ver falls back to an empty string if the package lookup fails, and mobileInfo then ends
		// with a comma.
		String ver = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
		String result = null;
		SoapObject soapObject = new SoapObject(SoapParam.targetNS,"mLoginValidFirst");
		soapObject.addProperty("meid", StaticParam.MEID);
		soapObject.addProperty("imsi", StaticParam.IMSI);
		// mobileInfo joins the device model, the Android release and the app version name with
		// commas, for example a model name, 10 and 1.2.
		soapObject.addProperty("mobileInfo", Build.MODEL+ "," +Build.VERSION.RELEASE+ ","+ver);
		
		//生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(soapObject);

		//创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new HttpTransportSE(SoapParam.WS_URL);

		//调用WebService
		try {
			ht.call(SoapParam.targetNS+"mLoginValidFirst", envelope);

			// Returns null on any exception or empty response; run() cannot parse null as JSON and
			// then reports -9.
			if(envelope.getResponse()!=null)
			{
				result = (String) envelope.getResponse();
			}
		} catch (Exception ex) {
			Log.e(this.toString(), ex.toString());
		}
		
		return result;
	}
	
	/**
	 * 调用WebService，获取同步数据
	 */
	public String GetSyncData() {
		// Sends the same device fields as mLoginValidFirst but calls mSyncData; run() treats the
		// reply as a short status code or as XML for SynchronousData, and a null reply as failure.
		String ver = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
		String result = null;
		String methodName = "mSyncData";

		SoapObject soapObject = new SoapObject(SoapParam.targetNS,methodName);

		// 添加WebService参数
		soapObject.addProperty("meid", StaticParam.MEID);
		soapObject.addProperty("imsi", StaticParam.IMSI);
		soapObject.addProperty("mobileInfo", Build.MODEL+ "," +Build.VERSION.RELEASE+ ","+ver);

		//生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(soapObject);

		//创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new HttpTransportSE(SoapParam.WS_URL);

		//调用WebService
		try {
			ht.call(SoapParam.targetNS+methodName, envelope);

			if(envelope.getResponse()!=null)
			{
				result = (String) envelope.getResponse();
			}
		} catch (Exception ex) {
			Log.e(this.toString(), ex.toString());
		}
		
		return result;
	}
	
	private void checkMemberPermWithYiapp(String syncRet) {
		// Posts the device identifiers to doLoginByImi. A code of 0 only marks member auth, and
		// every outcome, including a null or unreadable reply caught below, goes on to
		// LogLoginActivity.
		JSONObject object = HttpComm.post("phone/doLoginByImi" + "?imsi=" + StaticParam.MEID
				+ "&imei=" + StaticParam.IMSI);
		try {
			int code = object.getInt("code");
			if(code==0){
				StaticParam.isMemberAuth = true;
			}
		} catch (Exception e) {
			
		}

		Intent intent = new Intent();
		intent.setClass(_context, LogLoginActivity.class);

		intent.putExtra("syncRet", syncRet);
		intent.putExtra("syncUnread", StaticParam.UNREAD);

		startActivity(intent);

		// Called on this background thread after startActivity, removing the startup screen from
		// the back stack.
		finish();
	}
	
	private void checkMemberPerm(String syncRet){
	    // Same request as checkMemberPermWithYiapp, but here the reply decides the screen. Code 0
	    // sets USER_INFO to the area and user name and opens MemberActivity; any other code or any
	    // exception opens MainAct with the sync code and unread count.
	    JSONObject jsonResult = HttpComm.post("phone/doLoginByImi"+ "?imsi=" + StaticParam.MEID
	            + "&imei=" + StaticParam.IMSI);
	    
	    try {
	        int code = jsonResult
	                .getInt("code");
	        if (code == 0) {
	            JSONObject jsonUser = jsonResult
	                    .getJSONObject("user");
	            StaticParam.USER_INFO = jsonUser
	                    .getString("area_p_name")
	                    + "   "
	                    + jsonUser.getString("userName");
	            Intent intent = new Intent();
	            StaticParam.isMemberAuth = true;
	            intent.setClass(_context, MemberActivity.class);
	            startActivity(intent);
	        } else {
	            Intent intent = new Intent();
	            intent.setClass(_context, MainAct.class);
	            intent.putExtra("syncRet", syncRet);
	            intent.putExtra("syncUnread", StaticParam.UNREAD);
	            startActivity(intent);
	        }
	        finish();
	    } catch (Exception e) {
	        Intent intent = new Intent();
	        intent.setClass(_context, MainAct.class);
	        intent.putExtra("syncRet", syncRet);
	        intent.putExtra("syncUnread", StaticParam.UNREAD);
	        startActivity(intent);
	        finish();
	    }
	}
}
