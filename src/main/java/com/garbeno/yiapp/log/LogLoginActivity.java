/*
 * Signs the user into the log module and loads its working data before opening
 * InternalMainActivity. onCreate starts a sync at once. Network calls (ksoap2 SOAP requests to
 * SoapParam.LOG_LOGIN_URL, and an HttpComm JSON call for SMS codes) run on plain threads. Each
 * stores its reply in a field and posts a Message whose what code (1 login, 2 sync, 3 SMS) tells
 * the shared handler which field to read. On a good sync the handler fills LogParam's static lists
 * and maps, resolves department names from the local database and starts the main screen. Most
 * failures show a dialog whose button finishes this activity.
 */
package com.garbeno.yiapp.log;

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
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.InternalMainActivity;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.PersonDao;
import com.garbeno.yiapp.log.entity.SynDataObj;
import com.garbeno.yiapp.log.xml.SynchronousData;
import com.garbeno.yiapp.util.CountDownTimerUtil;
import com.garbeno.yiapp.util.MD5Util;
import com.garbeno.yiapp.util.PreferencesUtils;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LogLoginActivity extends BaseActivity {

	/**
	 * Opened in the sync branch of the handler, shared by every query in that branch, and closed
	 * before the main screen starts.
	 */
	private DatabaseHelper databaseHelper;
	private SQLiteDatabase sqliteDatabase;
	private Context context;
	/**
	 * Sent as its MD5 hash by mLoginValid, and copied into LogParam.PWD once a login reply is
	 * accepted.
	 */
	private String passwordStr = "123456";
	/**
	 * Reply of mLoginValid, written on the worker thread and read by handler case 1; an empty
	 * string means no reply arrived.
	 */
	private String loginStr = "";
	/**
	 * Set by getData's thread: the sync XML, "-1" when the call threw, null when the response was
	 * null, or "2" when no update is needed.
	 */
	private String dataStr = "";
	private String mobile = "";
	private SharedPreferences sp_about;
	/**
	 * Taken from the launching intent and passed on unchanged to InternalMainActivity.
	 */
	private String mSyncRet;
	/**
	 * Label that sendMsg hands to CountDownTimerUtil for the resend countdown.
	 */
	private TextView tv_send_yzm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loglogin);
		// getExtras() returns null when the intent carries no extras, so whoever starts this
		// activity must supply an extras bundle.
		mSyncRet = getIntent().getExtras().getString("syncRet");
		LogParam.InitialPrefs(this);
		context = this;
		
		LogParam.InitialPrefs(context);

		getData();
	}

	/**
	 * Runs the SOAP login off the main thread, since Android rejects network calls on the UI
	 * thread, then posts what=1. If the thread throws, nothing is posted and no dialog appears.
	 */
	public void submit() {
		new Thread() {
			public void run() {
				try {
					loginStr = mLoginValid();
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * When StaticParam.LogNeedUpdate is false, "2" is stored because it is neither empty nor "-1",
	 * so handler case 2 takes the cached branch instead of the timeout dialog.
	 */
	public void getData() {
		new Thread() {
			public void run() {
				try {
					if(StaticParam.LogNeedUpdate){
						dataStr = GetSyncData();
					}else{
						dataStr = "2";
					}

					Message m = new Message();
					m.what = 2;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Posts what=3 both after a reply and after an exception, so the handler always hears back.
	 * After an exception jsonResult keeps its previous value; if that is null, case 3 shows
	 * nothing.
	 */
	private void sendYZM() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					JSONObject param1 = new JSONObject();
					param1.put("mobile", mobile);
					jsonResult = HttpComm.getData("mSendUnbundlingSms",param1);
					Message m = new Message();
					m.what = 3;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					Message m = new Message();
					m.what = 3;
					handler.sendMessage(m);
				}
			}
		}).start();
	}
	
	private JSONObject jsonResult;
	/**
	 * Created with the activity on the main thread, so handleMessage runs where dialogs and
	 * startActivity are allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				// Reply codes -1 (bad user name or password), -2 (binding check failed), -4
				// (account disabled) and -5 (wrong unbinding SMS code) each show a dialog and then
				// finish.
				if (loginStr.equals("-1")) {
					new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("用户名密码错误")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {
											finish();
										}

									}).show();
				}else if (loginStr.equals("-2")){
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("非首次登陆，绑定验证失败，请联系管理员")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface arg0, int arg1) {
									finish();
								}

							}).show();
				}
				else if (loginStr.equals("-4")){
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("该账号已停用，请联系管理员")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface arg0, int arg1) {
									finish();
								}

							}).show();
				}
				else if (loginStr.equals("-5")){
					// Also resets LogParam.CERT_DATA to "-1", which is what the next mLoginValid
					// or GetSyncData call sends as its cert field.
					LogParam.CERT_DATA = "-1";
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("解绑短信验证码错误")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface arg0, int arg1) {
									finish();
								}

							}).show();
				}
				else if (loginStr.equals("-9")){
					// -9 is handled exactly like success: keep the password and start the sync.
					LogParam.PWD = passwordStr;
					getData();
				}
				else if (loginStr.indexOf(",")!=-1) {
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("非首次登陆，绑定验证失败，请联系管理员")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface arg0, int arg1) {
									finish();
								}

							}).show();
				} else if(loginStr != null && !loginStr.equals("")) {// 登陆成功

						LogParam.PWD = passwordStr;
						getData();

				} else {
					new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("网络连接失败，请检查网络设置")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {
											finish();
										}

									}).show();
				}

			} else if (msg.what == 2) {
				// GetSyncData yields "-1" after an exception and null when the response is null;
				// both count as a timeout.
				if (dataStr == null || dataStr.equals("") || dataStr.equals("-1")) {
					new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("连接超时，请检查网络是否通畅")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {
											finish();
										}

									}).show();
				} else {
					LogParam.PERSONS_ID_LIST.clear();
					LogParam.PERSONS_NAME_LIST.clear();
					LogParam.PERSONS_MAP.clear();
					try {
						
						String dataStr2 = "";
						String agentPortid = "";
						String agentPortidDefault = "";
						String relationMajorPortid = "";
						String[] arrayStr = null;
						
						// The fresh branch parses the XML, copies its fields into LogParam and
						// rebuilds the local data from it. The cached branch reopens the existing
						// database and reuses LogParam.PORT_ID and the StaticParam agent values.
						if(StaticParam.LogNeedUpdate){
							SynDataObj synDataObj = SynchronousData.PullParseXML(dataStr);
							dataStr2 = synDataObj.getNameAndDept();
							LogParam.PORT_ID = dataStr2;
							
							agentPortid = synDataObj.getAgentPortid();
							agentPortidDefault = synDataObj.getAgentPortidDefault();
							relationMajorPortid = synDataObj.getRelationMajorPortid();
							LogParam.TIPS_TYPE = synDataObj.getMsgTipsType();
							LogParam.TIPS_MOBILE = synDataObj.getMobile();
							LogParam.GUSTURE_PASSWORD = synDataObj.getGusture();
							// PORT_ID holds "loginId@@role": "1001@@x" splits into ["1001", "x"].
							// Fewer than two parts throws here and ends in the sync-failure dialog
							// below.
							arrayStr = dataStr2.split("@@");
							LogParam.ROLE_NAME = String.valueOf(arrayStr[1]);
							LogParam.lOGIN_ID = String.valueOf(arrayStr[0]);
							LogParam.dailyRights = synDataObj.getDailyRights();
							// parseInt throws on a null or non-numeric value, which also ends in
							// the sync-failure dialog.
							LogParam.LEAVE_RIGHTS = Integer.parseInt(synDataObj.getLeaveRights());
							
							// Drops the "dailywork" database before the helper opens one and
							// WriteSynData fills it, so rows from an earlier sync are not kept
							// alongside the new ones.
							LogLoginActivity.this.getApplicationContext().deleteDatabase("dailywork");
							
							databaseHelper = new DatabaseHelper(LogLoginActivity.this);
							sqliteDatabase = databaseHelper.getWritableDatabase();
							databaseHelper.WriteSynData(sqliteDatabase, synDataObj);// 写入数据
						}else{
							databaseHelper = new DatabaseHelper(LogLoginActivity.this);
							sqliteDatabase = databaseHelper.getWritableDatabase();
							dataStr2 = LogParam.PORT_ID;
							arrayStr = dataStr2.split("@@");
							
							agentPortid = StaticParam.AgentPortid;
							agentPortidDefault = StaticParam.AgentPortidDefault;
							relationMajorPortid = StaticParam.RelationMajorPortid;
						}
						// Every static list and map is cleared before refilling, so repeated syncs
						// in one process do not pile up stale entries.
						LogParam.RMP_ID_LIST.clear();
						LogParam.RMP_NAME_LIST.clear();
						LogParam.RMP_MAP.clear();
						LogParam.PERSONS_ID_LIST.clear();
						LogParam.PERSONS_NAME_LIST.clear();
						LogParam.PERSONS_MAP.clear();
						
						// With no agent ids the user acts as themselves. "a,b" gives two ids:
						// AGENT_RIGHT becomes 1, USER_PORT_ID takes the default, and each id is
						// added once to both lists. A single "a" makes "a" the acting user with
						// AGENT_RIGHT 0.
						if(agentPortid == null || agentPortid.equals("")){
							LogParam.USER_PORT_ID = String.valueOf(arrayStr[0]);//默认USER_PORT_ID为登陆ID
						}else{
							List<String> agentPortidList = Arrays.asList(agentPortid.split(","));
							if(agentPortidList.size() != 1){
								//多人
								LogParam.AGENT_RIGHT = 1;
								LogParam.USER_PORT_ID = agentPortidDefault;
								
								for(String s : agentPortidList){
									if (!LogParam.PERSONS_ID_LIST.contains(s)) {
										LogParam.PERSONS_ID_LIST.add(s);
									}
									if (!LogParam.RMP_ID_LIST.contains(s)) {
										LogParam.RMP_ID_LIST.add(s);
									}
								}
								
								// Names are added in the same order as ids, so index i pairs them
								// and PERSONS_MAP maps name to id; a repeated name keeps only the
								// later id. An id with no name stops the whole sync, and that
								// dialog leaves this screen open.
								for (int i = 0; i < LogParam.PERSONS_ID_LIST.size(); i++) {
									String userName = databaseHelper
											.queryUserName(sqliteDatabase, LogParam.PERSONS_ID_LIST.get(i));
									if(null == userName || 0 == userName.length()) {
										new AlertDialog.Builder(LogLoginActivity.this)
										.setTitle("提示")
										.setMessage("该用户ID(" + LogParam.PERSONS_ID_LIST.get(i) + ")已被停用，请联系管理员")
										.setNegativeButton("确定",null).show();
										
										sqliteDatabase.close();
										return;
									}
									LogParam.PERSONS_NAME_LIST.add(userName);
									LogParam.PERSONS_MAP.put(
											LogParam.PERSONS_NAME_LIST.get(i),
											LogParam.PERSONS_ID_LIST.get(i));
								}
							}else{
								//单人
								LogParam.USER_PORT_ID = agentPortidList.get(0);
								LogParam.AGENT_RIGHT = 0;
								if (!LogParam.RMP_ID_LIST.contains(LogParam.USER_PORT_ID)) {
									LogParam.RMP_ID_LIST.add(LogParam.USER_PORT_ID);
								}
							}
						}
						
						// An empty value leaves RMP_RIGHT untouched. Otherwise the ids are
						// appended after the agent ids without duplicates, and each gets the label
						// "(dept)name", mapped back to its id in RMP_MAP.
						if(relationMajorPortid == null || relationMajorPortid.equals("")){
							
						}else{
							LogParam.RMP_RIGHT = 1;
							List<String> rmpIdList = Arrays.asList(relationMajorPortid.split(","));
							for (String i : rmpIdList) {
								if (!LogParam.RMP_ID_LIST.contains(i)) {
									LogParam.RMP_ID_LIST.add(i);
								}
							}
							
							for (int i = 0; i < LogParam.RMP_ID_LIST.size(); i++) {
								PersonDao p = new PersonDao();
								// The department id read here is replaced inside getDeptName,
								// which does its own lookup by user id.
								p = databaseHelper.queryUserNameAndDept (sqliteDatabase, LogParam.RMP_ID_LIST.get(i));
								String depName = getDeptName(p.getDepID(),LogParam.RMP_ID_LIST.get(i));
								LogParam.RMP_NAME_LIST.add("(" +depName + ")" +p.getUserName());
								LogParam.RMP_MAP.put(LogParam.RMP_NAME_LIST.get(i),LogParam.RMP_ID_LIST.get(i));
							}
						}
						
						// Department lookup for the login user: try the direct name first. If that
						// is empty, walk up through queryDeptID, queryBmksdepID and queryDepdepID,
						// trying one more parent level when the first gives no rows. An empty
						// result at that second level throws on get(0) and ends in the
						// sync-failure dialog.
						LogParam.LOGIN_NAME = databaseHelper.queryUserName(
								sqliteDatabase, LogParam.lOGIN_ID);
						String name2 = databaseHelper.queryDeptName(
								sqliteDatabase, String.valueOf(LogParam.lOGIN_ID));//登陆者科室
						String depIDMax = "";
						if(name2==null||name2.equals("")){
							depIDMax = databaseHelper.queryDeptID(sqliteDatabase, String.valueOf(LogParam.lOGIN_ID));//获取登陆者科室ID
							String deptIDTemp1 = databaseHelper.queryBmksdepID(sqliteDatabase, depIDMax);
							List<DeptDao> dataTemp = new ArrayList<DeptDao>();
							dataTemp = databaseHelper.queryDepdepID(sqliteDatabase, deptIDTemp1);
							if(dataTemp.isEmpty()){
								depIDMax = databaseHelper.queryBmksdepID(sqliteDatabase, deptIDTemp1);
								dataTemp = databaseHelper.queryDepdepID(sqliteDatabase, depIDMax);
								name2 = dataTemp.get(0).getDeptName();
							}else{
								depIDMax = dataTemp.get(0).getDeptID();
								name2 = dataTemp.get(0).getDeptName();
							}
						}
						LogParam.lOGIN_DEPT = name2;
						LogParam.userName = databaseHelper.queryUserName(sqliteDatabase, LogParam.USER_PORT_ID);
						
						// Same walk for the acting user. LogParam.depid is set only when the
						// direct name lookup came back empty.
						String name = databaseHelper.queryDeptName(sqliteDatabase, String.valueOf(LogParam.USER_PORT_ID));
						if(name==null||name.equals("")){
							depIDMax = databaseHelper.queryDeptID(sqliteDatabase, String.valueOf(LogParam.USER_PORT_ID));//获取当前用户科室ID
							String deptIDTemp = databaseHelper.queryBmksdepID(sqliteDatabase, depIDMax);
							List<DeptDao> data = new ArrayList<DeptDao>();
							data = databaseHelper.queryDepdepID(sqliteDatabase, deptIDTemp);
							if(data.isEmpty()){
								depIDMax = databaseHelper.queryBmksdepID(sqliteDatabase, deptIDTemp);
								data = databaseHelper.queryDepdepID(sqliteDatabase, depIDMax);
								name = data.get(0).getDeptName();
								LogParam.depid = depIDMax;
							}else{
								depIDMax = data.get(0).getDeptID();
								name = data.get(0).getDeptName();
								LogParam.depid = depIDMax;
							}
						}
						// Closed here because getDeptName opens and closes its own helper, and
						// nothing below needs this handle.
						sqliteDatabase.close();
						LogParam.deptName = name;
						
						sp_about = getSharedPreferences("is_first",0);

						// Records StaticParam.webRzVersion under "rz_sync_version" only after the
						// sync data has been applied.
						PreferencesUtils.putInt(context, "rz_sync_version", StaticParam.webRzVersion);
						
						Intent intent = new Intent();
						intent.setClass(LogLoginActivity.this,
								InternalMainActivity.class);
						intent.putExtra("syncRet", mSyncRet);
						intent.putExtra("syncUnread", StaticParam.UNREAD);
						startActivity(intent);
						// Finishing removes this screen, so Back from the main screen does not
						// come back to it.
						finish();

					} catch (Exception e) {
						// Any exception from parsing, parsing numbers or the lookups lands here;
						// the dialog shows the exception text and then finishes.
						e.printStackTrace();
						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage("数据同步失败，请重试"+e.toString())
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												finish();
											}

										}).show();
					}
				}
			} else if (msg.what == 3) {
				try {
					if (jsonResult != null) {
						// errorCode 0 shows a success toast and starts the countdown, -1 reports a
						// missing or bad phone number, and any other code reports a failed send. A
						// missing errorCode throws a JSONException, which is only logged.
						int errorCode = jsonResult.getInt("errorCode");
						if (errorCode == 0) {
							Toast.makeText(LogLoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT)
									.show();
							sendMsg();
						} else if(jsonResult.getInt("errorCode") == -1){
							Toast.makeText(LogLoginActivity.this, "手机号码为空或不正确", Toast.LENGTH_SHORT)
							.show();
						}else {
							Toast.makeText(LogLoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * The depIDMax argument is only a starting value: the walk replaces it with queryDeptID's
	 * result, so the caller's value never affects the name. Unlike the handler's walk, this one
	 * checks for rows before get(0), so it returns the direct lookup's value when both levels are
	 * empty.
	 */
	private String getDeptName(String depIDMax,String uid){
		String name = "";
		DatabaseHelper databaseHelper = new DatabaseHelper(LogLoginActivity.this);
		SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
		name = databaseHelper.queryDeptName(sqliteDatabase, uid);
		if(name==null||name.equals("")){
			depIDMax = databaseHelper.queryDeptID(sqliteDatabase, uid);
			String deptIDTemp = databaseHelper.queryBmksdepID(sqliteDatabase, depIDMax);
			List<DeptDao> data = new ArrayList<DeptDao>();
			data = databaseHelper.queryDepdepID(sqliteDatabase, deptIDTemp);
			if(data.isEmpty()){
				depIDMax = databaseHelper.queryBmksdepID(sqliteDatabase, deptIDTemp);
				data = databaseHelper.queryDepdepID(sqliteDatabase, depIDMax);
				if(!data.isEmpty()){
					name = data.get(0).getDeptName();
				}
			}else{
				name = data.get(0).getDeptName();
			}
		}
		databaseHelper.close();
		return name;
	}
	
	
	/**
	 * The account is the first "@@" segment of StaticParam.PORT_ID, sent together with the MD5 of
	 * the password, the device ids and cert data. Returns "" after any exception or when the
	 * response is null.
	 */
	public String mLoginValid() {
		String result = "";
		String ver = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			ver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String[] resultStr2 = StaticParam.PORT_ID.split("@@");
		SoapObject request = new SoapObject(SoapParam.targetNS, "mLoginValid");
		request.addProperty("account", resultStr2[0]);//网络版本为固定口令
		request.addProperty("pwd", MD5Util.getMD5String(passwordStr));
		request.addProperty("meid", LogParam.MEID);
		request.addProperty("imsi", LogParam.IMSI);
		// Model, OS release and app versionName joined by commas, e.g. "M1,13,2.1"; ver stays ""
		// if the package lookup fails.
		request.addProperty("mobileInfo", Build.MODEL + "," + Build.VERSION.RELEASE+","+ver);
		request.addProperty("cert",LogParam.CERT_DATA);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapParam.VER);
		// Side effect: the account used here is kept in LogParam.ACCOUNT for later screens.
		LogParam.ACCOUNT = resultStr2[0];
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(request);

		HttpTransportSE ht = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);
		try {
			// The SOAP action is targetNS followed directly by the method name.
			ht.call(SoapParam.targetNS + "mLoginValid", envelope);
			if (envelope.getResponse() != null) {
				result = (String) envelope.getResponse();
			}
		} catch (SocketException ex) {
			Log.e(this.toString(), ex.toString());
		} catch (Exception ex) {
			Log.e(this.toString(), ex.toString());
		}

		return result;
	}
	/**
	 * Requests the user's sync XML for the same account. Returns null when the response is null
	 * and "-1" after any exception, which handler case 2 treats as a timeout.
	 */
	public String GetSyncData() {
		String result = null;
		String[] resultStr2 = StaticParam.PORT_ID.split("@@");
		SoapObject request = new SoapObject(SoapParam.targetNS, "mSyncData");
		request.addProperty("account", resultStr2[0]);
		request.addProperty("meid", LogParam.MEID);
		request.addProperty("imsi", LogParam.IMSI);
		request.addProperty("cert", LogParam.CERT_DATA);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(request);

		HttpTransportSE ht = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);
		try {
			ht.call(SoapParam.targetNS + "mSyncData", envelope);
			if (envelope.getResponse() != null) {
				result = (String) envelope.getResponse();
			}
		} catch (Exception ex) {
			result = "-1";
			Log.e(this.toString(), ex.toString());
		}

		return result;
	}
	
	/**
	 * Starts a 60000 ms countdown ticking every 1000 ms on tv_send_yzm after a code is sent.
	 */
	private void sendMsg(){
		CountDownTimerUtil mCountDownTimerUtils = new CountDownTimerUtil(tv_send_yzm, 60000, 1000,context);
		mCountDownTimerUtils.start();
	}
}
