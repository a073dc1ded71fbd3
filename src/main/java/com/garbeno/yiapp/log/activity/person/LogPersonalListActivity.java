/*
 * Shows one selected user's daily work-log entries for a single month in a list, loading them from
 * the server on a background thread and handing the result to a Handler on the main thread. The
 * month lives in shared static fields on LogParam: LOG_YEAR and LOG_MONTH, LOG_P_TIME as
 * "yyyy-MM", and LogTime as a yyyyMM integer. The back and forward buttons shift that month by
 * one, rewrite those fields and reload. loadingData queries with LOG_P_TIME, stores the reply in
 * jsonResult and posts message 1 or 2, and the handler dismisses the progress dialog and rebuilds
 * the list. Every resume after the first reloads, so the list follows month changes made
 * elsewhere.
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
import com.garbeno.yiapp.log.activity.LogView;
import com.garbeno.yiapp.log.adapter.LogPersonalListAdapter;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.log.entity.LogPersonalDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogPersonalListActivity extends BaseActivity {

	ListView listView;

	private ProgressDialog progressDialog = null;
	private TextView listview_nulltext;
	/**
	 * Rows on screen; the adapter is built over this same list object, so clearing it and calling
	 * notifyDataSetChanged empties the visible list before a reload.
	 */
	private List<LogPersonalDao> mEntityList = new ArrayList<LogPersonalDao>();
	private LogPersonalListAdapter mListViewAdapter;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;

	private TextView tv_log_time, tv_log_back, tv_log_go;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int datetime;
	private String time;
	private Context mContext;

	private int m_year;
	private int m_month;
	private int m_day;
	private Thread mThread;
	/**
	 * Written by the loader thread and read by the handler only after the message that thread
	 * sends.
	 */
	private JSONObject jsonResult;

	/**
	 * Counts onResume calls; 0 marks the first resume, which follows onCreate's own load and so
	 * must not load again.
	 */
	private int Flag_fir = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.log_personlist);
		getDate();
		TextView log_text_name = (TextView) findViewById(R.id.log_text_name);
		log_text_name.setText(LogParam.SELECT_NAME);
		super.onCreate(savedInstanceState);

		// Shown before every load; the handler dismisses it whatever the outcome.
		progressDialog = ProgressDialog.show(LogPersonalListActivity.this,
				"请稍等...", "信息加载中...", true, false);
		listView = (ListView) findViewById(R.id.lp_lv);
		tv_log_time = (TextView) findViewById(R.id.log_person_time);
		tv_log_back = (TextView) findViewById(R.id.log_mon_back);
		tv_log_go = (TextView) findViewById(R.id.log_mon_go);

		listview_nulltext = (TextView) findViewById(R.id.listview_nulltext);

		tv_log_back.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				// LogTime is yyyyMM, e.g. 202401 gives y "2024" and m "01"; Integer.valueOf("01")
				// is 1, so the leading zero does no harm.
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5).equals("0")) {
					m.replace("0", "");
				}

				int temp_mon = (Integer.valueOf(m) - 1);
				int temp_year = Integer.valueOf(y);

				// Stepping back from January wraps to December of the previous year, e.g. 202401
				// becomes 2023 and 12.
				if (temp_mon <= 0) {
					temp_mon = 12;
					temp_year--;
				}
				String sb_time = new StringBuilder(String.valueOf(y)).append(
						"-").toString()
						+ new StringBuilder(String.valueOf(m)).append("-")
								.toString();
				tv_log_time.setText(new StringBuilder(String
						.valueOf(String.valueOf(temp_year))).append("年")
						.toString()
						+ temp_mon + "月工作日志");
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;

				StringBuilder sb = new StringBuilder();
				StringBuilder builder = new StringBuilder();
				sb.append(temp_year).append(
						(temp_mon < 10 ? "0" + temp_mon : temp_mon)).append(
						"01");
				// Zero-padded "yyyy-MM" such as "2023-12" becomes the query month in LOG_P_TIME,
				// and its digits "202312" become the new LogTime.
				StringBuilder temp2 = builder
						.append(temp_year)
						.append("-")
						.append((temp_mon < 10) ? "0" + temp_mon : temp_mon);
				time = String.valueOf(temp2);
				String timetemp = time.replace("-", "");
				progressDialog = ProgressDialog.show(LogPersonalListActivity.this,
						"请稍等...", "信息加载中...", true, false);
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				if (mListViewAdapter != null) {
					mListViewAdapter.notifyDataSetChanged();
				}
				// The loader thread reads LOG_P_TIME, which is set just above; LogTime is only
				// updated afterwards because it is needed by the next click, not by this load.
				loadingData();
				LogParam.LogTime = Integer.valueOf(timetemp);

			}
		});

		tv_log_go.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5).equals("0")) {
					m.replace("0", "");
				}

				int temp_mon = (Integer.valueOf(m) + 1);
				int temp_year = Integer.valueOf(y);

				// Stepping forward from December wraps to January of the next year, e.g. 202412
				// becomes 2025 and 1.
				if (temp_mon >= 13) {
					temp_mon = 1;
					temp_year++;
				}
				String sb_time = new StringBuilder(String.valueOf(y)).append(
						"-").toString()
						+ new StringBuilder(String.valueOf(m)).append("-")
								.toString();
				tv_log_time.setText(new StringBuilder(String
						.valueOf(String.valueOf(temp_year))).append("年")
						.toString()
						+ temp_mon + "月工作日志");
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;

				StringBuilder sb = new StringBuilder();
				StringBuilder builder = new StringBuilder();
				String res_time = sb
						.append(temp_year)
						.append((temp_mon < 10) ? "0" + temp_mon : temp_mon)
						.append("29").toString().replace("-", "");
				StringBuilder temp2 = builder
						.append(temp_year)
						.append("-")
						.append((temp_mon < 10) ? "0" + temp_mon : temp_mon);
				time = String.valueOf(temp2);
				String timetemp = time.replace("-", "");
				progressDialog = ProgressDialog.show(LogPersonalListActivity.this,
						"请稍等...", "信息加载中...", true, false);
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				if (mListViewAdapter != null) {
					mListViewAdapter.notifyDataSetChanged();
				}
				loadingData();
				LogParam.LogTime = Integer.valueOf(timetemp);
			}
		});
		// Seeds LogTime and the title from LOG_YEAR and LOG_MONTH before the first load; the load
		// itself queries whatever LOG_P_TIME already holds, such as the value set by
		// LogPersonalMainActivity.setDate.
		setDateTime();
		mEntityList.clear();
		loadingData();
	}

	/**
	 * Sends query_month and user_portid to "mGetDaily". Any exception posts message 2, which the
	 * handler treats only by dismissing the dialog; message 1 is posted even when the reply is
	 * null.
	 */
	public void loadingData() {
		new Thread() {
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("query_month", LogParam.LOG_P_TIME);
					param.put("user_portid", LogParam.SELECT_USER_PORT_ID);
					jsonResult = HttpComm.getData("mGetDaily", param);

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

	// 每次更新时，使用handler进行处理
	private Handler handler = new Handler() {
		// Runs on the main thread, so list and view updates are allowed here. Case 1 needs a
		// non-null reply with errorCode 0; any other reply leaves the list as it was cleared.
		public void handleMessage(Message msg) {
			// 调用对话框取消     
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				try {
					if (jsonResult != null
							&& jsonResult.getInt("errorCode") == 0) {
						// 将返回的结果放至页面
						mEntityList.clear();
						JSONArray result = jsonResult.getJSONArray("result");
						System.out.println(result.toString());
						// An empty result array hides the list and shows the empty-list text
						// instead.
						if (result.length() > 0) {
							for (int i = 0; i < result.length(); i++) {
								JSONObject row = (JSONObject) result.get(i);
								LogPersonalDao ld = new LogPersonalDao();
								ld.setAdd_time(row.getString("add_day"));
								ld.setAm_content(row.getString("amContent"));
								ld.setPm_content(row.getString("pmContent"));
								ld.setContent(row.getString("content"));
								ld.setDailyid(row.getString("dailyid"));
								ld.setDisplay_name(row.getString("display_name"));
								mEntityList.add(ld);
							}

							// A new adapter is set on every load, always over the same
							// mEntityList.
							mListViewAdapter = new LogPersonalListAdapter(
									mContext, mEntityList);
							listView.setAdapter(mListViewAdapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Opens LogView for the tapped row, passing its dailyid and
									// add_day time with flag "select"; position indexes straight
									// into mEntityList.
									Intent intent = new Intent();
									intent.setClass(mContext, LogView.class);
									intent.putExtra("dailyid",
											mEntityList.get(position)
													.getDailyid());
									intent.putExtra("time", mEntityList.get(position).getAdd_time());
									intent.putExtra("flag", "select");
									startActivity(intent);
								}
							});
							listview_nulltext.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);

							mListViewAdapter.notifyDataSetChanged();
						} else {
							listview_nulltext.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException",
							e.getLocalizedMessage());
				} catch (Exception e) {
					Log.e("loguser", String.valueOf(e));
				}
				break;
			}
		}
	};

	/**
	 * For LOG_YEAR 2024 and LOG_MONTH 3, this gives time "2024-03", LogTime 202403 and the title
	 * "2024年3月工作日志", where the title month is not padded.
	 */
	private void setDateTime() {
		mYear = LogParam.LOG_YEAR;
		mMonth = LogParam.LOG_MONTH; 
		mDay = 1;
		StringBuffer sbtime = new StringBuffer();

		sbtime.append(mYear)
				.append("-")
				.append(mMonth < 10 ? ("0" + mMonth) : mMonth);
	
		time = sbtime.toString();
		LogParam.LogTime = Integer.valueOf( new StringBuilder(String.valueOf(String
				.valueOf(mYear)))
				.append(String.valueOf(mMonth < 10 ? ("0" + mMonth) : mMonth))
				.toString());
		tv_log_time.setText(new StringBuilder(String.valueOf(mYear)).append(
				"年").append(mMonth).append("月工作日志").toString());
	}

	/**
	 * Stores the current month as a yyyyMM integer in datetime and LogParam.LogDate, e.g. March
	 * 2024 gives 202403; the Calendar round trip returns the same instant.
	 */
	public void getDate() {

		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		String str = formatter.format(date);
		datetime = Integer.valueOf(str.replace("-", ""));
		LogParam.LogDate = datetime;

	}

	/**
	 * Always clears the list. From the second resume on it reloads with the shared LOG_P_TIME and
	 * redraws the title, so a month picked in the main activity's date dialog appears when this
	 * tab is shown again.
	 */
	protected void onResume() {
		// 在切换页面后，本页面的请求处理结果，请求该方法进行更新      
		mEntityList.clear();
		if (mListViewAdapter != null) {
			mListViewAdapter.notifyDataSetChanged();
		}
		if (Flag_fir != 0) {
			progressDialog = ProgressDialog.show(LogPersonalListActivity.this,
					"请稍等...", "信息加载中...", true, false);
			loadingData();
			tv_log_time.setText(new StringBuilder(String
					.valueOf(LogParam.LOG_YEAR)).append("年")
					.append(LogParam.LOG_MONTH).append("月工作日志").toString());
		}
		Flag_fir++;
		super.onResume();
	}

}
