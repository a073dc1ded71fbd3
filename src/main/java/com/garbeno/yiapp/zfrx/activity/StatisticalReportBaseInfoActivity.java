/*
 * Requests a statistical report for a time range and type, and lists it with one row per item.
 * onCreate copies startTime, endTime and type from the intent extras into param, shows a progress
 * dialog and calls StatisticalReportDao.getData on a worker thread. handler receives the
 * JSONObject on the main thread, turns result.tablelistArray into ReportBaseInfo objects and binds
 * them to reportbaseListView through MyReportBaseAdapter. A null result and a JSON error both end
 * in the same failure alert.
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
import com.garbeno.yiapp.zfrx.adapter.MyReportBaseAdapter;
import com.garbeno.zfrx.yiapp.dao.StatisticalReportDao;
import com.garbeno.zfrx.yiapp.entity.ReportBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticalReportBaseInfoActivity extends Activity {
	
	/**
	 * The what code that the worker sets and handler checks; both sides must use the same value.
	 */
	private static final int RESULT_STATUS = 0;
	private ProgressDialog progressDialog  = null;
	private String startTime;
	private String endTime;
	private String type;
	private MyReportBaseAdapter myReportBaseAdapter;
	/**
	 * Filled in onCreate before the worker starts, which makes its contents visible to that
	 * thread.
	 */
	JSONObject param = null;
	/**
	 * Initialized on the main thread, so it runs on the main looper and may update the list
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A fresh list for each message, so rows from an earlier result never mix in.
			List<ReportBaseInfo> reportBaseInfo = new ArrayList<ReportBaseInfo>();
			if (msg.what == RESULT_STATUS) {// 处理结果返回
				// Closed before the finishing check so the dialog never outlives the screen.
				progressDialog.dismiss();
				if (isFinishing()) return;
				JSONObject jsonRequest = (JSONObject)msg.obj;
				if (jsonRequest != null) {
					try {
						// Expected shape is {"result":{"tablelistArray":[row, ...]}}. Any missing
						// key throws JSONException and lands in the catch.
						JSONObject jsonRst = jsonRequest.getJSONObject("result");
						JSONArray jsonTabelArray = jsonRst.getJSONArray("tablelistArray");
						for(int i=0; i<jsonTabelArray.length(); i++){
							ReportBaseInfo reportBase = new ReportBaseInfo();
							JSONObject jsonRow = (JSONObject)jsonTabelArray.get(i);
							// All eight keys are required in every row. getString turns numbers
							// into text, so "recordednumber":12 is stored as "12".
							reportBase.setItem(jsonRow.getString("item"));
							reportBase.setRecordednumber(jsonRow.getString("recordednumber"));
							reportBase.setUndonenumber(jsonRow.getString("undonenumber"));
							reportBase.setJiaobannumber(jsonRow.getString("jiaobannumber"));
							reportBase.setDonenumber(jsonRow.getString("donenumber"));
							reportBase.setZhijiedonenumber(jsonRow.getString("zhijiedonenumber"));
							reportBase.setDonecout(jsonRow.getString("donecout"));
							reportBase.setStatified(jsonRow.getString("statified"));
							
							reportBaseInfo.add(reportBase);
						}
						
						// Reached only after every row parsed, so a bad row leaves the list as it
						// was; an empty array binds an empty list.
						ListView meunListView = (ListView) findViewById(R.id.reportbaseListView);
						myReportBaseAdapter = new MyReportBaseAdapter(StatisticalReportBaseInfoActivity.this,reportBaseInfo);
						meunListView.setAdapter(myReportBaseAdapter);
						 
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure shows the same alert as a null response, so the user
						// sees a single failure message.
						new AlertDialog.Builder(StatisticalReportBaseInfoActivity.this)
						.setMessage("信息详情加载失败，请确保网络、服务正常！")
						.show();
					}
				} else {
					new AlertDialog.Builder(StatisticalReportBaseInfoActivity.this)
					.setMessage("信息详情加载失败，请确保网络、服务正常！")
					.show();
				}				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfrx_reportbase);
		
		initTopNav();	
		
		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		param = new JSONObject();
		// The intent must carry extras, and these three values are passed on to the request
		// unchanged.
		startTime = bundle.getString("startTime");
		endTime = bundle.getString("endTime");
		type = bundle.getString("type");
		try {
			// Cancelable, so Back hides it without stopping the worker, and the later dismiss is
			// then harmless.
			progressDialog = ProgressDialog.show(StatisticalReportBaseInfoActivity.this, "请稍等...", "正在加载信息详情...", true, true);
			param.put("startTime", startTime);
			param.put("endTime", endTime);
			param.put("type", type);
			new Thread() {
				@Override
				public void run() {
					// 向handler中发送消息
					Message msg = new Message();
					msg.what = RESULT_STATUS;
					// The blocking call stays off the main thread; a null return is what handler
					// treats as failure.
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
		// Hidden because the report is loaded only once per onCreate.
		freshButton.setVisibility(View.GONE);
	}
}
