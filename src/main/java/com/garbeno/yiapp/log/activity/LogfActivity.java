/*
 * Shows one day's work logs grouped by department, fetched from the mGetDailyRights service, and
 * lets the user step the day, pick a date, change the query type, search by key and filter by
 * group. loadingData sends the request on a worker thread and passes the JSON reply to handler on
 * the main thread. handler rebuilds the shared lists and maps, fills groupNameL from the local
 * database and sets a fresh LogTabWidgetAdadter. selectGroup and selectGroupAll later rebuild the
 * list from the same stored result without a new request. The chosen day is kept in time for the
 * request and in LogParam.LOG_F_TIME as a yyyyMMdd number that the step buttons read back.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.person.LogPersonalMainActivity;
import com.garbeno.yiapp.log.adapter.LogTabWidgetAdadter;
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
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each list row is a LogDao. A department header is a LogDao whose fields are "-1" and whose depid
 * is "-" plus the department label. Item clicks use px "-1" to tell headers from log rows.
 */
public class LogfActivity extends BaseActivity {
	String soapMethod;
	private static final int DIALOG_1 = 1;
	private static final int SHOW_DATAPICK = 0;
	ListView listView;
	private TextView listViewNullText;
	private TextView tv_tip;

	// 日历
	private LinearLayout mLoadLayout;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Tomorrow as a yyyyMMdd integer, written by getDate.
	 */
	private int datetime;
	private static final int DATE_DIALOG_ID = 1;
	private int GroupIdTemp;
	private LogTabWidgetAdadter mListViewAdapter;

	// 返回
	private TextView tv_log_back;
	// 前进
	private TextView tv_log_go;
	private TextView tv_log_time;
	private Button btn_log_st;
	// 选择分口
	private Button log_select;

	/**
	 * Day sent as daily_day. onCreate and the step buttons write it zero-padded as yyyy-MM-dd;
	 * updateDisplay writes it unpadded as yyyy-M-d.
	 */
	private String time;
	private ProgressDialog progressDialog = null;
	/**
	 * Set to 1 after a reload so the next group dialog clears its old choice; picking an item in
	 * that dialog sets it back to 0.
	 */
	private int flag = 0;
	/**
	 * Set by the step buttons so that each later reply has the group shown on log_select applied
	 * to it again.
	 */
	private Boolean isSelectDate = false;

	/**
	 * Full list shown for "全部": a header row followed by that department's logs, for each
	 * department in order.
	 */
	List<LogDao> LogDaoList = new ArrayList<LogDao>();
	/**
	 * Filtered list built by selectGroup for one group.
	 */
	List<LogDao> LogDaoTempList = new ArrayList<LogDao>();
	/**
	 * Order numbers from the first part of each result key, sorted ascending; they fix the
	 * department order.
	 */
	List<Integer> resultList = new ArrayList<Integer>();
	List<Integer> pxList = new ArrayList<Integer>();
	/**
	 * Department labels in key iteration order, handed to every adapter.
	 */
	List<String> resultListTemp = new ArrayList<String>();
	List<String> result1 = new ArrayList<String>();
	List<String> groupNameL = new ArrayList<String>();
	List<Integer> groupIDLTemp = new ArrayList<Integer>();
	List<Integer> groupIDL = new ArrayList<Integer>();
	List<String> depL = new ArrayList<String>();
	/**
	 * Department ids of the chosen group; selectGroup reorders it in place.
	 */
	List<Integer> resultTempList = new ArrayList<Integer>();
	/**
	 * Group name to group id, filled from the local database for types other than "3".
	 */
	Map<String, Integer> mapGroup = new HashMap<String, Integer>();
	/**
	 * Order number to department label, e.g. 3 to "105".
	 */
	Map<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Department id to order number; only filled when query_type is not "3".
	 */
	Map<Integer, Integer> mapTemp = new HashMap<Integer, Integer>();
	/**
	 * Order number to the full result key, used to fetch that department's JSON array.
	 */
	Map<Integer, String> map1 = new HashMap<Integer, String>();
	/**
	 * First label part to the full result key, used by selectGroup.
	 */
	Map<String, String> depMap = new HashMap<String, String>();
	/**
	 * Department label to its group id, taken from the dep_groupID of the rows.
	 */
	Map<String, Integer> gdMap = new HashMap<String, Integer>();

