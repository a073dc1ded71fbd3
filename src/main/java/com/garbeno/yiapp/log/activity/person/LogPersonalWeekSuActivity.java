/*
 * Shows, month by month, the weekly summaries of the user held in LogParam.SELECT_USER_PORT_ID, as
 * a list fetched from the server. onCreate puts the month from LogParam.LOG_YEAR and
 * LogParam.LOG_MONTH into the header through setDateTime, then starts loadingData. loadingData
 * queries on a worker thread and signals the main-thread handler, which turns the JSON reply into
 * LogDao rows and binds them to a LogWeekAdapter. The back and forward buttons move the month kept
 * in LogParam.LogTime (an int like 202403), update the shared LogParam fields and reload. A
 * progress dialog is opened before every load and closed when the handler runs.
 */
package com.garbeno.yiapp.log.activity.person;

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
import com.garbeno.yiapp.log.activity.LogWView;
import com.garbeno.yiapp.log.adapter.LogWeekAdapter;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.log.entity.LogDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人周总结列表
 * 
 */
public class LogPersonalWeekSuActivity extends BaseActivity {

	private int m_year;
	private int m_month;
	private int m_day;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.log_personlist);
		// Stores the current month as a yyyyMM int in datetime and LogParam.LogDate; the loading
		// path here does not read either value.
		getDate();
		TextView log_text_name = (TextView) findViewById(R.id.log_text_name);
		log_text_name.setText(LogParam.SELECT_NAME);
		super.onCreate(savedInstanceState);
		// The handler dismisses this dialog on every message, so each load must be preceded by a
		// show call.
		progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...", true,
				false);// 进度条控制
		listView = (ListView) findViewById(R.id.lp_lv);
		tv_log_time = (TextView) findViewById(R.id.log_person_time);
		tv_log_back = (TextView) findViewById(R.id.log_mon_back);
		tv_log_go = (TextView) findViewById(R.id.log_mon_go);
		listview_nulltext = (TextView) findViewById(R.id.listview_nulltext);

		// 回退
		tv_log_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// LogTime is yyyyMM, so 202403 splits into y "2024" and m "03".
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5)
						.equals("0")) {
					// Drops the leading zero: "03" becomes "3". Only the first digit is tested, so
					// "10" stays whole.
					m = m.replace("0", "");
				}
				// Steps back one month, wrapping January to December of the previous year: 202401
				// gives 2023 and 12.
				int temp_mon = Integer.valueOf(m) - 1;
				int temp_year = Integer.valueOf(y);
				if (temp_mon <= 0) {
					temp_mon = 12;
					temp_year = temp_year - 1;
				}
				StringBuilder sbtime = new StringBuilder();
				sbtime.append(y + "-").append(m + "-");

				tv_log_time.setText(new StringBuilder()
						.append(String.valueOf(temp_year) + "年").append(
								temp_mon + "月单位周总结"));
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;
				StringBuilder s = new StringBuilder();
				StringBuilder a = new StringBuilder();
				String end = s.append(temp_year)
						.append(temp_mon < 10 ? "0" + temp_mon : temp_mon)
						.append("01").toString();
				// time becomes a zero-padded "yyyy-MM" string, e.g. "2023-12", and timetemp the
				// matching "202312".
				StringBuilder temp2 = a.append(temp_year)
						.append("-")
						.append(
								temp_mon < 10 ? "0" + temp_mon
										: temp_mon);
				time = temp2.toString();
				String timetemp = time.replace("-", "");
				progressDialog = ProgressDialog.show(
						LogPersonalWeekSuActivity.this, "请稍等...", "信息加载中...",
						true, false);
				// Must be set before loadingData, because the worker thread sends LOG_P_TIME as
				// query_month.
				LogParam.LOG_P_TIME = time;
				// Empties the visible list right away, so the previous month's rows are not shown
				// while the new month loads.
				mEntityList.clear();
				if (l_adapter != null) {
					l_adapter.notifyDataSetChanged();
				}
				loadingData();
				// The worker reads LOG_P_TIME, not LogTime, so updating LogTime after the load has
				// started does not change the request.
				LogParam.LogTime = Integer.valueOf(timetemp);
			}
		});
		// 前进
		tv_log_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5)
						.equals("0")) {
					m = m.replace("0", "");
				}
				// Steps forward one month, wrapping December to January of the next year: 202412
				// gives 2025 and 1.
				int temp_mon = Integer.valueOf(m) + 1;
				int temp_year = Integer.valueOf(y);
				if (temp_mon >= 13) {
					temp_mon = 1;
					temp_year = temp_year + 1;
				}
				StringBuilder sbtime = new StringBuilder();
				sbtime.append(y + "-").append(m + "-");

				tv_log_time.setText(new StringBuilder()
						.append(String.valueOf(temp_year) + "年").append(
								temp_mon + "月单位周总结"));
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;
				StringBuilder s = new StringBuilder();
				StringBuilder a = new StringBuilder();
				String end = s.append(temp_year)
						.append(temp_mon < 10 ? "0" + temp_mon : temp_mon)
						.append("29").toString().replace("-", "");
				StringBuilder temp2 = a.append(temp_year)
						.append("-")
						.append(
								temp_mon < 10 ? "0" + temp_mon
										: temp_mon);
				time = temp2.toString();
				String timetemp = time.replace("-", "");
				progressDialog = ProgressDialog.show(
						LogPersonalWeekSuActivity.this, "请稍等...", "信息加载中...",
						true, false);
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				if (l_adapter != null) {
					l_adapter.notifyDataSetChanged();
				}
				loadingData();
				LogParam.LogTime = Integer.valueOf(timetemp);
			}
		});

		// setDateTime does not write LOG_P_TIME, so this first load queries whatever month that
		// field already holds.
		setDateTime();
		mEntityList.clear();
		loadingData();
	}
	// 为任务线程开启任务
	public void loadingData() {
		new Thread() {
			@Override
			public void run() {
				try {
					// 封装JSON参数
					JSONObject param = new JSONObject();
					param.put("query_month", LogParam.LOG_P_TIME);
					param.put("user_portid", LogParam.SELECT_USER_PORT_ID);

					// Calls the "mGetWeeklyDep" action with the month and the selected user's port
					// id.
					jsonResult = HttpComm.getData("mGetWeeklyDep", param);
					// 通知主UI线程更新，保证UI操作使用的是主线程
					Message localMessage = new Message();
					localMessage.what = 1;
					handler.sendMessage(localMessage);
				} catch (Exception localException) {
					localException.printStackTrace();
					Message localMessage = new Message();
					localMessage.what = 2;
					handler.sendMessage(localMessage);
				}
			}
		}.start();
	}

	/**
	 * With LOG_YEAR 2024 and LOG_MONTH 3, this gives time "2024-03", LogTime 202403 and a header
	 * of "2024年3月单位周总结". The header month is not padded.
	 */
	private void setDateTime() {
		mYear = LogParam.LOG_YEAR;
		mMonth = LogParam.LOG_MONTH;
		mDay = 1;
		StringBuffer sbtime = new StringBuffer();
		sbtime.append(mYear).append("-").append(
				mMonth < 10 ? "0" + mMonth : mMonth);
		time = sbtime.toString();
		LogParam.LogTime = Integer.valueOf(new StringBuilder().append(
				String.valueOf(mYear)).append(
				mMonth < 10 ? "0" + mMonth : mMonth).toString());
		tv_log_time.setText(new StringBuilder().append(mYear).append("年")
				.append(mMonth).append("月单位周总结"));
	}

	/**
	 * The Calendar round trip returns the same instant. The formatter turns it into "2024-03",
	 * which becomes 202403.
	 */
	public void getDate() {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		datetime = Integer.valueOf(formatter.format(date).replace("-", ""));
		LogParam.LogDate = datetime;
	}

	
	
	/**
	 * Counts onResume calls. The first resume is skipped because onCreate has already started a
	 * load.
	 */
	private int Flag_fir = 0;

	@Override
	protected void onResume() {
		// Every resume empties the list. Later resumes refetch using the month already held in
		// LOG_P_TIME.
		mEntityList.clear();
		if (l_adapter != null) {
			l_adapter.notifyDataSetChanged();
		}
		if (Flag_fir != 0) {
			progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...",
					true, false);// 进度条控制
			loadingData();
			// The header is rebuilt from LOG_YEAR and LOG_MONTH, which the month buttons keep in
			// step with the query.
			tv_log_time.setText(new StringBuilder().append(LogParam.LOG_YEAR)
					.append("年").append(LogParam.LOG_MONTH)
					.append("月单位周总结"));
		}
		Flag_fir++;
		super.onResume();
	}


	/**
	 * Replaced on each load. The handler dismisses whichever dialog was shown last.
	 */
	private ProgressDialog progressDialog = null;

	/** 定义<code>private</code>成员变量 */
	private LogWeekAdapter l_adapter;
	/**
	 * Shared by the adapter and the click listener, so a row position indexes this list directly.
	 */
	private List<LogDao> mEntityList = new ArrayList<LogDao>();
	/**
	 * Written on the worker thread and read in the handler once message 1 arrives.
	 */
	private JSONObject jsonResult;

	/** 定义ListView成员变量 */
	ListView listView; // 个人周总结列表

	private Context mContext;

	/** 声明ui部分 */
	private TextView tv_log_time;
	private TextView tv_log_back;
	private TextView tv_log_go;
	private TextView listview_nulltext;

	private Thread mThread; // 声明一个任务线程类

	/** 日期控制的部分 */
	private int mYear, mMonth, mDay; // 声明<code>mYear</code> <code>mMonth</code>
	/**
	 * The current month as "yyyy-MM".
	 */
	private String time;

	/** 定义日期控件的类型 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1; // 日期控件常量

	/** 定义1个系统时间相关部分 */
	private int datetime; // 整型日期<code>datetime</code>

	/** 在线程中调用到了handle，组建事件回调方法 <code>handleMessage</code>，事件的处理 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so success, failure and unknown codes all close the
			// dialog.
			progressDialog.dismiss();
			try {
				switch (msg.what) {
				// 更新UI
				case 1:
					// The list is refilled from the reply only when errorCode is 0. Otherwise the
					// empty-list text is shown instead.
					mEntityList.clear();
					if (jsonResult != null
							&& jsonResult.getInt("errorCode") == 0) {
						JSONArray result = jsonResult.getJSONArray("result");
						if (result.length() > 0) {
							listview_nulltext.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							JSONObject _perRow;
							for (int i = 0; i < result.length(); i++) {
								_perRow = (JSONObject) result.get(i);
								LogDao ld = new LogDao();
								// add_year 2024 with add_weeks 12 gives the label "2024年第12周".
								// week_day joins the start and end days with "至".
								ld.setAdd_time(_perRow.getString("add_year")
										+ "年第"
										+ _perRow.getString("add_weeks") + "周");
								ld.setAmContent(_perRow.getString("content"));
								ld.setDailyid(_perRow.getString("weeklyid"));
								ld.setWeek_day(_perRow
										.getString("week_startday")
										+ "至"
										+ _perRow.getString("week_endday"));
								ld.setDisplay_name(_perRow
										.getString("display_name"));
								ld.setAdd_day(_perRow.getString("add_time"));
								mEntityList.add(ld);
							}
							// A new adapter is built on every successful load rather than
							// refreshing the old one.
							l_adapter = new LogWeekAdapter(
									LogPersonalWeekSuActivity.this,
									mEntityList);
							listView.setAdapter(l_adapter);
							// 监听事件
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Intent intent = new Intent();
									intent.putExtra("dailyid",
											mEntityList.get(arg2).getDailyid());
									intent
											.putExtra("time", mEntityList.get(
													arg2).getAdd_time());
									intent.putExtra("content", mEntityList
											.get(arg2).getAmContent());
									intent.putExtra("date", mEntityList.get(
											arg2).getAdd_day());
									intent.putExtra("flag", "select");
									intent.setClass(
											LogPersonalWeekSuActivity.this,
											LogWView.class);
									startActivity(intent);
								}
							});
						} else {
							// An empty result array hides the list and shows the placeholder text.
							listview_nulltext.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}

					} else {
						listview_nulltext.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					break;
				// On a failed request only the dialog is closed. The list stays as cleared before
				// the load.
				case 2:
					break;
				default:
					Log.e(LogPersonalWeekSuActivity.this.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
					break;
				}
			} catch (JSONException e) {
				// A malformed reply is logged, and any other exception is ignored, leaving the
				// list as far as it was filled.
				Log.e("BaseFragment - Handler handler - JSONException", e
						.getLocalizedMessage());
			} catch (Exception e) {

			}
		}
	};
}
