/*
 * Shows one user's monthly plans for a selected month, loaded from a server, with back and forward
 * controls that step the month. The selected month lives in static LogParam fields: LogTime as a
 * yyyyMM integer, LOG_YEAR and LOG_MONTH as numbers, and LOG_P_TIME as the "yyyy-MM" string sent
 * in the query. setDateTime seeds the label and LogTime from LOG_YEAR and LOG_MONTH, and the arrow
 * handlers rewrite all four fields. loadingData fetches on a background thread, stores the reply
 * in jsonResult and signals the handler, which dismisses progressDialog and rebuilds the list, so
 * every load must first show that dialog.
 */
package com.garbeno.yiapp.log.activity.user;

import android.app.AlertDialog;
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
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.activity.LogMView;
import com.garbeno.yiapp.log.adapter.LogMonthAdapter;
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

public class LogUserMonthActivity extends BaseActivity {
	private LogMonthAdapter l_adapter;
	private Context mContext;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private int m_year, m_month, m_day;
	private TextView tv_log_time, tv_log_back, tv_log_go,log_text_name;
	ListView listView;
	private int datetime;
	private ProgressDialog progressDialog = null;
	// 日志实体List
	private List<LogDao> mEntityList = new ArrayList<LogDao>();

	private int mYear;
	private int mMonth;
	private int mDay;

	private String time;

