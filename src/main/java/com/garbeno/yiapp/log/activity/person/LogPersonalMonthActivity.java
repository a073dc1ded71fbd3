/*
 * Lists the monthly plan entries of the person chosen in LogParam for one month, and lets the user
 * step back or forward a month at a time. The month being viewed is kept in static LogParam
 * fields: LogTime is a yyyyMM integer, LOG_P_TIME is "yyyy-MM", and LOG_YEAR and LOG_MONTH hold
 * its parts. The click handlers read these fields and rewrite them. loadingData fetches entries on
 * a worker thread into jsonResult, then posts a message whose code the handler uses to rebuild the
 * list on the UI thread. onCreate seeds the month and loads once, and onResume reloads on every
 * later return.
 */
package com.garbeno.yiapp.log.activity.person;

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

public class LogPersonalMonthActivity extends BaseActivity {
	// 声明进度条
	private ProgressDialog progressDialog = null;
	/**
	 * Backing list handed to the adapter; it is cleared before each reload so the visible rows
	 * empty while data is fetched.
	 */
	private List<LogDao> mEntityList = new ArrayList<LogDao>();
	private TextView tv_log_back;
	private TextView tv_log_go;
	private Context mContext;
	ListView listView;
	private TextView tv_log_time;
	private static final int SHOW_DATAPICK = 0;

	private static final int DATE_DIALOG_ID = 1;

	private int datetime;
	/**
	 * Counts onResume calls; zero marks the first resume after onCreate, which has already started
	 * a load.
	 */
	private int Flag_fir = 0;
	private int mYear;
	private int mMonth;
	private int mDay;
	private String time;
	
	private int m_year;
	private int m_month;
	private int m_day;

	private Thread mThread;

	/**
	 * Written by the worker thread in loadingData and read by the handler only after the success
	 * message arrives.
	 */
	private JSONObject jsonResult;

	/**
	 * Stays null until the first non-empty result, hence the null checks before
	 * notifyDataSetChanged.
	 */
	private LogMonthAdapter l_adapter;

	private TextView listview_nulltext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mContext = this;
		setContentView(R.layout.log_personlist);
		
		// 标题栏名称
		getDate();
		TextView log_text_name = (TextView)findViewById(R.id.log_text_name);
		log_text_name.setText(LogParam.SELECT_NAME);	
		
		super.onCreate(savedInstanceState);

		progressDialog = ProgressDialog.show(LogPersonalMonthActivity.this,
				"请稍等...", "信息加载中...", true, false);
		listView = (ListView) findViewById(R.id.lp_lv);
		tv_log_time = (TextView) findViewById(R.id.log_person_time);// 设置月显示
		tv_log_back = (TextView) findViewById(R.id.log_mon_back);// 设置向后查看
		tv_log_go = (TextView) findViewById(R.id.log_mon_go);// 设置向前查看
		listview_nulltext = (TextView) findViewById(R.id.listview_nulltext);
		
