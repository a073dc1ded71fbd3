package com.garbeno.yiapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.gusture.SetPasswordActivity;
import com.garbeno.yiapp.log.HomeActivity;
import com.garbeno.yiapp.log.person.ContactMainActivity;
import com.garbeno.yiapp.notice.NoticeActivity;
import com.garbeno.yiapp.oa.OaMainActivity;
import com.garbeno.yiapp.setup.SetupActivity;
import com.garbeno.yiapp.web.MainAct;
import com.garbeno.yiapp.zfrx.activity.ServiceMainActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 内部用户主界面：欢迎信息、未读数量、各模块入口
 */
public class InternalMainActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private String mSyncRet;
	private String mSyncUnread;
	private static Application lockRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		mContext = this;
		// 有公文权限的用户显示OA办公入口
		setContentView(StaticParam.ISGW == 1 ? R.layout.activity_internalmain_oa : R.layout.activity_internalmain_default);
		Bundle bundle = getIntent().getExtras();
		mSyncRet = bundle.getString("syncRet");
		mSyncUnread = bundle.getString("syncUnread");

		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText("欢 迎 您，" + StaticParam.USER_INFO);

		// 未读数量：12345工单,OA公文
		String[] unread = (mSyncUnread == null ? StaticParam.UNREAD : mSyncUnread).split(",");
		setTips(R.id.tv_1, unread[0]);
		setTips(R.id.tv_2, unread.length > 1 ? unread[1] : "0");

		int[] ids = { R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7, R.id.image_update, R.id.image_exit };
		for (int id : ids) {
			View v = findViewById(id);
			if (v != null)
				v.setOnClickListener(this);
		}

		// 手势密码：应用回到前台时验证
		if (lockRegistered != getApplication()) {
			lockRegistered = getApplication();
			lockRegistered.registerActivityLifecycleCallbacks(new GustureLock());
		}
	}

	private void setTips(int id, String num) {
		TextView tv = (TextView) findViewById(id);
		if (tv == null)
			return;
		if (num.equals("0") || num.equals("")) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(num);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_1:
			intent.setClass(mContext, HomeActivity.class);
			break;
		case R.id.ll_2:
			intent.setClass(mContext, NoticeActivity.class);
			break;
		case R.id.ll_3:
			intent.setClass(mContext, OaMainActivity.class);
			break;
		case R.id.ll_4:
			intent.setClass(mContext, ServiceMainActivity.class);
			break;
		case R.id.ll_5:
			intent.setClass(mContext, ContactMainActivity.class);
			break;
		case R.id.ll_6:
			intent.setClass(mContext, MainAct.class);
			intent.putExtra("syncRet", mSyncRet);
			intent.putExtra("syncUnread", mSyncUnread);
			break;
		case R.id.ll_7:
			intent.setClass(mContext, SetupActivity.class);
			break;
		case R.id.image_update:
			intent.setClass(mContext, UpdateActivity.class);
			intent.putExtra("syncRet", mSyncRet);
			startActivity(intent);
			finish();
			return;
		case R.id.image_exit:
			new AlertDialog.Builder(mContext)
			.setIcon(R.drawable.yz_launcher)
			.setTitle(R.string.prompt)
			.setMessage(R.string.quit_desc)
			.setNegativeButton(R.string.cancel, null)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ExitApplication.getInstance().exit();
				}
			}).show();
			return;
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * 应用转入后台时记录，回到前台且开启了手势密码时打开手势验证界面
	 */
	static class GustureLock implements Application.ActivityLifecycleCallbacks {
		private final Set<Activity> started = new HashSet<Activity>();

		public void onActivityStarted(Activity activity) {
			if (started.isEmpty() && !(activity instanceof SetPasswordActivity)
					&& !CommFunc.getAppForground(activity)
					&& PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("screen_preference_gusture", false)) {
				Intent intent = new Intent(activity, SetPasswordActivity.class);
				intent.putExtra("setGusture", false);
				activity.startActivity(intent);
			}
			if (started.isEmpty())
				CommFunc.setAppForground(activity, true);
			started.add(activity);
		}

		public void onActivityStopped(Activity activity) {
			if (started.remove(activity) && started.isEmpty())
				CommFunc.setAppForground(activity, false);
		}

		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
		public void onActivityResumed(Activity activity) {}
		public void onActivityPaused(Activity activity) {}
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		public void onActivityDestroyed(Activity activity) {}
	}
}
