/*
 * Shows one day's log entries grouped under department and person headers, fetched from the server
 * with the "mGetDailyRights" request. The back and forward labels, the date picker and the search
 * dialog all change the request inputs (time, query_key, LogParam.LOG_F_TIME) and then call
 * loadingData. loadingData runs the request on a worker thread and posts the reply to handler,
 * which drops replies from superseded calls. For the newest reply, handler rebuilds LogDaoList as
 * header rows followed by entry rows in ascending order number. Tapping an entry row stores the
 * selection in LogParam statics and opens LogPersonalMainActivity.
 */
package com.garbeno.yiapp.log.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.person.LogPersonalMainActivity;
import com.garbeno.yiapp.log.adapter.LogKsAdapter;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.LogDao;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogsActivity extends BaseActivity
{
	
	private ListView areaCheckListView;
	private String[] areas;
	private boolean[] areaState;
	private JSONObject jsonResult;
	private JSONArray info;
	private JSONObject result;
	private LogKsAdapter mListViewAdapter;
	private Context mContext;
	private Button btn_se;
	private ProgressDialog progressDialog = null;
	private TextView listViewNullText;
	private int flag = 0;
	/**
	 * Day sent to the server as "daily_day". The worker thread reads it when it runs, not when
	 * loadingData is called.
	 */
	private String time;
	/**
	 * Set by getDate to tomorrow as a yyyyMMdd integer.
	 */
	private int datetime;
	private Thread mThread;
	private Button btn_log_st;
	private TextView tv_log_back;
	private TextView tv_log_go;
	private TextView tv_log_time;
	private TextView tv_tip;
	private String cDate;
	/**
	 * Selected day for the picker and the header label. mMonth is zero-based like Calendar.MONTH,
	 * so January is 0 and is shown as 1月.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	ListView listView;
	List<LogDao> perResult;
	/**
	 * Flat rows handed to the adapter: for each group, one header row followed by that group's
	 * entries.
	 */
	List<LogDao> LogDaoList = new ArrayList();
	List<LogDao> LogDaoTempList = new ArrayList();
	/**
	 * Order numbers taken from the reply keys, sorted ascending to fix the group order.
	 */
	List<Integer> resultList = new ArrayList();
	List<Integer> pxList = new ArrayList();
	/**
	 * "<depid>_<name>" strings in the reply's key iteration order, passed to the adapter next to
	 * LogDaoList.
	 */
	List<String> resultListTemp = new ArrayList();
	List<String> result1 = new ArrayList();
	List<String> depL = new ArrayList();
	List<Integer> resultTempList = new ArrayList();
	Map<String, Integer> mapGroup = new HashMap();
	/**
	 * Order number to "<depid>_<name>", used to build each header row's depid.
	 */
	Map<Integer, String> map = new HashMap();
	Map<String, Integer> mapTemp = new HashMap();
	/**
	 * Order number to the full reply key, used to fetch that group's JSON array.
	 */
	Map<Integer, String> map1 = new HashMap();
	private String[] mItems;
	/**
	 * Depid to the full reply key. A later key with the same depid replaces an earlier one.
	 */
	Map<String, String> depMap = new HashMap();
	int mSingleChoiceID = -1;
	/**
	 * Search text sent with each request. updateDisplay clears it; the back and forward labels
	 * keep it.
	 */
	private String query_key = "";
	String perXmlStr = "";
	private static final int DIALOG_1 = 1;
	private Button log_select;
	/**
	 * Incremented on every loadingData call; only the reply whose arg1 equals the current value is
	 * handled.
	 */
	private int loadSeq;

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		// Window features must be requested before setContentView.
		requestWindowFeature(1);
		this.mContext = this;
		setContentView(R.layout.log_s);

		this.btn_se = ((Button) findViewById(R.id.log_select));
		this.btn_se.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				final EditText editText = new EditText(LogsActivity.this);
				AlertDialog.Builder inputDialog =
				    new AlertDialog.Builder(LogsActivity.this);
				inputDialog.setTitle("输入单位或人员查询").setView(editText);
				inputDialog.setPositiveButton("确定",
				    new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            // Only the filter changes here; the date stays the same, and no
				            // progress dialog is shown for this load.
				            query_key = editText.getText().toString().trim();
				            loadingData();
				        }
				    }).setNegativeButton("取消", null).show();
			}
		});
		this.tv_log_back = ((TextView) findViewById(R.id.tv_back));
		this.tv_log_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// LOG_F_TIME holds the current day as a yyyyMMdd integer, so characters 0–4, 4–6
				// and 6–8 are year, month and day. They are rejoined with dashes so the yyyy-MM-dd
				// formatter can parse them.
				String y = String.valueOf(LogParam.LOG_F_TIME).substring(0, 4);
				String m = String.valueOf(LogParam.LOG_F_TIME).substring(4, 6);
				if (String.valueOf(LogParam.LOG_F_TIME).substring(4, 5).equals("0"))
				{
					m.replace("0", "");
				}
				String d = String.valueOf(LogParam.LOG_F_TIME).substring(6, 8);
				if (String.valueOf(LogParam.LOG_F_TIME).substring(6, 7).equals("0"))
				{
					d.replace("0", "");

				}
				StringBuilder temp = new StringBuilder().append(y + "-")
						.append(m + "-").append(d);
				String log_time = temp.toString();

				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				long dif;
				try
				{
					// Calendar.add steps back one calendar day, also across daylight-saving changes.
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(df.parse(log_time));
					calendar.add(Calendar.DATE, -1);
					dif = calendar.getTimeInMillis();
					Date date = new Date();
					date.setTime(dif);
					// Formatting with yyyy-MM-dd gives zero-padded fields. Removing the dashes
					// then yields yyyyMMdd, which is cut into year, month and day at fixed
					// offsets.
					String a = df.format(date);
					LogsActivity.this.time = a;
					String b = a.replace("-", "");
					String year = b.substring(0, 4);
					String month = b.substring(4, 6);
					String day = b.substring(6, 8);
					LogsActivity.this.mDay = Integer.parseInt(day);
					// Stored zero-based to match Calendar and DatePickerDialog.
					LogsActivity.this.mMonth = (Integer.parseInt(month) - 1);
					LogsActivity.this.mYear = Integer.parseInt(year);
					Log.i("月份", String.valueOf(LogsActivity.this.mMonth));

					LogsActivity.this.tv_log_time.setText(month + "月" + day + "日");

					// Writing the new day back lets the next back or forward press step from it.
					LogParam.LOG_F_TIME = Integer.valueOf(b.toString());
					progressDialog = ProgressDialog.show(LogsActivity.this, "请稍等...",
							"信息加载中...", true, false);
					flag = 1;
					loadingData();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

			}
		});
		this.tv_log_go = ((TextView) findViewById(R.id.tv_go));
		this.tv_log_go.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				String y = String.valueOf(LogParam.LOG_F_TIME).substring(0, 4);
				String m = String.valueOf(LogParam.LOG_F_TIME).substring(4, 6);
				if (String.valueOf(LogParam.LOG_F_TIME).substring(4, 5).equals("0"))
				{
					m.replace("0", "");
				}
				String d = String.valueOf(LogParam.LOG_F_TIME).substring(6, 8);
				if (String.valueOf(LogParam.LOG_F_TIME).substring(6, 7).equals("0"))
				{
					d.replace("0", "");

				}
				StringBuilder temp = new StringBuilder().append(y + "-")
						.append(m + "-").append(d);
				String log_time = temp.toString();

				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar;
				try
				{
					Date dd = df.parse(log_time);

					calendar = Calendar.getInstance();
					calendar.setTime(dd);
					// Calendar rolls over month and year ends: adding 1 to the 31st of a 31-day
					// month gives the 1st of the next month.
					calendar.add(Calendar.DATE, 1);

					String a = df.format(calendar.getTime());
					LogsActivity.this.time = a;
					String b = a.replace("-", "");
					String year = b.substring(0, 4);
					String month = b.substring(4, 6);
					String day = b.substring(6, 8);
					LogsActivity.this.mDay = Integer.parseInt(day);
					LogsActivity.this.mMonth = (Integer.parseInt(month) - 1);
					LogsActivity.this.mYear = Integer.parseInt(year);
					Log.i("月份", String.valueOf(LogsActivity.this.mMonth));

					LogsActivity.this.tv_log_time.setText(month + "月" + day + "日");

					LogParam.LOG_F_TIME = Integer.valueOf(b.toString());
					progressDialog = ProgressDialog.show(LogsActivity.this, "请稍等...",
							"信息加载中...", true, false);
					flag = 1;
					loadingData();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

			}
		});
		this.tv_tip = ((TextView) findViewById(R.id.tv_tip));
		this.listView = ((ListView) findViewById(R.id.log_listview));
		// The adapter starts with the empty lists. handler swaps in a new adapter once data
		// arrives.
		this.mListViewAdapter = new LogKsAdapter(this.mContext, this.LogDaoList,
				this.resultListTemp);
		this.listView.setAdapter(this.mListViewAdapter);
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Zero-padded yyyy-MM-dd for the first request.
		this.time = dateFormat.format(now);

		// Dismissed by handler when the matching reply or failure message arrives.
		this.progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...", true,
				false);

		this.tv_log_time = ((TextView) findViewById(R.id.log_listall_time));
		this.btn_log_st = ((Button) findViewById(R.id.log_selectdate));
		this.btn_log_st.setOnClickListener(new DateButtonOnClickListener());

		final Calendar c = Calendar.getInstance();
		this.mYear = c.get(Calendar.YEAR);
		this.mMonth = c.get(Calendar.MONTH);
		this.mDay = c.get(Calendar.DAY_OF_MONTH);

		// setDateTime on the next line calls loadingData again through updateDisplay. That raises
		// loadSeq, so only the second request's reply is handled.
		loadingData();
		setDateTime();
	}

	/**
	 * Resets the selection to today, then reloads and relabels through updateDisplay.
	 */
	private void setDateTime()
	{
		final Calendar c = Calendar.getInstance();
		this.mYear = c.get(Calendar.YEAR);
		this.mMonth = c.get(Calendar.MONTH);
		this.mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDisplay();
	}

	/**
	 * Can be called from any click handler. The request uses time and query_key as they are when
	 * the thread runs, and the result reaches the UI only through handler.
	 */
	public void loadingData()
	{

		// Each call starts its own thread. The reply is carried in message 1 with the call's number,
		// and only the newest call's message is handled. Message 2 means the request threw.
		final int seq = ++loadSeq;
		new Thread()
		{
			public void run()
			{
				try
				{
					JSONObject param = new JSONObject();
					param.put("daily_day", LogsActivity.this.time);
					param.put("in_depart_person", "1");
					param.put("query_key", query_key);

					// Network call made off the main thread. Any exception, including JSON
					// building, ends in message 2.
					JSONObject reply = HttpComm.getData("mGetDailyRights",
							param);

					Message localMessage = new Message();
					localMessage.what = 1;
					localMessage.obj = reply;
					localMessage.arg1 = seq;
					LogsActivity.this.handler.sendMessage(localMessage);
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
					Log.i("localException", localException.toString());
					Message localMessage = new Message();
					localMessage.what = 2;
					localMessage.arg1 = seq;
					LogsActivity.this.handler.sendMessage(localMessage);
				}
			}
		}.start();
	}

	/**
	 * Depth-first search through nested ViewGroups that returns the first DatePicker found. A null
	 * group or a tree without one gives null.
	 */
	private DatePicker findDatePicker(ViewGroup group)
	{
		if (group != null)
		{
			int j = group.getChildCount();
			for (int i = 0;; i++)
			{
				if (i >= j)
					return null;
				View child = group.getChildAt(i);
				if ((child instanceof DatePicker))
					return (DatePicker) child;
				if ((child instanceof ViewGroup))
				{
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Applies mYear/mMonth/mDay: it updates the label and LogParam year/month, clears the list,
	 * drops the search text and reloads.
	 */
	private void updateDisplay()
	{
		this.tv_log_time.setText(new StringBuilder().append(this.mMonth + 1)
				.append("月").append(this.mDay).append("日"));
		LogParam.LOG_YEAR = this.mYear;
		LogParam.LOG_MONTH = (this.mMonth + 1);
		StringBuffer sbtime = new StringBuffer();
		// Fields here are not zero-padded: month 3 and day 5 give "-3-5", unlike the yyyy-MM-dd
		// strings used elsewhere.
		sbtime.append(this.mYear).append("-").append(this.mMonth + 1).append("-")
				.append(this.mDay);

		this.time = sbtime.toString();
		this.resultList.clear();
		this.resultListTemp.clear();
		this.LogDaoList.clear();
		// Empties the visible list at once so the old day's rows are not shown while the new
		// request runs.
		this.mListViewAdapter.notifyDataSetChanged();
		this.flag = 1;
		this.query_key = "";
		loadingData();
		StringBuilder sb = new StringBuilder();
		// Pads month and day to two digits: month index 2 and day 5 append "03" and "05" after the
		// year, giving the yyyyMMdd value that the back and forward handlers parse.
		sb.append(this.mYear)
				.append(this.mMonth + 1 < 10 ? "0" + (this.mMonth + 1)
						: Integer.valueOf(this.mMonth + 1))
				.append(this.mDay < 10 ? "0" + this.mDay : Integer.valueOf(this.mDay));
		LogParam.LOG_F_TIME = Integer.valueOf(sb.toString());

		// Refreshes datetime and LogParam.LogDate from the device clock, not from the selected
		// day.
		getDate();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The Activity calls this once for id 1 and keeps the dialog. onPrepareDialog refreshes
		// its date before each later showing.
		Dialog dialog = null;
		switch (id)
		{
		case 1:
			dialog = new DatePickerDialog(this, this.mDateSetListener,
					this.mYear, this.mMonth, this.mDay);
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		// Moves the reused picker to the currently selected day each time it is shown.
		case 1:
			((DatePickerDialog) dialog).updateDate(this.mYear, this.mMonth,
					this.mDay);
		}
	}

	private static final int DATE_DIALOG_ID = 1;

	/**
	 * A picked date goes straight to updateDisplay, which relabels and reloads.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			LogsActivity.this.mYear = year;
			LogsActivity.this.mMonth = monthOfYear;
			LogsActivity.this.mDay = dayOfMonth;

			LogsActivity.this.updateDisplay();
		}
	};

	private static final int SHOW_DATAPICK = 0;

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper, and all UI
	 * updates here run there.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Drops replies from calls that a newer loadingData call has replaced.
			if (msg.arg1 != loadSeq)
				return;
			if (msg.what == 1)
			{
				try
				{
					jsonResult = (JSONObject) msg.obj;
					if (jsonResult != null)
					{
						// Codes 0 and 1 both fill the list; 1 also shows tv_tip. Code 1000 hides
						// the list. Other codes only dismiss the progress dialog.
						if (jsonResult.getInt("errorCode") == 0
								|| jsonResult.getInt("errorCode") == 1)
						{

							if (jsonResult.getInt("errorCode") == 1)
							{
								tv_tip.setVisibility(View.VISIBLE);
							}
							else
							{
								tv_tip.setVisibility(View.GONE);
							}
							Log.i("日志汇总", jsonResult.toString());
							resultList.clear();
							resultListTemp.clear();

							LogDaoList.clear();
							result = jsonResult.getJSONObject("result");
							// JSONObject key order is not defined, so display order comes from
							// sorting the order numbers below.
							Iterator it = result.keys();

							map.clear();
							map1.clear();
							int i;
							depMap.clear();
							// Keys look like "<order>_<depid>_<name>"
							while (it.hasNext())
							{
								String value = it.next().toString();
								String[] keyarr = value.split("_");
								// Key "3_12_abc" splits into ["3","12","abc"], giving map 3 →
								// "12_abc". Each order number is expected to be unique because map
								// and map1 hold one key per number.
								map.put(Integer.parseInt(keyarr[0]),
										new StringBuilder(String.valueOf(keyarr[1]))
												.append("_").append(keyarr[2])
												.toString());
								map1.put(Integer.parseInt(keyarr[0]), value);

								mapTemp.put(
										new StringBuilder(String.valueOf(keyarr[1]))
												.append("_").append(keyarr[2])
												.toString(),
										Integer.parseInt(keyarr[0]));

								result1.add(value);

								resultListTemp.add(new StringBuilder(
										String.valueOf(keyarr[1])).append("_")
										.append(keyarr[2]).toString());
								resultList.add(Integer.parseInt(keyarr[0]));

								depMap.put(keyarr[1], value);

							}
							// Ascending sort: groups with order 1, 2, 10 are shown in that numeric
							// order, not string order.
							Collections.sort(resultList);

							for (i = 0; i < resultList.size(); i++)
							{
								info = result.getJSONArray(map1.get(resultList
										.get(i)));

								// Group header row, marked by "-1" values
								LogDao ldTmp = new LogDao();
								ldTmp.setAdd_time("-1");
								ldTmp.setDailyid("-1");
								ldTmp.setPic("-1");
								// A header's depid is "-" plus "<depid>_<name>". Its px of "-1" is
								// what the click listener checks to ignore header rows.
								ldTmp.setDepid("-" + map.get(resultList.get(i)));
								ldTmp.setUpdate_time("-1");
								ldTmp.setAdd_day("-1");
								ldTmp.setAmContent("-1");
								ldTmp.setPmContent("-1");
								ldTmp.setUser_portid("-1");
								ldTmp.setPx("-1");
								ldTmp.setIs_outside("-1");
								LogDaoList.add(ldTmp);

								for (int j = 0; j < info.length(); j++)
								{
									JSONObject infoobj = info.getJSONObject(j);

									LogDao ld = new LogDao();

									ld.setAdd_time(infoobj.getString("add_time"));
									ld.setDailyid(infoobj.getString("dailyid"));
									ld.setPic(infoobj.getString("pic"));
									ld.setDepid(infoobj.getString("depid"));
									ld.setUpdate_time(infoobj.getString("update_time"));
									ld.setAdd_day(infoobj.getString("add_day"));
									ld.setPmContent(infoobj.getString("pmContent"));
									// The server field "content" is stored as the morning content.
									ld.setAmContent(infoobj.getString("content"));
									ld.setUser_portid(infoobj.getString("view_portid"));
									ld.setPx(infoobj.getString("px"));
									ld.setIs_outside(infoobj.getString("is_outside"));
									ld.setDisplay_name(infoobj.getString("display_name"));
									
									LogDaoList.add(ld);
								}

							}

							// A new adapter is built on each successful reply over the rebuilt
							// lists.
							listView = ((ListView) findViewById(R.id.log_listview));
							mListViewAdapter = new LogKsAdapter(mContext,
									LogDaoList, resultListTemp);

							listView.setAdapter(mListViewAdapter);
							listView.setVisibility(View.VISIBLE);

							listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id)
								{

									// Header rows have px "-1" and do not open anything.
									if (!LogDaoList.get(position).getPx()
											.equals("-1"))
									{
										DatabaseHelper localDatabaseHelper = new DatabaseHelper(
												LogsActivity.this.getApplication());
										SQLiteDatabase localSQLiteDatabase = localDatabaseHelper
												.getReadableDatabase();
										// Drops the first character of the entry's depid before
										// looking up the department name in the local database.
										String ksbm = LogDaoList
												.get(position).getDepid()
												.substring(1);
										String depName = localDatabaseHelper
												.queryKsnameByID(localSQLiteDatabase,
														ksbm);
										localDatabaseHelper.close();
										String name = LogDaoList.get(position)
												.getDisplay_name();
										String logDate = LogDaoList
												.get(position).getAdd_day();
										// The intent carries no extras, so the selection is passed
										// through LogParam statics.
										LogParam.SELECT_DEP = depName;
										LogParam.SELECT_NAME = name;
										LogParam.SELECT_USER_PORT_ID = LogDaoList.get(position).getUser_portid();

										Intent intent = new Intent();
										intent.setClass(LogsActivity.this,
												LogPersonalMainActivity.class);
										startActivity(intent);
									}
								};
							});
							mListViewAdapter.notifyDataSetChanged();

						}
						else if (jsonResult.getInt("errorCode") == 1000)
						{
							listView.setVisibility(View.GONE);
							tv_tip.setVisibility(View.GONE);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					tv_tip.setVisibility(View.GONE);
					LogDaoList.clear();
					resultListTemp.clear();
					mListViewAdapter.notifyDataSetChanged();
				}
				finally
				{
					// Runs on success, on failure and when jsonResult is null, so the dialog does
					// not stay open.
					progressDialog.dismiss();
				}
			}
			else if (msg.what == 2)
			{
				progressDialog.dismiss();
				tv_tip.setVisibility(View.GONE);
			}
		};
	};

	/**
	 * Uses the device clock: datetime becomes tomorrow and LogParam.LogDate becomes today, both as
	 * yyyyMMdd integers.
	 */
	public void getDate()
	{
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);

		calendar.add(Calendar.DATE, 1);
		date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		this.datetime = Integer.valueOf(formatter.format(date).replace("-", ""));
		// Dashes are removed so the formatted day parses as an integer.
		LogParam.LogDate = Integer.valueOf(formatter.format(new Date()).replace("-", ""));
	}

	/**
	 * Clears LogParam.LOG_FLAG on return, but only once the list holds rows.
	 */
	protected void onResume()
	{
		if (!this.LogDaoList.isEmpty())
		{
			if (LogParam.LOG_FLAG == 1)
			{
				LogParam.LOG_FLAG = 0;
			}
		}
		super.onResume();
	}

	/**
	 * Routes the date button through saleHandler rather than opening the dialog directly.
	 */
	class DateButtonOnClickListener implements View.OnClickListener
	{
		DateButtonOnClickListener()
		{
		}

		public void onClick(View v)
		{
			Message msg = new Message();
			// A new Message has what 0, so message 0 is sent whether or not the view matches.
			if (LogsActivity.this.btn_log_st.equals((Button) v))
				msg.what = 0;
			LogsActivity.this.saleHandler.sendMessage(msg);
		}
	}

	/**
	 * Message 0 opens the date picker dialog (id 1). Other codes are ignored.
	 */
	Handler saleHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				LogsActivity.this.showDialog(1);
				break;

			default:
				break;
			}
		}
	};
}
