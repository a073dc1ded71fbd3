/*
 * Fetches the detail for the record whose ID arrives in the launching intent and shows it as HTML.
 * onCreate reads the ID, shows a progress dialog and starts a worker thread that calls
 * OverdueTransferredInfoDao.getDetailData(ID). The result comes back through handler on the main
 * thread. There the dialog is closed, and the string is either rendered in the WebView or, when it
 * is null, replaced by a failure alert.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.annotation.SuppressLint;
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
import com.garbeno.zfrx.yiapp.dao.OverdueTransferredInfoDao;

/**
 * 
 * ClassName: OverdueTransferredInfoActivity
 * Function: 超时回访已办结工单详情
 */
public class OverdueTransferredInfoActivity extends Activity {

	private static final int RESULT_STATUS = 0;
	/**
	 * Written in onCreate before the worker starts, and Thread.start makes that write visible to
	 * the worker thread.
	 */
	private String             ID        = ""; 
	private ProgressDialog     progressDialog  = null;
	/**
	 * Created while the activity is constructed on the main thread, so the no-argument constructor
	 * binds it to the main looper and handleMessage may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			if (msg.what == RESULT_STATUS) {// 处理结果返回
				// Dismissed before the finishing check so the dialog closes even when the screen
				// is leaving; if the user already cancelled it, dismiss has no effect.
				progressDialog.dismiss();
				if (isFinishing()) return;
				String jsonStr = (String)msg.obj;
				if (jsonStr != null) {	
					WebView webview = (WebView) findViewById(R.id.overduehandleProcessHtml);
					// The string is rendered as HTML despite the variable name; with a null base
					// URL, relative links in it have nothing to resolve against.
					webview.loadDataWithBaseURL(null, jsonStr, "text/html", "UTF-8", null); 
				} else {
					new AlertDialog.Builder(OverdueTransferredInfoActivity.this)
					.setMessage("信息详情加载失败，请确保网络、服务正常！")
					.show();
				}				
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfrx_overduetransferredinfo);
		
		// The launching intent must carry extras with an "ID" string, because getExtras returns
		// null when there are none.
		Bundle bundle = getIntent().getExtras();
        ID = bundle.getString("ID");
	
		initTopNav();
		
        // Indeterminate and cancelable: Back hides the dialog, but the worker keeps running and
        // its message still arrives later.
        progressDialog = ProgressDialog.show(OverdueTransferredInfoActivity.this, "请稍等...", "正在加载信息详情...", true, true);
		
		new Thread() {
			@Override
			public void run() {
				// 向handler中发送消息
				Message msg = new Message();
				msg.what = RESULT_STATUS;
				// The network call stays off the main thread, and a null return is what handler
				// treats as failure.
				msg.obj = OverdueTransferredInfoDao.getDetailData(ID);
				handler.sendMessage(msg);			
			}
		}.start();
	}
	
	/**
	 * 
	 *     @Title: initTopNav
	 * Description: 初始化标题栏
	 * @return void  
	 */
	private void initTopNav() {
		TextView TopTitle = (TextView) findViewById(R.id.top_title);
	    TopTitle.setText("详细信息");

	    ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });
		
		ImageButton freshButton = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		// Hidden because the detail is fetched only once per onCreate.
		freshButton.setVisibility(View.GONE);
	}
}
