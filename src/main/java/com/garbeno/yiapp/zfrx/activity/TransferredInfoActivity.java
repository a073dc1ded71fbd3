/*
 * Fetches the detail for the record whose ID comes in the launching intent and renders it as HTML.
 * onCreate sets up the title bar, reads ID and shows a progress dialog. It then starts a worker
 * that builds a JSON request and calls TransferredInfoDao.getDetailData. handler runs on the main
 * thread, closes the dialog, and either loads the returned string into transferredMeunHtml or
 * shows a failure alert when it is null.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.zfrx.yiapp.dao.TransferredInfoDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: TransferredInfoActivity
 * Function: 已办结工单详情
 */
public class TransferredInfoActivity extends FragmentActivity {
	
	private static final int RESULT_STATUS = 0;
	private String             ID        = ""; 
	private ProgressDialog     progressDialog  = null;

	/**
	 * Initialized on the main thread, so handleMessage runs there and can update the WebView.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			if (msg.what == RESULT_STATUS) {// 处理结果返回
				// Closed before the finishing check so the dialog never outlives the screen.
				progressDialog.dismiss();
				if (isFinishing()) return;
				String jsonStr = (String)msg.obj;
				if (jsonStr != null) {	
					WebView webview = (WebView) findViewById(R.id.transferredMeunHtml);
					// The returned string is shown as HTML; the null base URL leaves relative
					// links unresolved.
					webview.loadDataWithBaseURL(null, jsonStr, "text/html", "UTF-8", null); 
				} else {
					new AlertDialog.Builder(TransferredInfoActivity.this)
					.setMessage("信息详情加载失败，请确保网络、服务正常！")
					.show();
				}				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfrx_transferredmeun);
		
		initTopNav();
			
		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		// The intent must carry extras with an "ID" string, because getExtras returns null
		// otherwise.
		ID = bundle.getString("ID");
		progressDialog = ProgressDialog.show(TransferredInfoActivity.this, "请稍等...", "正在加载信息详情...", true, true);
		new Thread() {
			@Override
			public void run() {
				// 向handler中发送消息
				Message msg = new Message();
				msg.what = RESULT_STATUS;
				JSONObject jsonParm = new JSONObject();
				try {
					// state is always "yes" from this screen, so with ID "42" the request is
					// {"id":"42","state":"yes"}.
					jsonParm.put("id", ID);
					jsonParm.put("state", "yes");
					
					msg.obj = TransferredInfoDao.getDetailData(jsonParm);
					// Sent from inside the try; with literal keys and string values the puts do
					// not throw, so a result or null reaches handler.
					handler.sendMessage(msg); 
				} catch (JSONException e) {
					e.printStackTrace();
				}												
			}
		}.start();
	}

	/**
	 * Description: 初始化标题栏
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
		// Hidden because the detail loads only once per onCreate.
		freshButton.setVisibility(View.GONE);
	}
}
