/*
 * Shows one month's weekly summaries for a single user and lets the user step back or forward a
 * month. The selected month lives in the static LogParam fields (LogTime as a yyyyMM integer,
 * LOG_YEAR, LOG_MONTH and LOG_P_TIME as "yyyy-MM"), so the month carries over between screens.
 * Each load shows a progress dialog and starts loadingData. loadingData fetches on a background
 * thread, stores the reply in jsonResult, and posts a message. The main-thread handler then
 * dismisses the dialog and fills the list or shows the empty text. The first load in onCreate
 * queries whatever month LogParam.LOG_P_TIME already holds, because setDateTime does not assign
 * it.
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
import com.garbeno.yiapp.log.activity.LogWsView;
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

public class LogUserWeekSuActivity extends BaseActivity {
    private Context mContext;
    /**
     * Written by the background thread in loadingData and read in the handler only after message 1
     * arrives, so it always holds the latest finished request.
     */
    private Thread mThread;// 耗时操作
    private ProgressDialog progressDialog = null;
    private JSONObject jsonResult; // JSON返回
    /**
     * Backs the list adapter. It is cleared before each reload and refilled in the handler, and
     * item clicks index into it by list position.
     */
    private List<LogDao> mEntityList = new ArrayList<LogDao>();
    /** 引用adapter */
    private LogWeekAdapter l_adapter;
    ListView listView; // 列表
    private int mYear, mMonth, mDay;
    private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_DATAPICK = 0;
    private TextView tv_log_time, tv_log_back, tv_log_go, listview_nulltext;
    /**
     * The current month as a yyyyMM integer, for example 202403, set by getDate.
     */
    private int datetime;
    private String time;
    private TextView log_text_name;
    private int m_year;
    private int m_month;
    private int m_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	mContext = this;
	setContentView(R.layout.log_personlist);
	getDate();
	log_text_name = (TextView) findViewById(R.id.log_text_name);
	log_text_name.setText(LogParam.userName);
	super.onCreate(savedInstanceState);
	progressDialog = ProgressDialog.show(this, "请稍等...",
		"信息加载中...", true, false);
	listView = (ListView) findViewById(R.id.lp_lv);
	tv_log_time = (TextView) findViewById(R.id.log_person_time);
	tv_log_back = (TextView) findViewById(R.id.log_mon_back);
	tv_log_go = (TextView) findViewById(R.id.log_mon_go);
	listview_nulltext = (TextView) findViewById(R.id.listview_nulltext);
	tv_log_back.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		// LogTime is read as a yyyyMM integer. For 202401, y is "2024" and m is "01".
		String y = String.valueOf(LogParam.LogTime).substring(0, 4);
		String m = String.valueOf(LogParam.LogTime).substring(4, 6);
		// Strips the leading zero from months 01 to 09 only, so "01" becomes "1". For "10" the
		// check at index 4 sees '1' and leaves m unchanged, so its zero is not removed.
		if (String.valueOf(LogParam.LogTime).substring(4, 5).equals("0")) {
		    m = m.replace("0", "");
		}
		int temp_mon = Integer.valueOf(m) - 1;
		int temp_year = Integer.valueOf(y);
		// Wraps January back to December of the previous year. For example, 202401 gives month 0,
		// which becomes 12 and year 2023.
		if (temp_mon <= 0) {
		    temp_mon = 12;
		    temp_year = temp_year - 1;
		}
		StringBuilder s = new StringBuilder().append(
			new StringBuilder(String.valueOf(y)).append("-")
				.toString()).append(
			new StringBuilder(String.valueOf(m)).append("-")
				.toString());
		tv_log_time.setText(new StringBuilder().append(
			new StringBuilder(String.valueOf(String
				.valueOf(temp_year))).append("年").toString())
			.append(temp_mon).append("月周总结"));
		LogParam.LOG_YEAR = temp_year;
		LogParam.LOG_MONTH = temp_mon;
		StringBuilder s2 = new StringBuilder();
		StringBuilder a = new StringBuilder();
		String.valueOf(s2
			.append(temp_year)
			.append((temp_mon < 10) ? "0" + temp_mon : temp_mon)
			.append("01"));
		StringBuilder temp2 = a
			.append(temp_year)
			.append("-")
			.append((temp_mon < 10) ? "0" + temp_mon : temp_mon);
		// time is zero-padded, so month 12 of 2023 becomes "2023-12" and timetemp becomes
		// "202312".
		time = String.valueOf(temp2);
		String timetemp = time.replace("-", "");
		progressDialog = ProgressDialog.show(
			LogUserWeekSuActivity.this, "请稍等...", "信息加载中...",
			true, false);
		LogParam.LOG_P_TIME = time;
		// Clears the old rows before the request starts so the previous month is not shown while
		// the new one loads.
		mEntityList.clear();
		listView.setAdapter(null);
		loadingData();
		// The thread started just above reads LOG_P_TIME, not LogTime, so updating LogTime after
		// loadingData does not change that request.
		LogParam.LogTime = Integer.valueOf(timetemp);
	    }
	});
	tv_log_go.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		String y = String.valueOf(LogParam.LogTime).substring(0, 4);
		String m = String.valueOf(LogParam.LogTime).substring(4, 6);
		if (String.valueOf(LogParam.LogTime).substring(4, 5).equals("0")) {
		    m = m.replace("0", "");
		}
		int temp_mon = Integer.valueOf(m) + 1;
		int temp_year = Integer.valueOf(y);
		// Mirrors the back button: December rolls over to January of the next year, so 202412
		// becomes 202501.
		if (temp_mon >= 13) {
		    temp_mon = 1;
		    temp_year = temp_year + 1;
		}
		StringBuilder s = new StringBuilder().append(
			new StringBuilder(String.valueOf(y)).append("-")
				.toString()).append(
			new StringBuilder(String.valueOf(m)).append("-")
				.toString());
		tv_log_time.setText(new StringBuilder().append(
			new StringBuilder(String.valueOf(String
				.valueOf(temp_year))).append("年").toString())
			.append(temp_mon).append("月单位周总结"));
		LogParam.LOG_YEAR = temp_year;
		LogParam.LOG_MONTH = temp_mon;
		StringBuilder s2 = new StringBuilder();
		StringBuilder a = new StringBuilder();
		String.valueOf(
			s2
				.append(temp_year)
				.append((temp_mon < 10) ? "0" + temp_mon : temp_mon)
				.append("29")).replace("-", "");
		StringBuilder temp2 = a
			.append(temp_year)
			.append("-")
			.append((temp_mon < 10) ? "0" + temp_mon : temp_mon);
		time = String.valueOf(temp2);
		String timetemp = time.replace("-", "");
		progressDialog = ProgressDialog.show(
			LogUserWeekSuActivity.this, "请稍等...", "信息加载中...",
			true, false);
		LogParam.LOG_P_TIME = time;
		mEntityList.clear();
		listView.setAdapter(null);
		loadingData();
		LogParam.LogTime = Integer.valueOf(timetemp);
	    }
	});
	setDateTime();
	mEntityList.clear();
	loadingData();
    }

    public void loadingData() {
	new Thread() {
	    @Override
	    public void run() {
		Message localMessage;
		try {
		    JSONObject param = new JSONObject();
		    // The server query is keyed by the "yyyy-MM" month string and the user's port id.
		    param.put("query_month", LogParam.LOG_P_TIME);
		    param.put("user_portid", LogParam.USER_PORT_ID);
		    jsonResult = HttpComm.getData("mGetWeeklyDep", param);
		    System.out.println("单位周请求参数:" + param.toString());
		    localMessage = new Message();
		    localMessage.what = 1;
		    // The reply is handed to the main thread through the handler, because views may only
		    // be touched there.
		    handler.sendMessage(localMessage);
		} catch (Exception localException) {
		    localException.printStackTrace();
		    // Any failure, whether network or JSON building, sends message 2. That case only
		    // dismisses the dialog, and the list keeps whatever state it had.
		    localMessage = new Message();
		    localMessage.what = 2;
		    handler.sendMessage(localMessage);
		}
	    }
	}.start();
    }

    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    // Dismissed before the switch so the dialog closes on every message type, including
	    // failures.
	    progressDialog.dismiss();
	    switch (msg.what) {
	    case 1:
		try {
		    mEntityList.clear();
		    // A missing reply or a non-zero errorCode falls through to the empty-text branch, as
		    // does an empty result array.
		    if (jsonResult != null
			    && jsonResult.getInt("errorCode") == 0) {
			JSONArray result = jsonResult.getJSONArray("result");
			System.out.println("单位周总结返回字段："
				+ result.toString());
			if (result.length() > 0) {
			    listview_nulltext.setVisibility(View.GONE);
			    listView.setVisibility(View.VISIBLE);
			    for (int i = 0; i < result.length(); i++) {
				// Each row must carry every key read below. A missing key throws JSONException,
				// which empties the whole list rather than skipping that row.
				JSONObject _perRow = (JSONObject) result.get(i);
				LogDao ld = new LogDao();
				// 周号
				ld.setAdd_time(_perRow.getString("add_year")
					+ "年第"
					+ _perRow.getString("add_weeks") + "周");
				// 内容
				ld.setAmContent(_perRow.getString("content"));
				// 总结id
				ld.setDailyid(_perRow.getString("weeklyid"));
				// 起始日期
				ld.setWeek_day(_perRow
					.getString("week_startday")
					+ "至"
					+ _perRow.getString("week_endday"));
				// 姓名
				ld.setDisplay_name(_perRow.getString("display_name"));
				// 时间戳
				ld.setAdd_day(_perRow.getString("add_time"));
				mEntityList.add(ld);
			    }
			    // A fresh adapter is built on each load over the same mEntityList instance.
			    l_adapter = new LogWeekAdapter(
				    LogUserWeekSuActivity.this, mEntityList);
			    listView.setAdapter(l_adapter);
			    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				    Intent intent = new Intent();
				    // Passes the clicked row's id, week label, content and timestamp to LogWsView.
				    // The "user" flag marks the caller as this per-user screen.
				    intent.putExtra("dailyid",
					    mEntityList.get(arg2).getDailyid());
				    intent.putExtra("time", mEntityList
					    .get(arg2).getAdd_time());
				    intent.putExtra("content", mEntityList
					    .get(arg2).getAmContent());
				    intent.putExtra("date", mEntityList
					    .get(arg2).getAdd_day());
				    intent.putExtra("flag", "user");
				    intent.setClass(
					    LogUserWeekSuActivity.this,
					    LogWsView.class);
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
		} catch (JSONException localJSONException) {
		    // Resets to the empty state so a partly filled mEntityList is never displayed.
		    mEntityList.clear();
		    listView.setAdapter(null);
		    listview_nulltext.setVisibility(View.VISIBLE);
		    listView.setVisibility(View.GONE);
		    Log.e("BaseFragment - Handler handler - JSONException",
			    localJSONException.getLocalizedMessage());
		} catch (Exception e) {
		}
		break;

	    case 2:
		break;

	    default:
		Log.e(LogUserWeekSuActivity.this.getClass().getName(), "数据加载失败，请确保网络、服务正常！");

	    }
	}
    };

    private void setDateTime() {
	// Starts from the shared LOG_YEAR and LOG_MONTH and writes LogTime in yyyyMM form. For year
	// 2024 and month 3, LogTime becomes 202403 and time becomes "2024-03".
	mYear = LogParam.LOG_YEAR;
	mMonth = LogParam.LOG_MONTH;
	mDay = 1;

	StringBuffer sbtime = new StringBuffer();
	sbtime.append(mYear)
		.append("-")
		.append((mMonth < 10) ? "0" + mMonth : mMonth);
	time = sbtime.toString();
	LogParam.LogTime = Integer.valueOf(new StringBuilder(String
		.valueOf(String.valueOf(mYear))).append(
		String.valueOf((mMonth < 10) ? "0" + mMonth : mMonth))
		.toString());

	// The header shows the month without padding, for example "2024年3月单位周总结".
	tv_log_time.setText(new StringBuilder().append(mYear).append("年")
		.append(mMonth).append("月单位周总结").toString());
    }

    public void getDate() {
	Date date = new Date();
	Calendar calendar = new GregorianCalendar();
	calendar.setTime(date);
	date = calendar.getTime();
	// Formats the current date as "yyyy-MM" and drops the dash. March 2024 gives "2024-03", which
	// becomes 202403, and that value is stored in LogParam.LogDate.
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
	datetime = Integer.valueOf(formatter.format(date).replace("-", ""));
	LogParam.LogDate = datetime;
    }

    /**
     * Counts onResume calls so the first resume, which follows onCreate's own load, does not start
     * a second request.
     */
    private int Flag_fir = 0;

    @Override
    protected void onResume() {
	// Clears the list on every resume. On the first resume, the load started in onCreate refills
	// the list when its message arrives.
	mEntityList.clear();
	listView.setAdapter(null);
	// Later resumes, such as returning from LogWsView, reload the month held in LOG_P_TIME and
	// rebuild the header from LOG_YEAR and LOG_MONTH.
	if (Flag_fir != 0) {
	    progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...",
		    true, false);
	    loadingData();
	    tv_log_time.setText(new StringBuilder(String
		    .valueOf(LogParam.LOG_YEAR)).append("年")
		    .append(LogParam.LOG_MONTH).append("月单位周总结").toString());
	}
	Flag_fir++;
	// Refreshes the name on every resume, since LogParam.userName is shared state that other
	// screens may change.
	log_text_name.setText(LogParam.userName);
	super.onResume();
    }
}
