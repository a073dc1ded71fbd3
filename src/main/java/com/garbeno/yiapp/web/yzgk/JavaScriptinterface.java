/*
 * Exposes two methods to page JavaScript, and each opens an activity. One opens the reply screen
 * and passes the posts table name; the other opens RegActivity. The constructor casts its Context
 * to Activity, so it must be given an Activity.
 */
package com.garbeno.yiapp.web.yzgk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.garbeno.yiapp.bbs.activity.BBSReplyActivity;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.web.RegActivity;

/**
 * java代码与javascript代码交互接口
 */
@SuppressLint("Instantiatable")
public class JavaScriptinterface {

	private Context mContext;
	Activity activity;

	public JavaScriptinterface(Context c) {
		this.mContext = c;
		// The cast throws ClassCastException when the Context is not an Activity.
		this.activity = (Activity) c;
	}

	/**
	 * 讨论回复跳转
	 */
	@JavascriptInterface
	public void postsToReply() {
		Intent intent = new Intent();
		intent.setClass(mContext, BBSReplyActivity.class);
		intent.putExtra("PostsTableName", StaticParam.PostsTableName); // 讨论主贴表名
		activity.startActivity(intent);
	}

	/**
	 * 登录跳转
	 */
	@JavascriptInterface
	public void showToast() {
		Intent intent = new Intent();
		intent.setClass(mContext, RegActivity.class);
		activity.startActivity(intent);
	}
}