	/**
	 * Result object of the last reply with data; selectGroup and selectGroupAll read it again.
	 */
	private JSONObject result;
	private JSONArray info;
	private Thread mThread;
	private Context mContext;
	private String cDate;

	// 选择框被选中的项
	int mSingleChoiceID = -1;
	private String[] areas;
	private boolean[] areaState;
	private ListView areaCheckListView;
	/**
	 * Snapshot of groupNameL taken when the group dialog is built; the confirm button indexes into
	 * it.
	 */
	private String[] mItems;

	// 查询
	private Button log_search;
	private String query_key = "";
	// 分类查询
	private Button log_type;
	/**
	 * Query type sent to the server: "2", "1" or "3", chosen as dialog index 0, 1 or 2. "3"
	 * changes the key layout and request fields and turns off group filtering.
	 */
	private String query_type = "2";
	private int queryTypeIndex = 0;

	private int Flag_fir = 0;

	/**
	 * Written by the worker thread in loadingData and read by handler after message 1 arrives.
	 */
	private JSONObject jsonResult; // 保存返回值
	String perXmlStr = "";
	List<LogDao> perResult;

	/**
	 * Runs on the main thread. what 1 means a reply arrived, and jsonResult may be null; what 2
	 * means the request threw. Both paths dismiss progressDialog, which onCreate creates before
	 * the first load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				try {
					if (jsonResult != null) {
						System.out.println("mGetDailyRights返回数据："
								+ jsonResult.toString());

						// errorCode 0 and 1 both carry data; 1 also shows tv_tip. 1000 hides both
						// tip and list. Any other code leaves the views as they are, and the
						// finally block still dismisses the spinner.
						if (jsonResult.getInt("errorCode") == 0
								|| jsonResult.getInt("errorCode") == 1) {
							if (jsonResult.getInt("errorCode") == 1) {
								tv_tip.setVisibility(View.VISIBLE);

							} else {
								tv_tip.setVisibility(View.GONE);
							}
							listView.setVisibility(View.VISIBLE);
							// Clearing before parsing makes each reply replace the earlier data
							// instead of appending to it.
							resultList.clear();
							resultListTemp.clear();
							LogDaoList.clear();
							result = jsonResult.getJSONObject("result");
							@SuppressWarnings("rawtypes")
							Iterator iter = result.keys();
							map.clear();
							map1.clear();
							depMap.clear();
							mapTemp.clear();
							// Example with type other than "3": key "3_105" gives map 3→"105",
							// map1 3→"3_105", mapTemp 105→3 and depMap "105"→"3_105". Type "3"
							// keys need three parts: "2_17_9" gives the label "17_9" and the
							// depMap key "17". A non-numeric part throws NumberFormatException,
							// which the JSONException catch does not handle.
							while (iter.hasNext()) {

								if (query_type.equals("3")) {
									String key = iter.next().toString();
									String[] keyarr = key.split("_");
									map.put(Integer.parseInt(keyarr[0]),
											keyarr[1] + "_" + keyarr[2]);
									map1.put(Integer.parseInt(keyarr[0]), key);
									result1.add(key);
									resultListTemp.add(keyarr[1] + "_"
											+ keyarr[2]);
									resultList.add(Integer
											.parseInt(keyarr[0]));
									depMap.put(keyarr[1], key);
								} else {

									String key = iter.next().toString();
									String[] keyarr = key.split("_");
									map.put(Integer.parseInt(keyarr[0]),
											keyarr[1]);
									map1.put(Integer.parseInt(keyarr[0]), key);
									mapTemp.put(Integer.parseInt(keyarr[1]),
											Integer.parseInt(keyarr[0]));
									result1.add(key);
									resultListTemp.add(keyarr[1]);
									resultList.add(Integer
											.parseInt(keyarr[0]));
									depMap.put(keyarr[1], key);
								}
							}
							// Sorting the order numbers, not the key iteration order, decides the
							// order of departments on screen.
							Collections.sort(resultList);
							groupIDLTemp.clear();
							groupIDL.clear();
							groupNameL.clear();
							gdMap.clear();
							// The header is added before the rows so list positions match
							// LogDaoList indexes. A missing field makes getString throw, which
							// stops the rebuild with the lists only partly filled.
							for (int i = 0; i < resultList.size(); i++) {
								info = result.getJSONArray(map1.get(resultList
										.get(i)));
								LogDao ldTmp = new LogDao();
								ldTmp.setAdd_time("-1");
								ldTmp.setDailyid("-1");
								ldTmp.setDepid("-"
										+ map.get(resultList.get(i)));
								ldTmp.setUpdate_time("-1");
								ldTmp.setAdd_day("-1");
								ldTmp.setAmContent("-1");
								ldTmp.setPmContent("-1");
								ldTmp.setUser_portid("-1");
								ldTmp.setIs_outside("-1");
								ldTmp.setPx("-1");
								LogDaoList.add(ldTmp);
								for (int j = 0; j < info.length(); j++) {
									JSONObject infoobj = info.getJSONObject(j);
									LogDao ld = new LogDao();
									ld.setAdd_time(infoobj
											.getString("add_time"));
									ld.setDailyid(infoobj.getString("dailyid"));
									ld.setDepid(infoobj.getString("depid"));
									ld.setUpdate_time(infoobj
											.getString("update_time"));
									ld.setAdd_day(infoobj.getString("add_day"));
									ld.setAmContent(infoobj
											.getString("content"));
									ld.setUser_portid(infoobj
											.getString("view_portid"));
									ld.setPx(infoobj.getString("px"));
									ld.setIs_outside(infoobj
											.getString("is_outside"));
									ld.setDisplay_name(infoobj
											.getString("display_name"));
									if (!"3".equals(query_type)) {
										// GroupIdTemp is not reset per department. gdMap gets the
										// dep_groupID of the last row read, and a department with
										// an empty array gets no gdMap entry.
										GroupIdTemp = Integer.parseInt(infoobj
												.getString("dep_groupID"));
										groupIDLTemp.add(GroupIdTemp);
									}
									LogDaoList.add(ld);
								}
								if (!"3".equals(query_type) && info.length() > 0) {
									gdMap.put(map.get(resultList.get(i)),
											GroupIdTemp);
								}
							}

							if (!"3".equals(query_type)) {
								// Keeps each group id once, in the order first seen.
								for (Integer i : groupIDLTemp) {
									if (!groupIDL.contains(i)) {
										groupIDL.add(i);
									}
								}
								// Index 0 of groupNameL is "全部", so dialog item i (i > 0) is
								// groupIDL.get(i - 1). If two groups have the same name, mapGroup
								// keeps the last id.
								DatabaseHelper databaseHelper = new DatabaseHelper(
										getApplication());
								SQLiteDatabase database = databaseHelper
										.getReadableDatabase();
								mapGroup.clear();
								String groupNameTemp;
								groupNameL.add("全部");
								for (int j = 0; j < groupIDL.size(); j++) {

									groupNameTemp = databaseHelper
											.queryGroupNameByGroupID(database,
													groupIDL.get(j));
									groupNameL.add(groupNameTemp);
									mapGroup.put(groupNameTemp, groupIDL.get(j));
								}
								database.close();
							}

							// A new adapter is set on each reply instead of updating the old one.
							listView = (ListView) findViewById(R.id.log_listview);
							mListViewAdapter = new LogTabWidgetAdadter(
									mContext, LogDaoList, resultListTemp,
									query_type);
							listView.setAdapter(mListViewAdapter);
							// position indexes LogDaoList, the same list the adapter shows. The
							// selection is passed to LogPersonalMainActivity through LogParam
							// static fields, because the Intent carries no extras.
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// For type "3" the row's depid loses its first character
									// before queryKsnameByID. Other types pass depid unchanged to
									// queryDeptNameByID.
									if (query_type.equals("3")) {
										if (!LogDaoList.get(position).getPx()
												.equals("-1")) {
											DatabaseHelper databaseHelper = new DatabaseHelper(
													getApplication());
											SQLiteDatabase database = databaseHelper
													.getReadableDatabase();
											String ksbm = LogDaoList
													.get(position).getDepid()
													.substring(1);
											String depName = databaseHelper
													.queryKsnameByID(database,
															ksbm);
											database.close();
											String name = LogDaoList.get(
													position).getDisplay_name();
											@SuppressWarnings("unused")
											String day = LogDaoList.get(
													position).getAdd_day();
											LogParam.SELECT_DEP = depName;
											LogParam.SELECT_NAME = name;
											LogParam.SELECT_USER_PORT_ID = LogDaoList
													.get(position)
													.getUser_portid();
											Intent intent = new Intent();
											intent.setClass(LogfActivity.this,
													LogPersonalMainActivity.class);
											startActivity(intent);
										}
									} else {
										if (!LogDaoList.get(position).getPx()
												.equals("-1")) {
											DatabaseHelper databaseHelper = new DatabaseHelper(
													getApplication());
											SQLiteDatabase database = databaseHelper
													.getReadableDatabase();
											String dep = databaseHelper
													.queryDeptNameByID(
															database,
															LogDaoList.get(
																	position)
																	.getDepid());
											database.close();
											String name = LogDaoList.get(
													position).getDisplay_name();
											LogParam.SELECT_NAME = name;
											LogParam.SELECT_DEP = dep;
											Intent intent = new Intent();
											intent.setClass(LogfActivity.this,
													LogPersonalMainActivity.class);
											LogParam.SELECT_USER_PORT_ID = LogDaoList
													.get(position)
													.getUser_portid();
											startActivity(intent);
										}
									}
								}

							});
							mListViewAdapter.notifyDataSetChanged();

							String temp_groupName = log_select.getText()
									.toString();

							// After a date step, the old group filter is applied again to the
							// fresh data. "全部" and the placeholder "选择分口" both mean that no filter
							// is applied. A group with no logs that day leaves the list empty.
							if (isSelectDate) {
								if (!temp_groupName.equals("全部")
										&& !temp_groupName.equals("选择分口")) {
									// A group name missing from the new mapGroup becomes -1. No
									// gdMap value equals -1, so selectGroup then shows an empty
									// list.
									int groupID = mapGroup.containsKey(temp_groupName) ? mapGroup.get(temp_groupName) : -1;
									resultTempList.clear();
									Iterator<Entry<String, Integer>> iterator = gdMap
											.entrySet().iterator();
									@SuppressWarnings("rawtypes")
									Entry mapentry;
									while (iterator.hasNext()) {
										mapentry = (Entry) iterator.next();
										// Values are compared as ints. Keys are department labels
										// parsed to int ids, which is what selectGroup expects.
										if (Integer.parseInt(String
												.valueOf(mapentry.getValue())) == groupID) {
											resultTempList.add(Integer
													.parseInt(mapentry.getKey()
															+ ""));
										}
									}
									selectGroup();
								}
							}

						} else if (jsonResult.getInt("errorCode") == 1000) {
							tv_tip.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
						}

					}

				} catch (JSONException e) {

					// A malformed reply hides the tip and leaves the list from the previous data;
					// the finally block still closes the spinner.
					e.printStackTrace();
					tv_tip.setVisibility(View.GONE);
				} finally {
					progressDialog.dismiss();
				}
			} else if (msg.what == 2) {

				// A failed request keeps the previous list on screen.
				progressDialog.dismiss();
				tv_tip.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Wires the controls and starts two loads: one for today here, and one from setDateTime
	 * through updateDisplay. updateDisplay also seeds LogParam.LOG_F_TIME, which the step buttons
	 * read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.log_f);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		// An empty adapter is set at once so the list has one before the first reply.
		listView = (ListView) findViewById(R.id.log_listview);
		mListViewAdapter = new LogTabWidgetAdadter(mContext, LogDaoList,
				resultListTemp, query_type);
		listView.setAdapter(mListViewAdapter);

		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		time = dateFormat.format(now);


		// The spinner cannot be cancelled (last argument false), so onKeyDown dismisses it on the
		// back key.
		progressDialog = ProgressDialog.show(LogfActivity.this, "请稍等...",
				"信息加载中...", true, false);

		tv_log_time = (TextView) findViewById(R.id.log_listall_time);
		log_select = (Button) findViewById(R.id.log_select);

		log_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type "3" replies carry no group ids and do not rebuild groupNameL, so the group
				// dialog is blocked for that type.
				if ("3".equals(query_type)) {
					Toast.makeText(mContext, "暂无分口选择", Toast.LENGTH_SHORT)
							.show();
				} else {
					CreatDialog(DIALOG_1);
				}
			}
		});

		log_search = (Button) findViewById(R.id.log_search);
		log_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText editText = new EditText(LogfActivity.this);
				AlertDialog.Builder inputDialog = new AlertDialog.Builder(
						LogfActivity.this);
				inputDialog.setTitle("输入单位或人员查询").setView(editText);
				inputDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// query_key stays in effect for every later load, including date
								// steps and type changes, until it is replaced. Blank input sends
								// "".
								query_key = editText.getText().toString().trim();
								// Resetting the label makes handler skip reapplying the old group
								// filter.
								log_select.setText("选择分口");
								loadingData();
							}
						}).setNegativeButton("取消", null).show();
			}

		});
		log_type = (Button) findViewById(R.id.log_type);
		log_type.setText("全部");
		log_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LogfActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("请选择分类");
				// Single-element arrays let the listeners hold the choice. It is committed only on
				// 确定, so 取消 keeps the old type.
				final int[] chosenIndex = { queryTypeIndex };
				final String[] chosenType = { query_type };
				final   String[] typeItems   =   {"全部","分管部门","科室内部"};   
				builder.setSingleChoiceItems(typeItems, queryTypeIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chosenIndex[0] = which;

								if (chosenIndex[0] == 0) {
									chosenType[0] = "2";
								} else if (chosenIndex[0] == 1) {
									chosenType[0] = "1";
								} else if (chosenIndex[0] == 2) {
									chosenType[0] = "3";
								}
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								queryTypeIndex = chosenIndex[0];
								query_type = chosenType[0];
								if (query_type.equals("1")) {
									log_type.setText("分管部门");
								} else if (query_type.equals("2")) {
									log_type.setText("全部");
								} else if (query_type.equals("3")) {
									log_type.setText("科室内部");
								}
								// Each load gets a new spinner, which handler dismisses.
								progressDialog = ProgressDialog.show(
										LogfActivity.this, "请稍等...", "信息加载中...",
										true, false);
								loadingData();
							}

						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			}
		});
		// 返回
		tv_log_back = (TextView) findViewById(R.id.tv_back);
		tv_log_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LOG_F_TIME is an eight-digit yyyyMMdd number. It is cut into year, month and day
				// substrings and rejoined as yyyy-MM-dd for parsing.
				String y = String.valueOf(LogParam.LOG_F_TIME).substring(0, 4);
				String m = String.valueOf(LogParam.LOG_F_TIME).substring(4, 6);
				if (String.valueOf(LogParam.LOG_F_TIME).substring(4, 5)
						.equals("0")) {
					m.replace("0", "");
				}
				String d = String.valueOf(LogParam.LOG_F_TIME).substring(6, 8);
				if (String.valueOf(LogParam.LOG_F_TIME).substring(6, 7)
						.equals("0")) {
					d.replace("0", "");
				}
				String log_time = y + "-" + m + "-" + d;
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try {

					Date dd;
					long dif;
					// Calendar.add steps back one calendar day, whatever the day length.
					Calendar calendar = Calendar.getInstance();
					// If parsing fails, the ParseException is only printed; nothing changes and no
					// load starts.
					calendar.setTime(df.parse(log_time));
					calendar.add(Calendar.DATE, -1);
					dif = calendar.getTimeInMillis();
					dd = new Date();
					dd.setTime(dif);
					// The new day is written back zero-padded. mMonth takes the 0-based month so
					// the date picker opens on this day.
					String dateText = df.format(dd);
					time = dateText;
					String datetemp = dateText.replace("-", "");
					String year = datetemp.substring(0, 4);
					String month = datetemp.substring(4, 6);
					String day = datetemp.substring(6, 8);
					mDay = Integer.parseInt(day);
					mMonth = Integer.parseInt(month) - 1;
					mYear = Integer.parseInt(year);
					Log.i("月份", String.valueOf(mMonth));
					// Here the label is zero-padded as MM月dd日; updateDisplay writes it without
					// padding.
					tv_log_time.setText(new StringBuilder().append(month + "月")
							.append(day + "日"));
					// Storing the day back makes the next step start from it.
					LogParam.LOG_F_TIME = Integer.valueOf(datetemp.toString());
					progressDialog = ProgressDialog.show(LogfActivity.this,
							"请稍等...", "信息加载中...", true, false);
					isSelectDate = true;
					flag = 1;
					loadingData();

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		// 前进
		tv_log_go = (TextView) findViewById(R.id.tv_go);
		tv_log_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the back button, adding one day. Calendar.add rolls over into the next
				// month and year.
				String y = String.valueOf(LogParam.LOG_F_TIME).substring(0, 4);
				String m = String.valueOf(LogParam.LOG_F_TIME).substring(4, 6);
				if (String.valueOf(LogParam.LOG_F_TIME).substring(4, 5)
						.equals("0")) {
					m.replace("0", "");
				}
				String d = String.valueOf(LogParam.LOG_F_TIME).substring(6, 8);
				if (String.valueOf(LogParam.LOG_F_TIME).substring(6, 7)
						.equals("0")) {
					d.replace("0", "");
				}
				String log_time = y + "-" + m + "-" + d;
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				try {
					Date dd = df.parse(log_time);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dd);
					calendar.add(Calendar.DATE, 1);
					String dateText = df.format(calendar.getTime());
					time = dateText;
					String datetemp = dateText.replace("-", "");
					String year = datetemp.substring(0, 4);
					String month = datetemp.substring(4, 6);
					String day = datetemp.substring(6, 8);
					mDay = Integer.parseInt(day);
					mMonth = Integer.parseInt(month) - 1;
					mYear = Integer.parseInt(year);
					Log.i("月份", String.valueOf(mMonth));
					tv_log_time.setText(new StringBuilder().append(month + "月")
							.append(day + "日"));
					LogParam.LOG_F_TIME = Integer.valueOf(datetemp.toString());
					progressDialog = ProgressDialog.show(LogfActivity.this,
							"请稍等...", "信息加载中...", true, false);
					flag = 1;
					isSelectDate = true;
					loadingData();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		// 日历设置
		btn_log_st = (Button) findViewById(R.id.log_selectdate);
		btn_log_st.setOnClickListener(new DateButtonOnClickListener());

		// These values are overwritten by setDateTime right after.
		final Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		log_select.setText("选择分口");
		loadingData();
		setDateTime();

	}

	/**
	 * Resets the day to today. LOG_MONTH briefly holds the 0-based month until updateDisplay
	 * replaces it with the 1-based value.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		LogParam.LOG_YEAR = mYear;
		LogParam.LOG_MONTH = mMonth;
		updateDisplay();
	}

	/**
	 * 二级单位、分口、人员 获取日志列表信息
	 */
	public void loadingData() {
		// Each call starts a new thread, and earlier requests are not cancelled. jsonResult holds
		// whichever reply was written last before handler reads it.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					// Type "3" sends in_depart_person "1" and no query_type; other types send "0"
					// plus query_type.
					if (query_type.equals("3")) {
						param.put("daily_day", time);
						param.put("in_depart_person", "1");
						param.put("query_key", query_key);
					} else {
						param.put("daily_day", time);
						param.put("in_depart_person", "0");
						param.put("query_key", query_key);
						param.put("query_type", query_type);
					}

					// jsonResult is set before the message is sent, so handler sees this reply.
					jsonResult = HttpComm.getData("mGetDailyRights", param);
					Log.i("mGetDailyRights---请求参数", param.toString());
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception localException) {
					localException.printStackTrace();
					Log.i("localException", localException.toString());
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 获取日历对象
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Clears the list at once so old rows disappear before the reply arrives. It also resets the
	 * group label, so no filter is reapplied. Example: month index 2 and day 7 give a time ending
	 * in "-3-7".
	 */
	private void updateDisplay() {
		tv_log_time.setText(new StringBuilder()
				.append((mMonth + 1) + "月")
				.append(mDay+"日" ));

		// 开始设置时间
		StringBuffer sbtime = new StringBuffer();
		sbtime.append(mYear).append("-").append((mMonth + 1)).append("-")
				.append(mDay);
		time = sbtime.toString();
		// 清空后再去加载新数据
		resultList.clear();
		resultListTemp.clear();
		LogDaoList.clear();
		mListViewAdapter.notifyDataSetChanged();
		log_select.setText("选择分口");
		flag = 1;
		if (Flag_fir != 0) {
			progressDialog = ProgressDialog.show(LogfActivity.this, "请稍等...",
					"信息加载中...", true, false);
		}
		loadingData();

		// Pads month and day to two digits: month index 2 becomes "03" and day 7 becomes "07", so
		// LOG_F_TIME always has eight digits for the step buttons.
		StringBuilder sb = new StringBuilder();
		sb.append(mYear)
				.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append(mDay < 10 ? "0" + mDay : mDay);
		LogParam.LOG_YEAR = mYear;
		LogParam.LOG_MONTH = mMonth + 1;
		LogParam.LOG_F_TIME = Integer.valueOf(sb.toString());

		getDate();

	}

	class DateButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			// msg.what defaults to 0, which equals SHOW_DATAPICK, so the picker opens even without
			// the equals match.
			if (btn_log_st.equals(v)) {
				msg.what = SHOW_DATAPICK;
			}
			saleHandler.sendMessage(msg);
		}
	}

	/**
	 * Opens the date picker through the Activity's managed dialogs, which creates it once and
	 * reuses it.
	 */
	Handler saleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * monthOfYear is 0-based and stored unchanged; updateDisplay adds 1 for the label and the
	 * request. isSelectDate is not set here.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Only DATE_DIALOG_ID gives a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Moves the reused date picker to the current mYear, mMonth and mDay before each showing.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	/**
	 * LogDate is one less than tomorrow's yyyyMMdd number. For example, a formatted value ending
	 * in 15 gives one ending in 14.
	 */
	public void getDate() {

		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		datetime = Integer.valueOf(formatter.format(date).replace("-", ""));

		LogParam.LogDate = datetime - 1;
	}

	/**
	 * Builds a new dialog from groupNameL as it stood after the last reply.
	 */
	public void CreatDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_1:
			// After a reload the group list may differ, so no item is preselected.
			if (flag == 1) {
				mSingleChoiceID = -1;
			}
			mItems = groupNameL.toArray(new String[groupNameL.size()]);
			builder.setTitle("选择分口");
			builder.setSingleChoiceItems(mItems, mSingleChoiceID,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mSingleChoiceID = whichButton;
							flag = 0;
						}
					});
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Confirming without picking an item changes nothing.
							if (mSingleChoiceID != -1) {
								resultTempList.clear();
								String groupN = mItems[mSingleChoiceID];
								log_select.setText(groupN);
								if (!groupN.equals("全部")) {
									// Every name after "全部" was put into mapGroup in the same loop
									// that added it to groupNameL.
									int groupID = mapGroup.get(groupN);
									Set<Entry<String, Integer>> set = gdMap
											.entrySet();
									Iterator<Entry<String, Integer>> iterator = set
											.iterator();
									@SuppressWarnings("rawtypes")
									Entry mapentry;
									while (iterator.hasNext()) {
										mapentry = (Entry) iterator.next();
										if (Integer.parseInt(String
												.valueOf(mapentry.getValue())) == groupID) {
											resultTempList.add(Integer
													.parseInt(mapentry.getKey()
															+ ""));
										}
									}
									
									selectGroup();
									Log.i("部门id", resultTempList.toString());
								} else {
									selectGroupAll();
								}
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});
			break;
		}
		builder.create().show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes the loading spinner, then super handles the key.
			progressDialog.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Restores server order through mapTemp. Example: ids [105, 42] with mapTemp 105→3 and 42→1
	 * give pxList [1, 3], then resultTempList [42, 105] via map. A JSONException skips only that
	 * department's remaining rows.
	 */
	public void selectGroup() {

		LogDaoTempList.clear();
		pxList.clear();
		for (int i = 0; i < resultTempList.size(); i++) {
			pxList.add(mapTemp.get(resultTempList.get(i)));
		}
		Collections.sort(pxList);
		resultTempList.clear();
		for (int i = 0; i < pxList.size(); i++) {
			resultTempList.add(Integer.parseInt(map.get(pxList.get(i))));
		}

		for (int i = 0; i < resultTempList.size(); i++) {
			try {
				info = result.getJSONArray(depMap.get(resultTempList.get(i)
						+ ""));
				LogDao ldTmp = new LogDao();
				ldTmp.setAdd_time("-1");
				ldTmp.setDailyid("-1");
				ldTmp.setDepid("-" + resultTempList.get(i));
				ldTmp.setUpdate_time("-1");
				ldTmp.setAdd_day("-1");
				ldTmp.setAmContent("-1");
				ldTmp.setPmContent("-1");
				ldTmp.setUser_portid("-1");
				ldTmp.setPx("-1");
				ldTmp.setIs_outside("-1");
				LogDaoTempList.add(ldTmp);
				for (int j = 0; j < info.length(); j++) {
					JSONObject infoobj = info.getJSONObject(j);
					LogDao ld = new LogDao();
					ld.setAdd_time(infoobj.getString("add_time"));
					ld.setDailyid(infoobj.getString("dailyid"));
					ld.setDepid(infoobj.getString("depid"));
					ld.setUpdate_time(infoobj.getString("update_time"));
					ld.setAdd_day(infoobj.getString("add_day"));
					ld.setPmContent(infoobj.getString("pmContent"));
					ld.setAmContent(infoobj.getString("content"));
					ld.setUser_portid(infoobj.getString("view_portid"));
					ld.setPx(infoobj.getString("px"));
					ld.setIs_outside(infoobj.getString("is_outside"));
					ld.setDisplay_name(infoobj.getString("display_name"));
					LogDaoTempList.add(ld);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// The adapter still gets the full resultListTemp label list together with the filtered
		// rows.
		listView = (ListView) findViewById(R.id.log_listview);
		mListViewAdapter = new LogTabWidgetAdadter(mContext, LogDaoTempList,
				resultListTemp, query_type);
		listView.setAdapter(mListViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes LogDaoTempList here, not LogDaoList.
				if (!LogDaoTempList.get(position).getPx().equals("-1")) {
					DatabaseHelper databaseHelper = new DatabaseHelper(
							getApplication());
					SQLiteDatabase database = databaseHelper
							.getReadableDatabase();
					String dep = databaseHelper.queryDeptNameByID(database,
							LogDaoTempList.get(position).getDepid());
					database.close();
					String name = LogDaoTempList.get(position)
							.getDisplay_name();
					LogParam.SELECT_NAME = name;
					LogParam.SELECT_DEP = dep;
					Intent intent = new Intent();
					intent.setClass(LogfActivity.this,
							LogPersonalMainActivity.class);
					LogParam.SELECT_USER_PORT_ID = LogDaoTempList.get(position)
							.getUser_portid();
					startActivity(intent);
				}
			}

		});
		mListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the full list from the stored result in resultList order. Any exception stops the
	 * loop and shows a toast, and the list then shows the rows built so far.
	 */
	public void selectGroupAll() {
		try {

			LogDaoList.clear();
			for (int i = 0; i < resultList.size(); i++) {
				info = result.getJSONArray(map1.get(resultList.get(i)));
				LogDao ldTmp = new LogDao();
				ldTmp.setAdd_time("-1");
				ldTmp.setDailyid("-1");
				ldTmp.setDepid("-" + map.get(resultList.get(i)));
				ldTmp.setUpdate_time("-1");
				ldTmp.setAdd_day("-1");
				ldTmp.setAmContent("-1");
				ldTmp.setPmContent("-1");
				ldTmp.setUser_portid("-1");
				ldTmp.setPx("-1");
				ldTmp.setIs_outside("-1");
				LogDaoList.add(ldTmp);
				for (int j = 0; j < info.length(); j++) {
					JSONObject infoobj = info.getJSONObject(j);
					LogDao ld = new LogDao();
					ld.setAdd_time(infoobj.getString("add_time"));
					ld.setDailyid(infoobj.getString("dailyid"));
					ld.setDepid(infoobj.getString("depid"));
					ld.setUpdate_time(infoobj.getString("update_time"));
					ld.setAdd_day(infoobj.getString("add_day"));
					ld.setPmContent(infoobj.getString("pmContent"));
					ld.setAmContent(infoobj.getString("content"));
					ld.setUser_portid(infoobj.getString("view_portid"));
					ld.setPx(infoobj.getString("px"));
					ld.setIs_outside(infoobj.getString("is_outside"));
					ld.setDisplay_name(infoobj.getString("display_name"));
					LogDaoList.add(ld);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "数据加载不完整", Toast.LENGTH_SHORT).show();
		}
		listView = (ListView) findViewById(R.id.log_listview);
		mListViewAdapter = new LogTabWidgetAdadter(mContext, LogDaoList,
				resultListTemp, query_type);
		listView.setAdapter(mListViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!LogDaoList.get(position).getPx().equals("-1")) {
					DatabaseHelper databaseHelper = new DatabaseHelper(
							getApplication());
					SQLiteDatabase database = databaseHelper
							.getReadableDatabase();
					String dep = databaseHelper.queryDeptNameByID(database,
							LogDaoList.get(position).getDepid());
					database.close();
					String name = LogDaoList.get(position).getDisplay_name();
					LogParam.SELECT_NAME = name;
					LogParam.SELECT_DEP = dep;
					Intent intent = new Intent();
					intent.setClass(LogfActivity.this,
							LogPersonalMainActivity.class);
					LogParam.SELECT_USER_PORT_ID = LogDaoList.get(position)
							.getUser_portid();
					startActivity(intent);
				}
			}
		});
		mListViewAdapter.notifyDataSetChanged();

	}

}