		tv_log_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 获取当前查看的年月
				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);
				if (String.valueOf(LogParam.LogTime).substring(4, 5).equals("0")) {
					m.replace("0", ""); 
				}
				// 计算上个月的月份
				int temp_mon = Integer.valueOf(m) - 1;
				int temp_year = Integer.valueOf(y);
				// 如果本月月份小于0或者等于0
				if (temp_mon <= 0) {
					// 实际显示系统月份变为12月
					temp_mon = 12;
					temp_year = temp_year - 1;// 实际显示年份变为上一年
				}
				StringBuilder s;

				StringBuilder a;
				s = new StringBuilder().append(new StringBuilder(String
						.valueOf(y))
						.append("-").toString()).append(
								new StringBuilder(String.valueOf(m)).append("-")
										.toString());

				tv_log_time.setText(new StringBuilder().append(new StringBuilder(String
						.valueOf(temp_year)).append("年").toString()).append(temp_mon)
						.append("月月计划"));
				
				// Published so onResume can rebuild the title for this month after returning from
				// a detail screen.
				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;
		
					s = new StringBuilder();
				
					a = new StringBuilder();
					// The month is zero-padded, so 2023 and 3 give a time of "2023-03" and a
					// timetemp of "202303".
					s.append(temp_year)
						.append((temp_mon < 10) ? "0" + temp_mon : temp_mon)
					    .append("01");
					a.append(temp_year)
						.append("-").append(temp_mon < 10 ? "0" + temp_mon : temp_mon);
					time = String.valueOf(a);
					
				// 接口查询日志参数，去除掉line “-”
				String timetemp = time.replace("-", "");

				// 重新刷新加载数据
				progressDialog = ProgressDialog.show(
						LogPersonalMonthActivity.this, "请稍等...", "信息加载中...",
						true, false);
				// Must be set before loadingData, because the worker thread reads it as the
				// query_month parameter.
				LogParam.LOG_P_TIME = time; 
				mEntityList.clear();
				if (l_adapter != null) {
					l_adapter.notifyDataSetChanged();
				}
				loadingData();

				// Updated last, so the next click steps from the month just loaded.
				LogParam.LogTime = Integer.valueOf(timetemp);

			}
		});

		// ========查看下个月的日志
		tv_log_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String y = String.valueOf(LogParam.LogTime).substring(0, 4);
				String m = String.valueOf(LogParam.LogTime).substring(4, 6);

				if (String.valueOf(LogParam.LogTime).substring(4, 5).equals("0")) {
					m.replace("0", "");
				}
				int temp_mon = Integer.valueOf(m) + 1;
				int temp_year = Integer.valueOf(y);

				// Stepping forward from December wraps to January of the next year, e.g. 202412
				// becomes 2025 and 1.
				if (temp_mon >= 13) {
					temp_mon = 1;
					temp_year = temp_year + 1;
				}
				StringBuilder s;
				StringBuilder a;

				s = new StringBuilder().append(new StringBuilder(String
						.valueOf(y))
						.append("-").toString()).append(
								new StringBuilder(String.valueOf(m)).append("-")
										.toString());

				tv_log_time.setText(new StringBuilder().append(new StringBuilder(String
						.valueOf(temp_year)).append("年").toString()).append(temp_mon)
						.append("月月计划"));

				LogParam.LOG_YEAR = temp_year;
				LogParam.LOG_MONTH = temp_mon;

					s = new StringBuilder();
					
					a = new StringBuilder();
					
					String.valueOf(
							s.append(temp_year)
								.append((temp_mon < 10) ? "0" + temp_mon
										: temp_mon).append("29"))
							.replace("-", "");
					a.append(temp_year)
						.append("-")
						.append(temp_mon < 10 ? "0" + temp_mon : temp_mon);
				time = String.valueOf(a);

				String timetemp = time.replace("-", "");

				// 重新刷新加载数据
				progressDialog = ProgressDialog.show(
						LogPersonalMonthActivity.this, "请稍等...", "信息加载中...",
						true, false);
				// As in the back handler, the query month is stored before the fetch starts and
				// LogTime afterwards.
				LogParam.LOG_P_TIME = time;
				mEntityList.clear();
				if (l_adapter != null) {
					l_adapter.notifyDataSetChanged();
				}
				loadingData();
				LogParam.LogTime = Integer.valueOf(timetemp);

			}
		});

		// Needs tv_log_time to be bound already, since it writes the title. It also sets LogTime,
		// which the arrow handlers parse.
		setDateTime();// 初始化月的时间
		mEntityList.clear();
		loadingData();

	}

	/**
	 * 加载员工个人月日志信息
	 */
	public void loadingData() {

		// Keeps the HTTP call off the UI thread. Message 1 means the call returned, and message 2
		// means it threw; in both cases the handler does the UI work.
		new Thread() {
			@Override
			public void run() {

				try {
					JSONObject param = new JSONObject();
					param.put("query_month", LogParam.LOG_P_TIME);
					param.put("user_portid", LogParam.SELECT_USER_PORT_ID);
					jsonResult = HttpComm.getData("mGetMonthly", param);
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
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog most recently shown, since each reload replaces progressDialog
			// with a new one.
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				try {

					// Cleared again here so that a result arriving after another reload does not
					// append duplicate rows.
					mEntityList.clear();
					// A null result or a non-zero errorCode counts as failure and shows the alert
					// instead of touching the list.
					if (jsonResult != null
							&& jsonResult.getInt("errorCode") == 0) {
						JSONArray result = jsonResult.getJSONArray("result"); // 获取
																				// 日志
						if (result.length() > 0) {
							for (int i = 0; i < result.length(); i++) {
								JSONObject _perRow = (JSONObject) result.get(i);

								// 创建list对象
								LogDao ld = new LogDao();

								ld.setAmContent(_perRow.getString("content"));
								ld.setDailyid(_perRow.getString("monthlyid"));
								// Builds the row date from year and month, e.g. "2024" and "3"
								// give "2024年3月".
								ld.setAdd_day(_perRow.getString("add_year")
										+ "年"
										+ _perRow.getString("add_month") + "月");
								ld.setDisplay_name(_perRow
										.getString("display_name"));

								mEntityList.add(ld);
							}
							// A fresh adapter is built over the same list on each successful load.
							l_adapter = new LogMonthAdapter(
									LogPersonalMonthActivity.this, mEntityList);
							listView.setAdapter(l_adapter);

							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Intent intent = new Intent();
									// arg2 is the clicked position in mEntityList. The entry's
									// monthlyid is passed under the key "dailyid", with flag
									// "select" given to LogMView.
									intent.putExtra("dailyid", mEntityList.get(
											arg2).getDailyid());
									intent.putExtra("time", mEntityList.get(
											arg2).getAdd_day());
									intent.putExtra("content", mEntityList.get(
											arg2).getAmContent());
									intent.putExtra("flag", "select");

									intent.setClass(
											LogPersonalMonthActivity.this,
											LogMView.class);

									startActivity(intent);
								}
							});
							// A non-empty result shows the list; an empty one shows the empty-text
							// view instead.
							listview_nulltext.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);

						}else{
							listview_nulltext.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					} else {
						new AlertDialog.Builder(
								LogPersonalMonthActivity.this)
								.setMessage("信息详情加载失败，请确保网络、服务正常！")
								.show();
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException",
							e.getLocalizedMessage());
					} catch (Exception e) {
				}
				break;
			case 2:
				new AlertDialog.Builder(LogPersonalMonthActivity.this)
						.setMessage("信息详情加载失败，请确保网络、服务正常！").show();
				break;
			// loadingData only sends 1 or 2, so this branch is reached only by some other sender.
			default:
				Toast.makeText(LogPersonalMonthActivity.this, "数据加载失败，请确保网络、服务正常！", Toast.LENGTH_LONG)
						.show();
				Log.e(LogPersonalMonthActivity.this.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
			}
		}
	};

	/**
	 * Seeds the view from LOG_YEAR and LOG_MONTH, e.g. 2024 and 3 give time "2024-03", LogTime
	 * 202403 and the title "2024年3月月计划".
	 */
	private void setDateTime() {
		mYear = LogParam.LOG_YEAR;
		mMonth = LogParam.LOG_MONTH;
		mDay = 1;
		 
		StringBuffer sbtime = new StringBuffer();
			sbtime.append(mYear).append("-")
					.append((mMonth < 10) ? "0" + mMonth : mMonth);
			time = sbtime.toString();
		
		LogParam.LogTime = Integer.valueOf(
				new StringBuilder(String.valueOf(mYear))
						.append(String
								.valueOf((mMonth < 10) ? "0" + mMonth : mMonth))
						.toString());

			tv_log_time.setText(new StringBuilder(String.valueOf(mYear)).append(
					"年").append(mMonth).append("月月计划").toString());			
	}
	/*
	 * 得到当前年月，存入 LogParam.LogDate
	 */
	public void getDate() {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		date = calendar.getTime();

		// Formats the current date and strips the dash, so "2024-03" becomes the integer 202403.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		datetime = Integer.valueOf(formatter.format(date).replace("-", ""));
		LogParam.LogDate = datetime;
	}
	 
	@Override
	protected void onResume() {
		// ========返回时更新列表
		
		mEntityList.clear();
		if (l_adapter != null) {
			l_adapter.notifyDataSetChanged();
		}
		// Skipped on the first resume to avoid a second fetch right after onCreate. Later resumes
		// reload the month held in LogParam.LOG_P_TIME.
		if (Flag_fir != 0) {
			progressDialog = ProgressDialog.show(LogPersonalMonthActivity.this,
					"请稍等...", "信息加载中...", true, false);
			loadingData();

			tv_log_time.setText(new StringBuilder().append(
					String.valueOf(LogParam.LOG_YEAR)).append("年")
					.append(LogParam.LOG_MONTH).append("月月计划").toString());
		}
		Flag_fir++;
		super.onResume();
	}

}