	private Thread mThread;
	/**
	 * Counts onResume calls, so the first resume, which follows onCreate's own load, does not
	 * fetch a second time.
	 */
	private int Flag_fir = 0;
	private TextView listview_nulltext;
	private JSONObject jsonResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.log_personlist);
		getDate();
		log_text_name = (TextView) findViewById(R.id.log_text_name);
		log_text_name.setText(LogParam.userName);
		super.onCreate(savedInstanceState);
		// Shown before the first load because the handler dismisses progressDialog on every
		// message it receives.
		progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...",
				true, false);

		listView = (ListView) findViewById(R.id.lp_lv);
		tv_log_time = (TextView) findViewById(R.id.log_person_time);
		tv_log_back = (TextView) findViewById(R.id.log_mon_back);
		tv_log_go = (TextView) findViewById(R.id.log_mon_go);

		listview_nulltext = (TextView) findViewById(R.id.listview_nulltext);

		tv_log_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Splits LogTime's digits into year and month; for 202401, y is "2024" and m is
				// "01", the zero is stripped to "1", and the month becomes 0, which wraps to 12 of
				// 2023.
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5)
						.equals("0")) {
					m = m.replace("0", "");
				}
				int temp_mon = Integer.valueOf(m) - 1;
				int temp_year = Integer.valueOf(y);
				if (temp_mon <= 0) {
					temp_mon = 12;
					temp_year = temp_year - 1;
				}
				String temp = y + "-" + m + "-";
				tv_log_time.setText(String.valueOf(temp_year) + "年" + temp_mon
						+ "月月计划");
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;
				StringBuilder s = new StringBuilder();
				StringBuilder a = new StringBuilder();
				s.append(temp_year)
						.append(""
								+ (temp_mon < 10 ? "0" + temp_mon : temp_mon)
										+ "01");
				a.append(temp_year)
						.append("-"
								+ (temp_mon < 10 ? ("0" + temp_mon) : temp_mon))
						.toString();
				time = a.toString();
				String timetemp = time.replace("-", "");
				progressDialog = ProgressDialog.show(LogUserMonthActivity.this,
						"请稍等...", "信息加载中...", true, false);
				// Written before loadingData, because the background thread reads LOG_P_TIME as
				// the month to query.
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				loadingData();
				// Stores the new month as yyyyMM, e.g. "2023-12" becomes 202312, so the next arrow
				// press starts from it.
				LogParam.LogTime = Integer.valueOf(timetemp).intValue();

			}
		});
		tv_log_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same digit split as the back button; from 202412, month 13 wraps to 1 and the
				// year becomes 2025, giving "2025-01" and a LogTime of 202501.
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5)
						.equals("0")) {
					m = m.replace("0", "");
				}
				int temp_mon = Integer.valueOf(m) + 1;
				int temp_year = Integer.valueOf(y);
				if (temp_mon >= 13) {
					temp_mon = 1;
					temp_year = temp_year + 1;
				}
				String temp = y + "-" + m + "-";
				tv_log_time.setText(String.valueOf(temp_year) + "年" + temp_mon
						+ "月月计划");
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;
				StringBuilder s = new StringBuilder();
				StringBuilder a = new StringBuilder();
				String timetemp = s
						.append(temp_year)
						.append(""
								+ (temp_mon < 10 ? "0" + temp_mon : temp_mon)
										+ "29").toString();
				timetemp = timetemp.replace("-", "");
				a.append(temp_year)
						.append("-"
								+ (temp_mon < 10 ? ("0" + temp_mon) : temp_mon))
						.toString();
				time = a.toString();

				timetemp = time.replace("-", "");
				progressDialog = ProgressDialog.show(LogUserMonthActivity.this,
						"请稍等...", "信息加载中...", true, false);
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				loadingData();
				LogParam.LogTime = Integer.valueOf(timetemp).intValue();
			}
		});
		setDateTime();
		mEntityList.clear();
		loadingData();
	}

	/**
	 * Refreshes any existing adapter so a list the caller just cleared shows empty while the
	 * request runs. The thread sends what=1 once getData returns, even if jsonResult is null, and
	 * what=2 if any exception is thrown.
	 */
	public void loadingData() {
		if (l_adapter != null) l_adapter.notifyDataSetChanged();
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					// Request body keys are the month as "yyyy-MM" and the user's port id from
					// LogParam.
					param.put("query_month",LogParam.LOG_P_TIME);
					param.put("user_portid",LogParam.USER_PORT_ID);
					jsonResult = HttpComm
							.getData("mGetMonthly",param);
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
	 * Runs on the UI thread, where views may be touched; jsonResult, written by the worker thread
	 * before the message is sent, is read here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:// 成功
				try {
					// Cleared again here because onResume and the arrow handlers may start
					// overlapping loads; only the latest reply's rows stay.
					mEntityList.clear();
					if (l_adapter != null) l_adapter.notifyDataSetChanged();
					// An errorCode of 0 counts as success; a null reply or any other code shows
					// the failure alert instead.
					if (jsonResult != null && jsonResult.getInt("errorCode")==0) {
						JSONArray result =jsonResult.getJSONArray("result");
						if(result.length()>0){
							for (int i = 0; i < result.length(); i++) {
								// Each row becomes a LogDao; the server's monthlyid goes into the
								// dailyid slot, and add_day becomes a label such as "2024年3月".
								JSONObject _perRow = (JSONObject) result.get(i);
								LogDao ld = new LogDao();
								ld.setAmContent(_perRow.getString("content"));
								ld.setDailyid(_perRow.getString("monthlyid"));
								ld.setAdd_day(_perRow.getString("add_year")+"年"+_perRow.getString("add_month")+"月");
								ld.setDisplay_name(_perRow.getString("display_name"));
								mEntityList.add(ld);
							}
							// A fresh adapter and click listener are built on every non-empty
							// load, both bound to the same mEntityList.
							l_adapter = new LogMonthAdapter(LogUserMonthActivity.this, mEntityList);
							listView.setAdapter(l_adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Intent intent = new Intent();
									// Passes the tapped row's id, month label and content to
									// LogMView, indexed by list position arg2, with flag "user".
									intent.putExtra("dailyid", mEntityList.get(arg2)
											.getDailyid());
									intent.putExtra("time", mEntityList.get(arg2).getAdd_day());
									intent.putExtra("content", mEntityList.get(arg2)
											.getAmContent());
									intent.putExtra("flag", "user");
									intent.setClass(LogUserMonthActivity.this,
											LogMView.class);
									startActivity(intent);
								}
							});
							listview_nulltext.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}else{
							// An empty result array hides the list and shows the placeholder text
							// instead.
							listview_nulltext.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							
						}
						
					} else {
						new AlertDialog.Builder(LogUserMonthActivity.this).setMessage("信息详情加载失败，请确保网络、服务正常！").show();						
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException",e.getLocalizedMessage());
					new AlertDialog.Builder(LogUserMonthActivity.this).setMessage("信息详情加载失败，请确保网络、服务正常！").show();
				}catch(Exception e){
					new AlertDialog.Builder(LogUserMonthActivity.this).setMessage("信息详情加载失败，请确保网络、服务正常！").show();
				}
				break;
			case 2:
				new AlertDialog.Builder(LogUserMonthActivity.this).setMessage(
						"信息详情加载失败，请确保网络、服务正常！").show();
				break;
			// loadingData sends only what values 1 and 2, so this branch handles any other code
			// with a toast and a log entry.
			default:
				Toast.makeText(
						LogUserMonthActivity.this,
						"数据加载失败，请确保网络、服务正常！", Toast.LENGTH_LONG)
						.show();
				Log.e(LogUserMonthActivity.this.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
				break;
			}
		}
	};

	/**
	 * Builds the month from LOG_YEAR and LOG_MONTH with the day fixed at 1; for 2024 and 3 it sets
	 * time to "2024-03", LogTime to 202403 and the label to "2024年3月月计划".
	 */
	private void setDateTime() {
		mYear = LogParam.LOG_YEAR;
		mMonth = LogParam.LOG_MONTH;
		mDay = 1;
		StringBuffer sbtime = new StringBuffer();
		sbtime.append(mYear)
				.append("-"
						+ (mMonth < 10 ? ("0" + mMonth)
								: mMonth));
		time = sbtime.toString();
		LogParam.LogTime = Integer
				.valueOf(String.valueOf(mYear)
						+ String.valueOf(mMonth < 10 ? ("0" + mMonth)
								: mMonth));
		tv_log_time.setText(mYear + "年" + mMonth + "月月计划");
	}

	/**
	 * Records the current month as yyyyMM in LogParam.LogDate, e.g. May 2024 gives 202405.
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

	@Override
	protected void onResume() {
		// The list is cleared on every resume, but the first resume skips the reload and leaves
		// the list to the load onCreate started.
		mEntityList.clear();
		if (Flag_fir == 0) {
		} else {
			// Later resumes, such as returning from LogMView, refetch the month held in LOG_P_TIME
			// and redraw the label from LOG_YEAR and LOG_MONTH.
			progressDialog = ProgressDialog.show(LogUserMonthActivity.this,
					"请稍等...", "信息加载中...", true, false);
			loadingData();
			tv_log_time.setText(LogParam.LOG_YEAR + "年" + LogParam.LOG_MONTH
					+ "月月计划");
		}
		Flag_fir++;
		log_text_name.setText(LogParam.userName);
		super.onResume();
	}

}
