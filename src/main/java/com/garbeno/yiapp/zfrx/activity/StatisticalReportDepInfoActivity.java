/*
 * Requests a statistical report for a time range and type, and lists it with one ReportDepInfo row
 * per item. onCreate packs startTime, endTime and type from the extras into param, shows a
 * progress dialog and calls StatisticalReportDao.getData on a worker thread. On the main thread,
 * handler parses the rows and binds them to depReportbaseListView through MyReportDepAdapter. A
 * null result or a JSON error shows the failure alert.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.zfrx.adapter.MyReportDepAdapter;
import com.garbeno.zfrx.yiapp.dao.StatisticalReportDao;
import com.garbeno.zfrx.yiapp.entity.ReportDepInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticalReportDepInfoActivity extends Activity {
	
	/**
	 * The what code the worker sets and handler checks; both sides must use the same value.
	 */
	private static final int RESULT_STATUS = 0;
	private ProgressDialog progressDialog  = null;
	private String startTime;
	private String endTime;
	private String type;
	private MyReportDepAdapter myReportDepAdapter;
	/**
	 * Filled in onCreate before the worker starts, and read by the worker only after that.
	 */
	JSONObject param = null;
	/**
	 * Built during construction on the main thread, so messages are handled on the main looper
	 * where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A new list for each message, so an earlier result never adds rows.
			List<ReportDepInfo> reportDepInfo = new ArrayList<ReportDepInfo>();
			if (msg.what == RESULT_STATUS) {// 处理结果返回
				// Dismissed before the finishing check so the dialog closes even when the screen
				// is leaving.
				progressDialog.dismiss();
				// Stops here while the screen is closing, so no alert or adapter is attached to a
				// window that is going away.
				if (isFinishing()) return;
				JSONObject jsonRequest = (JSONObject)msg.obj;
				if (jsonRequest != null) {
					try {
						// The expected shape is {"result":{"tablelistArray":[rows]}}. Any missing
						// key throws JSONException, and no row is shown because the adapter is
						// set only after every row parses; the failure dialog appears instead.
						JSONObject jsonRst = jsonRequest.getJSONObject("result");
						JSONArray jsonTabelArray = jsonRst.getJSONArray("tablelistArray");
						for(int i=0; i<jsonTabelArray.length(); i++){
							ReportDepInfo depInfo = new ReportDepInfo();
							// Each array element must be a JSON object for this cast to succeed.
							JSONObject jsonRow = (JSONObject)jsonTabelArray.get(i);
							// Six keys are required in each row. getString converts numbers, so
							// "overduecout":3 is stored as "3".
							depInfo.setItem(jsonRow.getString("item"));
							depInfo.setDeptanswercout(jsonRow.getString("deptanswercout"));	
							depInfo.setOverduecout(jsonRow.getString("overduecout"));
							depInfo.setJiaobancount(jsonRow.getString("jiaobancount"));
							depInfo.setDonecout(jsonRow.getString("donecout"));
							depInfo.setStatified(jsonRow.getString("statified"));
							
							reportDepInfo.add(depInfo);
						}
						
						// Looked up for each result, and a new adapter replaces any earlier one.
						ListView meunListView = (ListView) findViewById(R.id.depReportbaseListView);
						myReportDepAdapter = new MyReportDepAdapter(StatisticalReportDepInfoActivity.this,reportDepInfo);
						meunListView.setAdapter(myReportDepAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
						// Shows the same message as a null response, so both failures look the
						// same to the user.
						new AlertDialog.Builder(StatisticalReportDepInfoActivity.this)
						.setMessage("信息详情加载失败，请确保网络、服务正常！")
						.show();
					}
				} else {
					new AlertDialog.Builder(StatisticalReportDepInfoActivity.this)
					.setMessage("信息详情加载失败，请确保网络、服务正常！")
					.show();
				}				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfrx_reportdep);
		
		initTopNav();	
		
		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		param = new JSONObject();
		// The intent must carry extras; the three values are forwarded as received.
		startTime = bundle.getString("startTime");
		endTime = bundle.getString("endTime");
		type = bundle.getString("type");
		try {
			// Cancelable: Back hides it but does not stop the worker, whose message is still
			// handled.
			progressDialog = ProgressDialog.show(StatisticalReportDepInfoActivity.this, "请稍等...", "正在加载信息详情...", true, true);
			param.put("startTime", startTime);
			param.put("endTime", endTime);
			// These three keys make up the whole param object handed to getData.
			param.put("type", type);
			new Thread() {
				@Override
				public void run() {
					// 向handler中发送消息
					Message msg = new Message();
					msg.what = RESULT_STATUS;
					// The blocking call stays off the main thread; a null return triggers the
					// alert.
					msg.obj = StatisticalReportDao.getData(param);
					handler.sendMessage(msg);
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Description: 初始化标题栏
	 */
	private void initTopNav() {
		TextView TopTitle = (TextView) findViewById(R.id.top_title);
	    TopTitle.setText("统计报表");

	    ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });
		
		ImageButton freshButton = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		// Hidden because the report is fetched only once per onCreate.
		freshButton.setVisibility(View.GONE);
	}
}
