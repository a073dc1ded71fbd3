/*
 * Shows the signed-in user's work-log entries for one month and lets the user step back or forward
 * by month. The selected month lives in shared LogParam fields: LogTime is an int of the form
 * yyyyMM, LOG_YEAR and LOG_MONTH are its parts, and LOG_P_TIME is the "yyyy-MM" string sent to the
 * server. loadingData runs the request on a worker thread and stores the reply in jsonResult. The
 * Handler then reads that reply on the UI thread and shows the list, an empty notice or a refresh
 * button. onCreate starts the first load, and onResume reloads on every later return to the
 * screen.
 */
package com.garbeno.yiapp.log.activity.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.activity.LogView;
import com.garbeno.yiapp.log.adapter.LogUserListAdapter;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.log.entity.LogPersonalDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUserListActivity extends BaseActivity {

	ListView listView;
	private LogUserListAdapter mListViewAdapter;
	private ProgressDialog progressDialog = null;
	/**
	 * Backs the adapter and is read again by the item click listener, so it must stay in step with
	 * what the ListView shows.
	 */
	private List<LogPersonalDao> mEntityList = new ArrayList<LogPersonalDao>();
	private Context mContext;


	private int m_year;
	private int m_month;
	private int m_day;
	
	private TextView tv_log_back;//上个月
	private TextView tv_log_go;//下一个月
	private TextView tv_log_time;//时间
	TextView log_text_name;//姓名
	private TextView listview_nulltext;//空数据提示信息
	
	private int mYear;
	private int mMonth;
	private int mDay;

	private JSONObject jsonResult;

	/**
	 * Holds the selected month as "yyyy-MM"; the month buttons copy it into LogParam.LOG_P_TIME
	 * before loading.
	 */
	private String time;//格式化后的请求时间
	private int datetime;

	private TextView tv_refresh;//重新刷新

	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;

	private Thread mThread;//线程
	/**
	 * Counts onResume calls so the first resume, which directly follows the load started in
	 * onCreate, does not start a second request.
	 */
	private int Flag_fir = 0;//判断是否是第一次使用界面
	/**
	 * Set in onDestroy so that replies arriving after the screen is gone are ignored by the
	 * handler.
	 */
	private boolean screenGone = false;//界面已销毁
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = LogUserListActivity.this;
		setContentView(R.layout.log_personlist);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		tv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				// Reloads without resetting the list or showing a new progress dialog; it reuses
				// the month already in LogParam.LOG_P_TIME.
				loadingData();
			}
		});
		// Records the current month as yyyyMM in LogParam.LogDate before the views are set up.
		getDate();

		log_text_name = (TextView) findViewById(R.id.log_text_name);
		log_text_name.setText(LogParam.userName);
		super.onCreate(savedInstanceState);
		progressDialog = ProgressDialog.show(LogUserListActivity.this, "请稍等...", "信息加载中...", true, false);

		listView = (ListView) findViewById(R.id.lp_lv);
		tv_log_time = (TextView) findViewById(R.id.log_person_time);
		tv_log_back = (TextView) findViewById(R.id.log_mon_back);
		tv_log_go = (TextView) findViewById(R.id.log_mon_go);

		listview_nulltext = (TextView) findViewById(R.id.listview_nulltext);


		//上一个月
		tv_log_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Splits LogParam.LogTime, an int of the form yyyyMM, into a four-digit year and a
				// two-digit month.
				String y=String.valueOf(LogParam.LogTime).substring(0,4);
				String m=String.valueOf(LogParam.LogTime).substring(4,6);
				if(String.valueOf(LogParam.LogTime).substring(4,5).equals("0")){
					m.replace("0", "");
				}
				int temp_mon=Integer.valueOf(m)-1;
				int temp_year=Integer.valueOf(y);
				// Month 0 wraps to December of the previous year, so a value ending in 01 becomes
				// month 12 with the year minus one.
				if (temp_mon <=0) {
					temp_mon=12;
					temp_year--;
				}

				StringBuilder sb = new StringBuilder();
				StringBuilder sb2 = new StringBuilder();
				sb.append(y).append("-");
				sb2.append(m).append("-");
				tv_log_time.setText(new StringBuilder().append(temp_year + "年").append(temp_mon).append("月工作日志"));

				LogParam.LOG_YEAR=temp_year;
				LogParam.LOG_MONTH=temp_mon;
				
				StringBuilder timetemp_as=new StringBuilder();
				StringBuilder timetemp = new StringBuilder();
				// Builds the month with a leading zero below 10, so month 3 becomes "03" and the
				// request string reads "yyyy-03".
				timetemp_as.append(temp_year).append((temp_mon<10?("0"+temp_mon):temp_mon)).append("01");
				timetemp.append(temp_year).append("-").append(temp_mon<10?("0"+temp_mon):temp_mon);
				time = String.valueOf(timetemp);
				String temp_time=time.replace("-", "");
				progressDialog = ProgressDialog.show(LogUserListActivity.this, "请稍等...", "信息加载中...", true, false);
				// LOG_P_TIME must be set before loadingData, because the worker thread reads it
				// when it builds the request.
				LogParam.LOG_P_TIME = time;
				// Empties the list at once so the old month's rows are not shown while the new
				// month loads.
				mEntityList.clear();
				if (mListViewAdapter != null) {
					mListViewAdapter.notifyDataSetChanged();
				}
				loadingData();
				// Stored after the load starts, as yyyyMM without the dash, so the next click
				// steps from this month.
				LogParam.LogTime = Integer.valueOf(temp_time);
			}
		});

		//下一个月
		tv_log_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String y=String.valueOf(LogParam.LogTime).substring(0,4);
				String m=String.valueOf(LogParam.LogTime).substring(4,6);
				if(String.valueOf(LogParam.LogTime).substring(4,5).equals("0")){
					m.replace("0", "");
				}
				int temp_mon=Integer.valueOf(m)+1;
				int temp_year=Integer.valueOf(y);
				// Month 13 wraps to January of the next year.
				if (temp_mon>=13) {
					temp_mon=1;
					temp_year++;
				}
				StringBuilder sb = new StringBuilder();
				StringBuilder sb2 = new StringBuilder();
				sb.append(y).append("-");
				sb2.append(m).append("-");
				tv_log_time.setText(new StringBuilder().append(temp_year + "年").append(temp_mon).append("月工作日志"));

				LogParam.LOG_YEAR=temp_year;
				LogParam.LOG_MONTH=temp_mon;
				//请求数据的月份时间
				StringBuilder timetemp_as=new StringBuilder();
				StringBuilder timetemp = new StringBuilder();
				timetemp_as.append(temp_year).append((temp_mon<10?("0"+temp_mon):temp_mon)).append("29");
				String.valueOf(timetemp_as).replace("-", "");
				timetemp.append(temp_year).append("-").append(temp_mon<10?("0"+temp_mon):temp_mon);
				time = String.valueOf(timetemp);
				String temp_time=time.replace("-", "");
				progressDialog = ProgressDialog.show(LogUserListActivity.this, "请稍等...", "信息加载中...", true, false);
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				if (mListViewAdapter != null) {
					mListViewAdapter.notifyDataSetChanged();
				}
				loadingData();
				LogParam.LogTime = Integer.valueOf(temp_time);
			}

		});
		
		// Fills the heading and LogParam.LogTime from LOG_YEAR and LOG_MONTH, so both month
		// buttons start from the stored month.
		setDateTime();
		mEntityList.clear();
		loadingData();
	}
	/**
	 * Posts to the handler: what 1 means a reply was received, and what 2 means an exception, such
	 * as a network or JSON build failure. jsonResult is assigned before the message is sent, so
	 * the handler sees the new reply.
	 */
	public void loadingData() {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("daily_month",LogParam.LOG_P_TIME);
					param.put("agentPortid",LogParam.USER_PORT_ID);
					jsonResult = HttpComm.getData("mGetDailySelf",param);
					Message me = new Message();
					me.what = 1;
					handler.sendMessage(me);		
				} catch (Exception e) {
					e.printStackTrace();
					Message me = new Message();
					me.what = 2;
					handler.sendMessage(me);
				}
			}
		}.start();
	}
	/**
	 * The day is fixed at 1, and only year and month are used. Month 7 gives time "yyyy-07" and a
	 * LogTime of yyyy07.
	 */
	private void setDateTime() {
		mYear=LogParam.LOG_YEAR;
		mMonth=LogParam.LOG_MONTH;
		mDay=1;
		StringBuffer sbtime = new StringBuffer();
		sbtime.append(mYear).append("-")
		.append((mMonth < 10) ? "0" + mMonth : mMonth);
		time=sbtime.toString();
		
		LogParam.LogTime = Integer.valueOf(String.valueOf(mYear)+ String.valueOf((mMonth < 10) ? "0" + mMonth : mMonth));
		tv_log_time.setText(new StringBuilder().append(mYear + "年").append(mMonth).append("月工作日志"));
	}

	/**
	 * Runs on the UI thread; each path dismisses the progress dialog and then shows exactly one of
	 * the list, the empty notice or the refresh button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (screenGone) {
				return;
			}
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				try {

					// A missing reply or a nonzero errorCode is treated like a failure and offers
					// a retry through the refresh button.
					if (jsonResult == null || jsonResult.getInt("errorCode") != 0) {
						listview_nulltext.setVisibility(View.GONE);
						tv_refresh.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						break;

					}
					// The list is cleared again here because onResume or a month button may have
					// added nothing since, but an earlier reply could still be present.
					mEntityList.clear();
					JSONArray result = jsonResult.getJSONArray("result");
					System.out.println(result.toString());
					if (result.length() > 0) {
						for (int i = 0; i < result.length(); i++) {
							// Each row must carry every key read below; a missing key throws
							// JSONException and the whole page falls back to the refresh button.
							JSONObject perRow = (JSONObject) result.get(i);
							LogPersonalDao ld = new LogPersonalDao();
							ld.setAdd_time(perRow.getString("add_day"));
							ld.setAm_content(perRow.getString("amContent"));
							ld.setPm_content(perRow.getString("pmContent"));
							ld.setContent(perRow.getString("content"));
							ld.setDailyid(perRow.getString("dailyid"));
							ld.setIs_outside(perRow.getString("is_outside"));
							ld.setIs_holiday(perRow.getString("is_holiday"));
							mEntityList.add(ld);
						}
						// A new adapter and click listener are installed on each successful load,
						// wrapping the same mEntityList instance.
						mListViewAdapter = new LogUserListAdapter(mContext,mEntityList);
						listView.setAdapter(mListViewAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent localIntent = new Intent();
								localIntent.setClass(mContext,LogView.class);
								// The clicked position indexes mEntityList directly, which matches
								// the adapter because both use the same list.
								localIntent.putExtra("dailyid",mEntityList.get(position).getDailyid());
								localIntent.putExtra("time",	mEntityList.get(position).getAdd_time());
								localIntent.putExtra("flag","user");
								startActivity(localIntent);
							}
						});
						listview_nulltext.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						tv_refresh.setVisibility(View.GONE);
						mListViewAdapter.notifyDataSetChanged();
					} else {
						listview_nulltext.setVisibility(View.VISIBLE);
						listview_nulltext.setText("暂无数据");
						listView.setVisibility(View.GONE);
						tv_refresh.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException",	e.getLocalizedMessage());
					listview_nulltext.setVisibility(View.GONE);
					tv_refresh.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.e("loguser",String.valueOf(e));
					listview_nulltext.setVisibility(View.GONE);
					tv_refresh.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
			case 2:
				listview_nulltext.setVisibility(View.GONE);
				tv_refresh.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			default:
				listview_nulltext.setVisibility(View.GONE);
				tv_refresh.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Formats today as "yyyy-MM" and strips the dash to get an int; a "yyyy-05" month yields
	 * yyyy05 in datetime and LogParam.LogDate.
	 */
	public void getDate(){


		Date d = new Date();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		d = gc.getTime();
		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM");
		datetime = Integer.valueOf(fm.format(d).replace("-", ""));
		LogParam.LogDate=datetime;
	}
	@Override
	protected void onResume() {
		// Clears stale rows before a reload so entries changed in another screen do not linger.
		mEntityList.clear();
		if (mListViewAdapter != null) {
			mListViewAdapter.notifyDataSetChanged();
		}
		Log.w("userlist", "user日志列表");
		// Skipped on the first resume, then taken on every later return, such as coming back from
		// the detail screen, to refresh the list and heading.
		if(Flag_fir!=0){
			progressDialog = ProgressDialog.show(LogUserListActivity.this, "请稍等...", "信息加载中...", true, false);
			loadingData();
			tv_log_time.setText(new StringBuilder().append(LogParam.LOG_YEAR + "年").append(LogParam.LOG_MONTH).append("月工作日志"));
		}
		Flag_fir=Flag_fir+1;
		log_text_name.setText(LogParam.userName);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		screenGone = true;
		// Drops queued handler messages; a worker still running can post later, which the
		// screenGone check in handleMessage ignores.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
