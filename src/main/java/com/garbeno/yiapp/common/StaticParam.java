/*
 * Holds app-wide mutable static state: server and page URLs, request method names, news-list keys,
 * and session, forum and settings fields that other classes read and overwrite at runtime. The
 * derived URLs are built by concatenating base strings once, when the class is initialised.
 * InitialPrefs must run before code that relies on the loaded settings or on MEID and IMSI, since
 * those fields hold placeholder defaults until then. getUniquePsuedoID separately builds an
 * identifier from Build fields and the device serial, or returns the Android ID.
 */
package com.garbeno.yiapp.common;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garbeno.yiapp.util.DeviceIdUtil;

import java.lang.reflect.Method;
import java.util.UUID;

public class StaticParam {
	public static String WEB_URL_HOST = "http://app.example:8013/yiapp/";
	/**
	 * The concatenation happens once at class initialisation, so reassigning WEB_URL_HOST later
	 * does not change this or the other derived URLs such as SJZC_PHOTO and YZGK_MAIN_URL.
	 */
	public static String WEB_URL_TEST =WEB_URL_HOST+ "jsonV1.php";
	public static String YIZHENG12345_URL_BASE="http://app.example:8014/YiZheng12345";
	public static int PER_NUMS = 20;
	public static String WEB_URL_NEWS_DETAIL="http://news.example/library/xml/news_detail.php?i=";	
	/**
	 * The four servlet URLs below share YIZHENG12345_URL_BASE and are likewise fixed once the
	 * class is loaded.
	 */
	public static String ZFRX_12345_URL= YIZHENG12345_URL_BASE + "/JsonServlet.action";	
	public static String ZFRX_CASE_QUERY_INFO_URL= YIZHENG12345_URL_BASE + "/SearchHtmlServlet.html";	
	public static String ZFRX_OVERDUE_INFO_URL= YIZHENG12345_URL_BASE + "/OverdueHtmlServlet.html";
	public static String ZFRX_TRANSFERRED_INFO_URL= YIZHENG12345_URL_BASE + "/HtmlServlet.html";
	public static String ZFRX_ONLINEQUERY_INFO_URL= YIZHENG12345_URL_BASE + "/OnLineQueryServlet.html";
	public static String SJZC_PHOTO = WEB_URL_HOST + "sjzc.jpg";
	public static String SZZC_PHOTO = WEB_URL_HOST + "szzc.jpg";
	public static String BBS_URL = "http://203.0.113.10:8080/YiZheng12345/JsonServlet.action";
	public static String MEMBER_URL = "https://member.example:18080/";
	public static String MEMBER_BASE_URL = "http://member.example:18081/dyjsq/";
	public static Boolean isMemberAuth = false;//会员
	public static String MEMBER_APPLY_URL = MEMBER_URL + "#/Register";
	public static String YZGK_MAIN_URL = WEB_URL_HOST + "yzgk/yzgk_main.html";
	public static String YZGK_URL_ZHSL="http://gov.example/newqxApp/yizhengapp/manuscript_list.jsp?wname=zgyz&cname=zhsl";
	public static String YZGK_URL_NYNC="http://gov.example/newqxApp/yizhengapp/manuscript_list.jsp?wname=zgyz&cname=nync";
	public static String YZGK_URL_GYJJ="http://gov.example/newqxApp/yizhengapp/manuscript_list.jsp?wname=zgyz&cname=gyjj";
	public static String YZGK_URL_SCFW="http://gov.example/newqxApp/yizhengapp/manuscript_list.jsp?wname=zgyz&cname=scfw";
	public static String YZGK_URL_CYJJ="http://gov.example/newqxApp/yizhengapp/manuscript_list.jsp?wname=zgyz&cname=yhzc";
	public static String YZGK_URL_YZYZ="http://gov.example/newqxApp/yizhengapp/manuscript_list.jsp?wname=zgyz&cname=yzyz";
	public static String MAIN_RSRM="http://gov.example/newqxApp/yizhengapp/manuscript_list.jsp?wname=zgyz&cname=yizhenrsrm";
	public static String NEWS_LIST_LDHD="NEWS_LIST_LDHD";
	public static String NEWS_LIST_ZFGW="NEWS_LIST_ZFGW";
	public static String NEWS_12345_DBAJ="NEWS_12345_DBAJ";
	public static String NEWS_12345_RDWD="NEWS_12345_RDWD";
	public static String NEWS_12345_GZJB="NEWS_12345_GZJB";
	public static String NEWS_LIST_YZYW="NEWS_LIST_YZYW";
	public static String NEWS_LIST_BMDT="NEWS_LIST_BMDT";
	public static String NEWS_LIST_SPXW="NEWS_LIST_SPXW";
	public static String NEWS_LIST_GSGG="NEWS_LIST_GSGG";
	public static String NEWS_LIST_ZFWJ="NEWS_LIST_ZFWJ";
	public static String NEWS_LIST_RSRM="NEWS_LIST_RSRM";
	public static String METHOD_WEB_GETNEWSLIST="wGetNewsList";
	public static String METHOD_WEB_GETNEWSDETAIL="wGetNewsDetail";
	public static String METHOD_WEB_GET12345LIST="wGet12345List";
	public static String METHOD_WEB_GET12345DETAIL="wGet12345Detail";
	public static String METHOD_WEB_GET12345STAT="wGet12345Stat";
	public static String METHOD_WEB_GETYZGKDETAIL="wGetYzgkDetail";
	public static String METHOD_BBS_GETPOSTINFO="m_getPostsInfo";
	public static String METHOD_BBS_GETPOSTSLIST="m_getPostsList";
	public static String METHOD_BBS_GETGROUPSLIST="m_getGroupsList";
	public static String METHOD_BBS_ADDPOST="m_addPost";
	public static String METHOD_BBS_BBSREPLY="m_bbsReply";
	public static String PORT_ID="";
	public static String USER_INFO="";//账号信息
	public static String UNREAD="0,0";
	/**
	 * These defaults stay in place until InitialPrefs replaces them; SetPasswordActivity sends
	 * both values with the saved gesture pattern.
	 */
	public static String MEID="zero";
	public static String IMSI="123456";
	public static String CERT_DATA="-1";
	public static String GUSTURE_PASSWORD="";//手势
	public static Boolean GUSTURE_VALID=true;//手势是否有效
	public static boolean LogNeedUpdate=true;
	public static String AgentPortid="";//代领导
	public static String AgentPortidDefault="";//默认代领导
	public static String RelationMajorPortid="";//分看策略领导
	public static boolean LOGIN_TYPE=false;// 登录方式通过bbs登录为true 其他为false
	public static int BBS_LOGINSTATUS=0;//论坛登录 1 登录成功登 0登录失败
	public static String category="";
	public static String PostsTableName="";
	public static String IsLocked="";
	public static String ThreadID="";
	public static String IsVote="";
	public static String ForumName="";
	public static String ForumID;// 版块信息
	public static String BBS_LoginName="";//论坛账号名称
	public static String IsPrison="";
	public static String IsModerated="";
	public static String PostID="";
	public static int SETUP_TIPSTYPE=2;
	public static int SETUP_PUSHPERIOD=300;
	public static Thread BS_THREAD=null;
	public static boolean SETUP_AUTORUN=true;
	public static String SETUP_NEWSRING="DEFAULT_RINGTONE_URI";
	public static boolean SETUP_NEWSVIBRATE=true;
	public static int webRzVersion;
	public static int ISGW=0;
	public static void InitialPrefs(Context ctx){
		// Both settings are stored as strings and parsed here, so a stored value that is not a
		// whole number makes parseInt throw NumberFormatException and the rest of the method does
		// not run.
		SETUP_TIPSTYPE=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ctx).getString("setup_tipsType", "2"));
		SETUP_PUSHPERIOD=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ctx).getString("setup_pushPeriod", "300"));
		TelephonyManager TelephonyMgr;
		// From Android Q (API 29) on, MEID and IMSI both receive the same DeviceIdUtil value, and
		// the method returns before reaching TelephonyManager.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
			MEID= DeviceIdUtil.getDeviceId(ctx);
			IMSI= DeviceIdUtil.getDeviceId(ctx);
			return;
		}
		TelephonyMgr  = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);//取得相关系统服务
		// getDeviceId may give null; that case is handled below by reading a system property
		// instead.
		MEID= TelephonyMgr.getDeviceId();//取得MEID或者IMEI
		Log.e("MEID",String.valueOf(MEID));
		IMSI= TelephonyMgr.getSubscriberId();//取得IMSI
		if (MEID==null) {
	       try {
	          // SystemProperties is not part of the public SDK, so it is reached by reflection and
	          // its static get(key, default) is called; if ro.serialno is unset the result is
	          // "unknown". If the reflection fails, MEID stays null and only the log line records
	          // it.
	          Class<?> c = Class.forName("android.os.SystemProperties"); //SystemProperties这个类位于android.os包中
	          Class<?>[] type = {String.class, String.class};
	          Method get = c.getMethod("get", type);
	          Object[] params ={"ro.serialno", "unknown"};
	          MEID=(String) get.invoke(c, params); //该方法返回值
	       } catch (Exception ignored) {
	    	  Log.e("MEID失败","获取MEID失败");
	       } 
		}
	}
    /**
	   * 得到设备唯一标识
	   */
	public static String getUniquePsuedoID(Boolean isForm,Context mContext) {  
	    // Builds "35" followed by twelve digits, each the length of a Build string mod 10; for
	    // example a MODEL of "Pixel 5" (7 characters) contributes the digit 7.
	    String m_szDevIDShort = "35" +   
	            (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +   
	            (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +   
	            (Build.HOST.length() % 10) + (Build.ID.length() % 10) +   
	            (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +   
	            (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +   
	            (Build.TYPE.length() % 10) + (Build.USER.length() % 10); 
	    String androidId;
	    String serial;
	    try {  
	    	// The Android ID is read through Settings.System using the Settings.Secure.ANDROID_ID
	    	// key, and this value is what the method returns when isForm is false.
	    	androidId=Settings.System.getString(mContext.getContentResolver(), 
	            Settings.Secure.ANDROID_ID); 
	    	serial = android.os.Build.class.getField("SERIAL").get(null).toString();
	    	// With isForm true, the result is a UUID whose high 64 bits come from the hash of the
	    	// digit string and whose low 64 bits come from the serial's hash, so the same hardware
	    	// and serial always give the same UUID.
	    	if(isForm){
	    		// 使用硬件信息拼凑出来的号码
	    		return new UUID(m_szDevIDShort.hashCode(), serial  
	    				.hashCode()).toString();
	    	}
	    } catch (Exception exception) {
	    	// Any exception, including a missing SERIAL field or a null value, makes the method
	    	// return the literal "serial" whether or not isForm is set.
	    	serial = "serial";
	    	androidId = serial;
	    } 
	    
	    return androidId;  
	}  
}
