/*
 * Shows one person's weekly plans for a chosen month in a list, with buttons to move a month back
 * or forward. Month state lives in LogParam: setDateTime turns LOG_YEAR and LOG_MONTH into the
 * yyyyMM number LogTime. The arrow handlers step LogTime by one month and write LOG_P_TIME as
 * yyyy-MM. loadingData sends LOG_P_TIME with the selected user's port id to the mGetWeekly service
 * on a worker thread, which stores the reply in jsonResult and posts a message. The main-thread
 * handler then dismisses the progress dialog, fills mEntityList and binds a LogWeekAdapter whose
 * rows open LogWView.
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

public class LogPersonalWeekActivity extends BaseActivity {
	private ProgressDialog progressDialog = null;
	private LogWeekAdapter l_adapter;
	ListView listView;
	/**
	 * Backs both the adapter and the item click handler, which index it by list position; it is
	 * cleared before each load and refilled only by the handler on the main thread.
	 */
	private List<LogDao> mEntityList = new ArrayList<LogDao>();
	private Context mContext;
	/**
	 * Written by the loadingData worker thread just before it posts message 1, then read by the
	 * handler on the main thread.
	 */
	private JSONObject jsonResult;
	/**
	 * Counts onResume calls; zero marks the first resume after onCreate, whose load is already
	 * running.
	 */
	private int Flag_fir = 0;
	private TextView listview_nulltext;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * The displayed month in yyyy-MM form, e.g. 2024-03, which the arrow handlers also copy into
	 * LogParam.LOG_P_TIME.
	 */
	private String time;
	private TextView tv_log_time;
	private TextView tv_log_back;
	private TextView tv_log_go;
	private int datetime;
	private int m_year;
	private int m_month;
	private int m_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.log_personlist);
		getDate();
		TextView log_text_name = (TextView) findViewById(R.id.log_text_name);
		log_text_name.setText(LogParam.SELECT_NAME);
		super.onCreate(savedInstanceState);
		progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...", true,
				false);
		listView = (ListView) findViewById(R.id.lp_lv);
		tv_log_time = (TextView) findViewById(R.id.log_person_time);
		tv_log_back = (TextView) findViewById(R.id.log_mon_back);
		tv_log_go = (TextView) findViewById(R.id.log_mon_go);
		listview_nulltext = (TextView) findViewById(R.id.listview_nulltext);
		// Step back one month and reload
		tv_log_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// LogTime must be a six-digit yyyyMM number: for 202403, y is 2024, m is 03, and
				// the zero check turns m into 3.
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5)
						.equals("0")) {
					m = m.replace("0", "");
				}
				int temp_mon = Integer.valueOf(m) - 1;
				int temp_year = Integer.valueOf(y);
				// January wraps to December of the previous year, so 202401 gives month 12 and
				// year 2023.
				if (temp_mon <= 0) {
					temp_mon = 12;
					temp_year--;
				}
				StringBuilder s = new StringBuilder();
				StringBuilder a = new StringBuilder();
				s.append(y + "-").append(m + "-");
				tv_log_time.setText(new StringBuilder(String.valueOf(temp_year))
						.append("年").append(temp_mon).append("月周计划"));
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;
				s = new StringBuilder();
				a = new StringBuilder();
				s.append(temp_year)
						.append(temp_mon < 10 ? "0" + temp_mon : temp_mon)
						.append("01");
				// Builds the query month with a zero-padded month, e.g. 2024-02, and timetemp
				// drops the dash to give 202402.
				a.append(temp_year).append("-")
						.append(temp_mon < 10 ? "0" + temp_mon : temp_mon);
				time = String.valueOf(a);
				String timetemp = time.replace("-", "");
				progressDialog = ProgressDialog.show(
						LogPersonalWeekActivity.this, "请稍等...", "信息加载中...", true,
						false);
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				if (l_adapter != null) {
					l_adapter.notifyDataSetChanged();
				}
				// The worker reads LOG_P_TIME rather than LogTime, so updating LogTime after the
				// load starts does not change the query, but the next click steps from the new
				// value.
				loadingData();
				LogParam.LogTime = Integer.valueOf(timetemp);

			}
		});
		// Step forward one month and reload
		tv_log_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5)
						.equals("0")) {
					m = m.replace("0", "");
				}
				int temp_mon = Integer.valueOf(m) + 1;
				int temp_year = Integer.valueOf(y);
				// December wraps to January of the next year, so 202412 gives month 1 and year
				// 2025.
				if (temp_mon >= 13) {
					temp_mon = 1;
					temp_year++;
				}
				StringBuilder s = new StringBuilder();
				StringBuilder a = new StringBuilder();
				s.append(y + "-").append(m + "-");
				tv_log_time.setText(new StringBuilder(String.valueOf(temp_year))
						.append("年").append(temp_mon).append("月周计划"));
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;
				s = new StringBuilder();
				a = new StringBuilder();
				s.append(temp_year)
						.append(temp_mon < 10 ? "0" + temp_mon : temp_mon)
						.append("29").toString().replace("-", "");
				a.append(temp_year).append("-")
						.append(temp_mon < 10 ? "0" + temp_mon : temp_mon)
				;
				time = String.valueOf(a);
				String timetemp = time.replace("-", "");
				progressDialog = ProgressDialog.show(
						LogPersonalWeekActivity.this, "请稍等...", "信息加载中...", true,
						false);
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				if (l_adapter != null) {
					l_adapter.notifyDataSetChanged();
				}
				loadingData();
				LogParam.LogTime = Integer.valueOf(timetemp);

			}
		});
		// Derives LogTime and the title from LOG_YEAR and LOG_MONTH before the first load, so the
		// arrows have a month to step from.
		setDateTime();
		this.mEntityList.clear();
		loadingData();	
	}

	public void loadingData() {
		// The network call runs off the main thread, and any exception while building the request
		// or fetching the reply is reported as message 2 instead of 1.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("query_month", LogParam.LOG_P_TIME);
					param.put("user_portid", LogParam.SELECT_USER_PORT_ID);
					jsonResult = HttpComm.getData("mGetWeekly", param);
					Message localMessage = new Message();
					localMessage.what = 1;
					LogPersonalWeekActivity.this.handler
							.sendMessage(localMessage);
				} catch (Exception localException) {
					localException.printStackTrace();
					Message localMessage = new Message();
					localMessage.what = 2;
					LogPersonalWeekActivity.this.handler
							.sendMessage(localMessage);
				}
			}
		}.start();
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it runs on
	 * the main thread's looper and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog first, so a failed load also ends the spinner
			// without changing the list.
			progressDialog.dismiss();
			switch (msg.what) {
			case 1: {
				try {

					mEntityList.clear();
					// The list is shown only when the reply exists, errorCode is 0 and result has
					// rows; every other case shows the empty-text view instead.
					if (jsonResult != null) {
						if (jsonResult.getInt("errorCode") == 0) {
							JSONArray result = jsonResult
									.getJSONArray("result");
							if (result.length() > 0) {
								listview_nulltext.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								for (int i = 0; i < result.length(); i++) {
									JSONObject _perRow = (JSONObject) result
											.get(i);
									LogDao ld = new LogDao();
									// The title joins year and week, e.g. add_year 2024 and
									// add_weeks 12 give 2024年第12周; a row missing any key read here
									// throws JSONException.
									ld.setAdd_time(_perRow
											.getString("add_year")
											+ "年第"
											+ _perRow.getString("add_weeks")
											+ "周");
									ld.setAmContent(_perRow.getString("content"));
									ld.setDailyid(_perRow
											.getString("weeklyid"));
									// week_day joins the start and end days with 至, and weeklyid
									// is kept in the dailyid slot.
									ld.setWeek_day(_perRow
											.getString("week_startday")
											+ "至"
											+ _perRow
													.getString("week_endday"));
									ld.setAdd_day(_perRow.getString("add_time"));
									ld.setDisplay_name(_perRow.getString("display_name"));
									mEntityList.add(ld);
								}
								// The adapter is bound only after the loop, so a JSONException
								// that stops the loop leaves the list view with its previous
								// adapter.
								l_adapter = new LogWeekAdapter(
										LogPersonalWeekActivity.this, mEntityList);
								listView.setAdapter(l_adapter);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										Intent intent = new Intent();
										// arg2 is the clicked position, used directly as an index
										// into mEntityList; LogWView receives the plan's id,
										// title, content and add time plus the flag select.
										intent.putExtra("dailyid",
												mEntityList.get(arg2)
														.getDailyid());
										intent.putExtra("time",
												mEntityList.get(arg2)
														.getAdd_time());
										intent.putExtra("content",
												mEntityList.get(arg2)
														.getAmContent());
										intent.putExtra("date",
												mEntityList.get(arg2)
														.getAdd_day());
										intent.putExtra("flag", "select");
										intent.setClass(
												LogPersonalWeekActivity.this,
												LogWView.class);
										startActivity(intent);
									}
								});
							} else {
								listview_nulltext.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						} else {
							listview_nulltext.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					} else {
						listview_nulltext.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException",
							e.getLocalizedMessage());
				} catch (Exception e) {
				}
				break;
			}
			// Message 2 comes from a failed worker, so only the dialog dismissal above applies.
			case 2:
				break;
			// loadingData posts only 1 or 2, so this branch is reached only by other message
			// codes.
			default:
				Log.e(LogPersonalWeekActivity.this.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
			}
		}
	};

	/**
	 * For LOG_YEAR 2024 and LOG_MONTH 3 this sets time to 2024-03, LogTime to 202403 and the title
	 * to 2024年3月周计划; LOG_P_TIME is not written here.
	 */
	private void setDateTime() {
		mYear = LogParam.LOG_YEAR;
		mMonth = LogParam.LOG_MONTH;
		mDay = 1;
		StringBuffer sbtime = new StringBuffer();
		sbtime.append(mYear).append("-")
				.append(mMonth < 10 ? "0" + mMonth : mMonth);
		time = sbtime.toString();
		LogParam.LogTime = Integer.valueOf(new StringBuilder(
				String.valueOf(mYear)).append(
				String.valueOf(mMonth < 10 ? "0" + mMonth : mMonth)).toString());
		tv_log_time.setText(new StringBuilder(String.valueOf(mYear)).append("年")
				.append(mMonth).append("月周计划"));

	}

	/**
	 * Stores the current year and month as a yyyyMM number.
	 */
	public void getDate() {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		date = calendar.getTime();
		// For a current date in March 2024 this formats 2024-03 and stores 202403.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		String dateString = formatter.format(date);
		datetime = Integer.valueOf(dateString.replace("-", ""));
		LogParam.LogDate = datetime;
	}

	@Override
	protected void onResume() {
		// Emptying the list and notifying the adapter removes stale rows before any reload fills
		// them again.
		this.mEntityList.clear();
		if (l_adapter != null) {
			l_adapter.notifyDataSetChanged();
		}
		// The first resume follows onCreate, which already started a load, so only later resumes,
		// such as returning from LogWView, show the dialog and reload for LOG_P_TIME.
		if (Flag_fir != 0) {
			progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...",
					true, false);
			loadingData();
			// The title is rebuilt from LOG_YEAR and LOG_MONTH, which the arrow handlers keep in
			// step with LOG_P_TIME.
			tv_log_time
					.setText(new StringBuilder(String.valueOf(LogParam.LOG_YEAR))
							.append("年").append(LogParam.LOG_MONTH)
							.append("月周计划"));
		}
		Flag_fir++;
		super.onResume();
	}

}
