/*
 * Shows one user's quarterly and year-end evaluation results for a chosen year, as fetched from
 * the server. onCreate wires up the name, the year back and forward buttons and the refresh link.
 * It seeds the year from LogParam.LOG_YEAR and starts the first load. loadingData sends the year
 * and user port id from a background thread, stores the reply in jsonResult and posts message 1 or
 * 2 to handler. handler runs on the main thread, dismisses the progress dialog, and either fills
 * five list rows from the first result entry or shows the empty text or the refresh link.
 */
package com.garbeno.yiapp.log.activity.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.adapter.EvaluatetAdapter;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.log.entity.Evaluate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUserEvaluateActivity extends BaseActivity {

	private Thread mThread;
	private Context mContext;
	/**
	 * Written by the worker thread in loadingData and read only by handler after message 1
	 * arrives; it may be null if the request returned nothing.
	 */
	private JSONObject jsonResult;
	private ProgressDialog progressDialog = null;
	private EvaluatetAdapter mListViewAdapter;
	/**
	 * Shared with the adapter, so it is cleared and the adapter notified before each reload to
	 * hide old rows while loading.
	 */
	private List<Evaluate> mEntityList = new ArrayList<Evaluate>();
	private TextView listview_nulltext;
	private TextView tv_refresh;

	ListView listView;
	private TextView tv_log_time;
	private TextView tv_log_back;
	private TextView tv_log_go;
	private String time;
	TextView log_text_name;

	// -------------------------日期
	private int mYear;

	private int datetime;
	/**
	 * Counts onResume calls; only zero versus non-zero matters, so the first resume can skip the
	 * load that onCreate already started.
	 */
	private int Flag_fir = 0;

	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext=this;
		setContentView(R.layout.evaluate_personlist);
		super.onCreate(savedInstanceState);
		
		
		tv_refresh = (TextView)findViewById(R.id.tv_refresh);
		// Reloads the current mYear without opening a new progress dialog; handler still dismisses
		// the last one shown.
		tv_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingData();
			}
		});
		
		
		log_text_name=(TextView)findViewById(R.id.log_text_name);
		log_text_name.setText(LogParam.userName);
		listView = (ListView) findViewById(R.id.lp_lv);
		tv_log_time=(TextView) findViewById(R.id.log_person_time);
		tv_log_back=(TextView) findViewById(R.id.log_mon_back);
		tv_log_go=(TextView) findViewById(R.id.log_mon_go);
		listview_nulltext=(TextView)findViewById(R.id.listview_nulltext);
		
		
		tv_log_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(
						LogUserEvaluateActivity.this, "请稍等...", "信息加载中...",
						true, false);
				// Moves back one year, so a title of 2023年季度评价 becomes 2022年季度评价, then reloads
				// that year.
				mYear=mYear-1;
				tv_log_time.setText(mYear+"年季度评价");
				mEntityList.clear();
				if (mListViewAdapter != null) {
					mListViewAdapter.notifyDataSetChanged();
				}
				loadingData();
			}
		});
		
		tv_log_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(
						LogUserEvaluateActivity.this, "请稍等...", "信息加载中...",
						true, false);
				// Same as the back button but one year forward.
				mYear=mYear+1;
				tv_log_time.setText(mYear+"年季度评价");
				mEntityList.clear();
				if (mListViewAdapter != null) {
					mListViewAdapter.notifyDataSetChanged();
				}
				loadingData();
			}
		});
		// The dialog must exist before the load starts, because handler dismisses it on every
		// message.
		progressDialog = ProgressDialog.show(LogUserEvaluateActivity.this,
				"请稍等...", "信息加载中...", true, false);
		getDate();
		loadingData();
	}

	
	// 加载listview數據
	public void loadingData() {
		// The request runs off the main thread, and the UI is touched only through handler.
		new Thread() { // 开启一个线程
			@Override
			public void run() {
				try {
					// 取得数据
					JSONObject param = new JSONObject();
					param.put("query_year", mYear);
					param.put("user_portid", LogParam.USER_PORT_ID);
					// The reply is kept in the field rather than the message, so handler reads
					// whatever jsonResult holds when message 1 is handled.
					jsonResult = HttpComm
							.getData("mGetEvaluate",
									param);
					// 取得数据,handler发送消息通知更新UI
					Message localMessage = new Message();
					localMessage.what = 1;
					handler.sendMessage(localMessage);
				} catch (Exception localException) {
					// 产生异常时也要通知更新UI
					localException.printStackTrace();
					// what 2 still makes handler dismiss the dialog and show the refresh link.
					Message localMessage = new Message();
					localMessage.what = 2;
					handler.sendMessage(localMessage);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first, for success and failure alike.
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:// 加载listview成功
				try {
					// A null reply is treated like a failure, showing only the refresh link.
					if (jsonResult == null) {
						listview_nulltext.setVisibility(View.GONE);
						tv_refresh.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						int i_errorCode = jsonResult.getInt("errorCode");
						// Any non-zero errorCode also shows the refresh link instead of the list.
						if (i_errorCode == 0) {

							mEntityList.clear();
							JSONArray jsonArray = jsonResult
									.getJSONArray("result");

							System.out.println(jsonArray.toString());

							// Only the first element of result is used; an empty array shows 暂无数据
							// with no refresh link.
							if(jsonArray.length()>0){
								JSONObject line = (JSONObject) jsonArray.get(0);
								// Always builds five rows in a fixed order: quarters one to four,
								// then year-end. A score of "/" gives a row with empty time and
								// content, so there are still five rows. For example, firstScore
								// 85 with grade A gives time 第一季度 and content "得分：85   等次：A".
								for(int i=0;i<5;i++){
									
									Evaluate eva = new Evaluate();
									
									if(i==0){
										if(line.getString("firstScore").equals("/")){
											eva.setTime("");
											eva.setContent("");
										}else{
											eva.setTime("第一季度");
											eva.setContent("得分："+line
													.getString("firstScore")+"   等次："+line.getString("firstScoreGrade"));
										}
										
									}else if(i==1){
										if(line.getString("secondScore").equals("/")){
											
											eva.setTime("");
											eva.setContent("");
										}else{
											eva.setTime("第二季度");
											eva.setContent("得分："+line
													.getString("secondScore")+"   等次："+line.getString("secondScoreGrade"));
										}
									}else if(i==2){
										if(line.getString("thirdScore").equals("/")){
											eva.setTime("");
											eva.setContent("");
										}else{
											eva.setTime("第三季度");
											eva.setContent("得分："+line
													.getString("thirdScore")+"   等次："+line.getString("thirdScoreGrade"));
										}
									}else if(i==3){
										if(line.getString("fourthScore").equals("/")){
											
											eva.setTime("");
											eva.setContent("");
										}else{
											eva.setTime("第四季度");
											eva.setContent("得分："+line
													.getString("fourthScore")+"   等次："+line.getString("fourthScoreGrade"));
										}
									}else if(i==4){
										if(line.getString("yearScore").equals("/")){
											eva.setTime("");
											eva.setContent("");
										}else{
											eva.setTime("年终");
											eva.setContent("得分："+line
													.getString("yearScore")+"   等次："+line.getString("yearScoreGrade"));
										}
									}
									
									mEntityList.add(eva);
								}
								
								

								// A new adapter is built on each successful load over the same
								// mEntityList.
								mListViewAdapter = new EvaluatetAdapter(
										mContext, mEntityList);
								listView.setAdapter(mListViewAdapter);
								
								listview_nulltext.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								tv_refresh.setVisibility(View.GONE);
								mListViewAdapter.notifyDataSetChanged();
							
							}else{
								listview_nulltext.setVisibility(View.VISIBLE);
								listview_nulltext.setText("暂无数据");
								listView.setVisibility(View.GONE);
								tv_refresh.setVisibility(View.GONE);
							}

						} 
						else {
							listview_nulltext.setVisibility(View.GONE);
							tv_refresh.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException", e
							.getLocalizedMessage());
					listview_nulltext.setVisibility(View.GONE);
					tv_refresh.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.e("loguser", String.valueOf(e));
					listview_nulltext.setVisibility(View.GONE);
					tv_refresh.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
				
			// 取得数据失败
			case 2:
				listview_nulltext.setVisibility(View.GONE);
				tv_refresh.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			// loadingData only posts 1 or 2, so this branch matches the failure case.
			default:
				listview_nulltext.setVisibility(View.GONE);
				tv_refresh.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
				
			}
		}
	};

	
	
	
	/**
	 * 获得日期
	 */
	public void getDate(){
		// 其他页签所选的年份
		mYear = LogParam.LOG_YEAR;
		tv_log_time.setText(mYear+"年季度评价");
	}
	
	
	@Override
	protected void onResume() {
		// Clears the rows on every resume, including the first, before any reload.
		mEntityList.clear();
		if (mListViewAdapter != null) {
			mListViewAdapter.notifyDataSetChanged();
		}
		Log.w("userlist", "user日志列表");
		// Skipped on the first resume because onCreate has already shown a dialog and started
		// loading.
		if (Flag_fir != 0) {
			progressDialog = ProgressDialog.show(LogUserEvaluateActivity.this,
					"请稍等...", "信息加载中...", true, false);
			// The year picked for the other tabs, which the title shows too.
			mYear = LogParam.LOG_YEAR;
			loadingData();// 加载listview
			tv_log_time.setText(LogParam.LOG_YEAR+"年"+"季度评价");
		}
		Flag_fir++;
		// Refreshed on each resume from LogParam.userName, so a name change made elsewhere shows
		// up here.
		log_text_name.setText(LogParam.userName);
		super.onResume();
	}
}
