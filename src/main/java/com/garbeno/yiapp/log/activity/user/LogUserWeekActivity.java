/*
 * Shows one user's weekly plans for a single month as a list, with back and forward buttons that
 * step the month. The selected month lives in static LogParam fields that other screens share:
 * LogTime as a yyyyMM int, LOG_YEAR and LOG_MONTH, and LOG_P_TIME as "yyyy-MM", which is what the
 * request sends. loadingData fetches on a worker thread, stores the reply in jsonResult and posts
 * a message. The handler then runs on the main thread, dismisses the progress dialog, and either
 * fills the list or shows the empty text. onResume reloads on every return except the first,
 * because onCreate has already loaded.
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

public class LogUserWeekActivity extends BaseActivity {
	private int mYear;
	private int mMonth;
	private int mDay;
	private int m_year;
	private int m_month;
	private int m_day;
	private String time;
	private TextView tv_log_time;
	private TextView tv_log_back;
	private TextView tv_log_go;
	private TextView listview_nulltext;
	/**
	 * Current month as a yyyyMM int, set by getDate; for example, March 2024 gives 202403.
	 */
	private int datetime;
	/**
	 * Written by the worker thread in loadingData and read by the handler only after the message
	 * posted behind it arrives.
	 */
	private JSONObject jsonResult;
	private LogWeekAdapter l_adapter;
	private ProgressDialog progressDialog = null;
	private Thread mThread;
	ListView listView;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private Context mContext;
	/**
	 * Shared with the adapter, so clearing it and notifying the adapter removes old rows at once.
	 */
	private List<LogDao> mEntityList = new ArrayList<LogDao>();
	TextView log_text_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.log_personlist);
		getDate();
		log_text_name = (TextView) findViewById(R.id.log_text_name);
		log_text_name.setText(LogParam.userName);
		super.onCreate(savedInstanceState);
		// Each loadingData call is preceded by showing this dialog, because the handler dismisses
		// it on every message.
		progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...",
				true, false);
		listView = (ListView) findViewById(R.id.lp_lv);
		tv_log_time = (TextView) findViewById(R.id.log_person_time);
		tv_log_back = (TextView) findViewById(R.id.log_mon_back);
		tv_log_go = (TextView) findViewById(R.id.log_mon_go);
		listview_nulltext = (TextView) findViewById(R.id.listview_nulltext);
		tv_log_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// LogTime is a yyyyMM int, so characters 0–4 give the year and 4–6 give the month;
				// Integer.valueOf accepts the leading zero in "01".
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5).equals("0")) {
					m.replace("0", "");
				}
				int temp_mon = Integer.valueOf(m);
				temp_mon -= 1;
				int temp_year = Integer.valueOf(y);
				// Wraps January back to December of the previous year; for example, 202401 gives
				// month 0, then 12, and year 2023.
				if (temp_mon <= 0) {
					temp_mon = 12;
					temp_year -= 1;
				}
				StringBuilder timetemp2 = new StringBuilder()
						.append(new StringBuilder(String.valueOf(y))
								.append("-").toString())
						.append(new StringBuilder(String.valueOf(m))
								.append("-").toString());
				// The title shows the month without padding, e.g. "2023年12月周计划".
				tv_log_time.setText(new StringBuilder(
						new StringBuilder(String.valueOf(temp_year)).append(
								"年").toString()).append(temp_mon)
						.append("月周计划"));
				// Publishes the new month so onResume can rebuild the title after returning from
				// another screen.
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;
				StringBuilder timetemp = new StringBuilder();
				StringBuilder timetemp1 = new StringBuilder();
				timetemp.append(temp_year).append(
						temp_mon < 10 ? "0" + temp_mon : temp_mon)
						.append("01");
				// Builds the zero-padded "yyyy-MM" string the request sends, e.g. "2023-12".
				timetemp1.append(temp_year).append("-")
						.append(temp_mon < 10 ? "0" + temp_mon : temp_mon);
				time = String.valueOf(timetemp1);
				String timetemp3 = time.replace("-", "");
				progressDialog = ProgressDialog.show(LogUserWeekActivity.this, "请稍等...",
						"信息加载中...", true, false);
				// Must be set before loadingData, because the worker thread reads LOG_P_TIME, not
				// the local time field.
				LogParam.LOG_P_TIME = time;
				// Empties the visible list while the new month loads.
				mEntityList.clear();
				if (l_adapter != null) {
					l_adapter.notifyDataSetChanged();
				}
				loadingData();
				// Stores the new month back as yyyyMM, e.g. 202312, so the next click steps from
				// it.
				LogParam.LogTime = Integer.valueOf(timetemp3);
			}
		});
		tv_log_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5).equals("0")) {
					m.replace("0", "");
				}
				int temp_mon = Integer.valueOf(m);
				temp_mon += 1;
				int temp_year = Integer.valueOf(y);
				// Wraps December forward to January of the next year; for example, 202412 gives
				// month 13, then 1, and year 2025.
				if (temp_mon >= 13) {
					temp_mon = 1;
					temp_year += 1;
				}
				StringBuilder timetemp2 = new StringBuilder()
						.append(new StringBuilder(String.valueOf(y))
								.append("-").toString())
						.append(new StringBuilder(String.valueOf(m))
								.append("-").toString());
				tv_log_time.setText(new StringBuilder(
						new StringBuilder(String.valueOf(temp_year)).append(
								"年").toString()).append(temp_mon)
						.append("月周计划"));
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;
				StringBuilder timetemp = new StringBuilder();
				StringBuilder timetemp1 = new StringBuilder();
				String timetemp3 = timetemp.append(temp_year).append(temp_mon < 10 ?
						"0" + temp_mon : temp_mon).append("29").toString().replace("-", "");

				timetemp1.append(temp_year).append("-")
						.append(temp_mon < 10 ? "0" + temp_mon : temp_mon);
				// Zero-padded "yyyy-MM" for the request, e.g. "2025-01"; timetemp4 is the same
				// string without the dash, used for LogTime.
				time = String.valueOf(timetemp1);
				String timetemp4 = time.replace("-", "");
				progressDialog = ProgressDialog.show(LogUserWeekActivity.this, "请稍等...",
						"信息加载中...", true, false);
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				if (l_adapter != null) {
					l_adapter.notifyDataSetChanged();
				}
				loadingData();
				LogParam.LogTime = Integer.valueOf(timetemp4);
			}
		});

		// Initialises LogTime and the title from LOG_YEAR and LOG_MONTH before the buttons can
		// read LogTime.
		setDateTime();
		mEntityList.clear();
		loadingData();
	}

	/**
	 * 数据加载
	 */
	public void loadingData() {
		// Runs off the main thread because HttpComm.getData performs the network call; results
		// come back only through the handler.
		new Thread() {
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("query_month", LogParam.LOG_P_TIME);
					param.put("user_portid", LogParam.USER_PORT_ID);
					// Calls "mGetWeekly" with the month and the user's port id.
					jsonResult = HttpComm
							.getData("mGetWeekly", param);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so that every outcome, including failures, closes the loading
			// dialog.
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				try {
					// Cleared again so a reply replaces the rows rather than being appended to
					// them.
					mEntityList.clear();
					if (jsonResult != null
							&& jsonResult.getInt("errorCode") == 0) {
						JSONArray result = jsonResult.getJSONArray("result");
						if (result.length() > 0) {
							listview_nulltext.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							for (int i = 0; i < result.length(); i++) {
								JSONObject _perRow = (JSONObject) result.get(i);
								LogDao ld = new LogDao();
								// The label reads as year and week number, e.g. "2024年第10周".
								ld.setAdd_time(_perRow.getString("add_year") + "年第"
										+ _perRow.getString("add_weeks") + "周");
								ld.setAmContent(_perRow.getString("content"));
								// The weekly id is stored in the daily-id slot and passed on as
								// the "dailyid" extra.
								ld.setDailyid(_perRow.getString("weeklyid"));
								ld.setWeek_day(_perRow
										.getString("week_startday")
										+ "至"
										+ _perRow.getString("week_endday"));
								ld.setDisplay_name(_perRow
										.getString("display_name"));
								ld.setAdd_day(
										_perRow.getString("add_time"));
								mEntityList.add(ld);
							}
							// A new adapter is built on each successful load and bound to the same
							// shared list.
							l_adapter = new LogWeekAdapter(
									LogUserWeekActivity.this, mEntityList);
							listView.setAdapter(l_adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									Intent intent = new Intent();
										// Hands the tapped row to LogWView; the "flag" extra of
										// "user" marks that the screen was opened from this
										// per-user list.
										intent.putExtra("dailyid",
												mEntityList.get(arg2).getDailyid());
										intent.putExtra("time",
												mEntityList.get(arg2).getAdd_time());
										intent.putExtra("content",
												mEntityList.get(arg2).getAmContent());
										intent.putExtra("date",
												mEntityList.get(arg2).getAdd_day());
										intent.putExtra("flag", "user");

									intent.setClass(
											LogUserWeekActivity.this,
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

				} catch (JSONException e) {
					// Malformed rows or missing keys land here and hide the list.
					Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
					listview_nulltext.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.e(LogUserWeekActivity.this.getClass().getName(), "数据加载失败，请确保网络、服务正常！", e);
					listview_nulltext.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
			case 2:
				// A failed request logs the failure and shows the empty-list text instead of old rows.
				Log.e(LogUserWeekActivity.this.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
				listview_nulltext.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			default:
				// Message codes other than 1 and 2 are only logged and leave the views as they
				// were.
				Log.e(LogUserWeekActivity.this.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
				break;
			}
		}
	};

	/**
	 * Derives the display month from LOG_YEAR and LOG_MONTH; for example, 2024 and 3 give time
	 * "2024-03", LogTime 202403 and the title "2024年3月周计划".
	 */
	private void setDateTime() {
		this.mYear = LogParam.LOG_YEAR;
		this.mMonth = LogParam.LOG_MONTH;
		this.mDay = 1;
		StringBuffer sbtime = new StringBuffer();
		sbtime.append(mYear).append("-")
				.append(mMonth < 10 ? ("0" + mMonth) : mMonth);
		time = sbtime.toString();
		LogParam.LogTime = Integer.valueOf(new StringBuilder(String.valueOf(mYear))
				.append(String.valueOf(mMonth < 10 ? ("0" + mMonth): mMonth)).toString());
		tv_log_time.setText(new StringBuilder(String.valueOf(mYear)).append(
				"年").append(mMonth).append("月周计划"));
	}

	/**
	 * Records the current month as a yyyyMM int in LogParam.LogDate, e.g. 202403.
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
	 * Counts resumes, so the first onResume, which follows onCreate, does not start a second load.
	 */
	private int Flag_fir = 0;

	@Override
	protected void onResume() {
		// Clears and refreshes before any reload so stale rows are not shown when returning from
		// LogWView.
		mEntityList.clear();
		if (l_adapter != null) {
			l_adapter.notifyDataSetChanged();
		}
		if (Flag_fir != 0) {

			progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...",
					true, false);
			loadingData();
			// Rebuilds the title from the shared LOG_YEAR and LOG_MONTH, which the month buttons
			// keep current.
			tv_log_time.setText(new StringBuilder(
					new StringBuilder(String
							.valueOf(LogParam.LOG_YEAR))
							.append("年").toString())
							.append(LogParam.LOG_MONTH)
							.append("月周计划"));
		}
		Flag_fir += 1;
		// Refreshes the user name in case LogParam.userName changed while another screen was open.
		log_text_name.setText(LogParam.userName);
		super.onResume();
	}
}
