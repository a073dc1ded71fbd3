/*
 * Endpoint URLs and remote method names for the SOAP and JSON services. WS_URL, urlDown and
 * attachDown are built from StaticParam.WEB_URL_HOST, and the LOG_ URLs from BASE_URL, once when
 * the class is initialized. Reassigning BASE_URL afterwards therefore leaves LOG_LOGIN_URL and
 * LOG_DATA_URL unchanged. Each method constant's value is its own name.
 */
package com.garbeno.yiapp.common;

public class SoapParam {
	public static int VER = 0;
	// for soap
	public static boolean dotNet = false;
	public static String targetNS = "http://tempuri.org/";
	/**
	 * Evaluated once at class initialization, so a later change to StaticParam.WEB_URL_HOST does
	 * not reach these three URLs.
	 */
	public static String WS_URL =  StaticParam.WEB_URL_HOST+"soapV2.php";
	public static  String urlDown = StaticParam.WEB_URL_HOST+"docdown.php";
	
	public static  String attachDown = StaticParam.WEB_URL_HOST+"attachdown.php";

	public static String BASE_URL = "http://app.example:8012/moa/";//基础路径-连接moa
	
	/**
	 * Fixed from the BASE_URL value held at class initialization.
	 */
	public static final String LOG_LOGIN_URL = BASE_URL+"soapV1.php";
	
	public static final String LOG_DATA_URL = BASE_URL+"jsonV1.php";
	
	
	// 方法常量
	public static final String mSyncData = "mSyncData"; // 获取同步数据
	public static final String mLoginValid = "mLoginValid"; // 获取登录是否成功
	public static final String mLoginValidFirst = "mLoginValidFirst"; // 获取登录是否成功
	public static final String mGetNotice = "mGetNotice"; // 信息
	public static final String mGetDocument = "mGetDocument"; // 电子文档
	public static final String mGetDocumentYb = "mGetDocumentYb"; // 电子文档
	public static final String mGetDocumentLz = "mGetDocumentLz"; // 电子文档
	public static final String mGetDocDetail = "mGetDocDetail"; // 电子文档详细
	public static final String mGetDocSearch = "mGetDocSearch"; // 电子文档查询
	public static final String mGetDocSearchYf = "mGetDocSearchYf"; // 电子文件查询
	public static final String mGetDocFavorite = "mGetDocFavorite"; // 电子文档收藏
	public static final String mSetDocFavorite = "mSetDocFavorite"; // 电子文档收藏
	public static final String mSetDocHZ = "mSetDocHZ"; // 电子文档核准
	public static final String mUpdateSoftware = "mUpdateSoftware"; // 更新发布新版本
	public static final String mSetDocYbyj = "mSetDocYbyj"; // 传阅转收功能
	public static final String mGetUnRead = "mGetUnRead"; // 获取未阅读文件数量
	public static final String mGetGusturePwd = "mGetGusturePwd"; // 获取手势密码是否开启
	public static final String mSaveGusturePwd = "mSaveGusturePwd"; // 保存手势密码开启状态
	public static final String mGetSendedNoticeHZ = "mGetSendedNoticeHZ"; // 获取已发信息
	public static final String mSetNoticeHZ = "mSetNoticeHZ"; // 保存已发信息
	public static final String mGetUserID = "mGetUserID"; // 获取用户ID
	public static final String mGetPushMsg = "mGetPushMsg"; // 信息

}
