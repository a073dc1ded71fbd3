/*
 * Process-wide state for the logged-in user, permissions, selected people and tips, kept in public
 * static fields that any code can read or overwrite and that change only by explicit assignment.
 * InitialPrefs copies the device ids from StaticParam, so it has to run after StaticParam holds
 * them. getProvidersName sets MOBILE_FLAG back to 0 whatever its arguments are.
 */
package com.garbeno.yiapp.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 全局性公共参数
public class LogParam {
	
	public static boolean LOGIN_TYPE;// 判断是否是第一次登陆
	public static String LOGIN_USER;// 用户名	
	public static String LOGIN_PWD;// 密码
	public static String SETUP_NETADDRESS;
	
	public static String IMSI = "";
	public static String MEID = "";
	public static String PWD = "123456";
	public static String CERT_DATA = "-1";
	public static String PORT_ID = "";
	public static String deptName = "";
	public static String depid="";
	public static String userName="";
	public static String ROLE_NAME="";//岗位名称
	public static Boolean ISLOGOUT=false;
	
	public static String userDep="";
	public static String ACCOUNT = "";
	public static String LOGIN_NAME = "";
	public static String lOGIN_ID = "";
	public static String lOGIN_DEPT = "";
	public static int TAB_CHANGE = 0; 
	public static String dailyRights="";//工作日志权限判断
	public static String USER_PORT_ID = "";
	public static int PER_NUMS=20;
	public static int LEAVE_RIGHTS=0;//请假权限判断
	public static int DAILY_WRITE=0;//写工作日志权
	public static int AGENT_RIGHT=0;//代理权限判断	
	public static int RMP_RIGHT=0;//部署任务权限
	public static int MOBILE_FLAG = 0;
	/**
	 * Declares two int fields on one line, both starting at 0.
	 */
	public static int  LOG_F_TIME = 0 , LOG_TIME = 0;
	public static String LOG_P_TIME = "";
	public static int LOG_YEAR = 0;
	public static int LOG_MONTH = 0;
	public static String testTiemString = "";
	public static int LogDate=0;
	public static int LogTime=0;
	
	public static int LOG_FLAG = 0;// 审批附件标志
	public static String SELECT_USER_PORT_ID = ""; // 选择下级相关人员PORT_ID存放
	public static String SELECT_DEP = ""; //选择下级相关人员Dept名称存放
	public static String SELECT_NAME = ""; // 选择下级相关人员Name名称存放
	public static String uid = ""; 
	public static String deptname="";
	public static Boolean SETUP_PHONE_PERSONINFO=true;
	public static String GUSTURE_PASSWORD = "";// ANDROID手势密码
	public static Boolean GUSTURE_VALID= true;// ANDROID手势密码验证
	/**
	 * These lists and maps are created once when the class loads and live for the whole process;
	 * entries stay until callers remove them.
	 */
	public static List<String> PERSONS_ID_LIST =new ArrayList<String>();
	public static List<String> PERSONS_NAME_LIST =new ArrayList<String>();
	public static Map<String,String> PERSONS_MAP=new HashMap<String,String>();
	public static List<String> RMP_ID_LIST =new ArrayList<String>();
	public static List<String> RMP_NAME_LIST =new ArrayList<String>();
	public static Map<String,String> RMP_MAP=new HashMap<String,String>();
	
	public static Boolean IS_MOBILE_NO =false; //员工手机号是否为空
	
	public static Map<String,String> TIPS_MAP=new HashMap<String,String>();
	public static String TIPS_TYPE="";
	public static String TIPS_MOBILE="";
	/**
	 * 
	 * 功能描述： TAB0,TAB1,TAB2,TAB3是否开启false代表主界面,true代表二级界面,默认开启
	 */
	public static Boolean ISOPEN=true;
	
	
	
	// 初始化配置文件
	public static void InitialPrefs(Context mContex) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContex);
		TelephonyManager tm = (TelephonyManager) mContex
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Copies the current value; later changes to StaticParam are not reflected here.
		MEID=StaticParam.MEID;
		
		// A null StaticParam.IMSI replaces the empty-string default with null.
		IMSI=StaticParam.IMSI;
		

	}

	// 运营商标志复位
	public static void getProvidersName(String IMSI, Context mContex) {
		// Neither argument is read.
		LogParam.MOBILE_FLAG = 0;
		

	}
}
