/*
 * Shows the detail page of one case, identified by the ID extra, as HTML in a WebView. onCreate
 * opens a cancelable progress dialog and starts a thread that fetches the HTML through
 * CaseQueryInfoDao; the thread hands the string to the handler, which closes the dialog and then
 * either renders it or shows a failure alert when it is null.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.zfrx.yiapp.dao.CaseQueryInfoDao;

public class CaseQueryInfoActivity extends Activity {

	/**
	 * Message code shared by the fetch thread and the handler.
	 */
	private static final int RESULT_STATUS = 0;

	// 进度条对话框
	private ProgressDialog progressDialog = null;
	// 办件ID
	private String ID;

	/**
	 * 处理线程发送过来的消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 线程间的通信
			if (msg.what == RESULT_STATUS) {
				progressDialog.dismiss();
				// The dialog is dismissed first, but the views are left alone once the activity is
				// finishing, such as after the back button.
				if (isFinishing()) return;
				String jsonStr = (String) msg.obj;
				if (jsonStr != null) {
					WebView webView = (WebView) findViewById(R.id.caseQueryHtml);
					// No base URL is given, so the HTML string is rendered on its own.
					webView.loadDataWithBaseURL(null, jsonStr, "text/html", "UTF-8", null);
				} else {
					new AlertDialog.Builder(CaseQueryInfoActivity.this)
							.setMessage("信息详情加载失败，请确保网络、服务正常！").show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfrx_casequeryinfo);
		initTopNav();
		ID = getIntent().getExtras().getString("ID");
		progressDialog = ProgressDialog.show(this, "请稍等...", "正在加载信息详情...",
				true, true);

		new Thread() {
			@Override
			public void run() {
				// 后台线程，获取办件详情
				Message msg = new Message();// 创建消息对象
				msg.what = RESULT_STATUS; // 标识信息
				String detailData = CaseQueryInfoDao.getDetailData(ID);
				msg.obj = detailData;
				handler.sendMessage(msg); // 向Handler发送消息
			}
		}.start();
	}

	/**
	 * 初始化上部导航条
	 */
	private void initTopNav() {
		TextView _mTV = (TextView) findViewById(R.id.top_title);
		_mTV.setText("详细信息");
		ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton _mIBRef = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		_mIBRef.setVisibility(View.GONE);
	}
}
