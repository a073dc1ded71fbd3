/*
 * Screen for back-filling a missed log entry (daily log, weekly plan, weekly summary or monthly
 * plan), either for the current user or, with agent rights, for a person picked from a spinner.
 * The radio group sets the status code, the server method name, the tip text and which name list
 * feeds the spinner. Spinner picks and setAdapter keep agentPortid in step with that list. Tapping
 * the date text opens a date picker that writes the chosen date into tv_lk. Submit checks the
 * content and the date, shows a progress dialog and posts agentPortid, content and the date on a
 * worker thread; the handler then reports the outcome on the main thread.
 */
package com.garbeno.yiapp.log.activity.person;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.util.MyTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPersonsReaddActivity extends BaseActivity {
	public static final int TO_SELECT_PHOTO = 3;
	
	public static final int CAMERA_RESULT = 8888;
	public static final String TAG = "xx";
	private int mYear;
	private int mMonth;
	private int mDay;

	private static final int DATE_DIALOG_ID = 1;
	private static final int DATE_START = 1;
	private static final int SHOW_DATAPICK = 0;
	private String content;
	private EditText edit;
	private JSONObject jsonResult;
	private List<String> list = new ArrayList<String>();
	private Spinner spinner;
	private ArrayAdapter<String> arr_normal_adapter;
	private ArrayAdapter<String> arr_rmp_adapter;

	private boolean textFlag = true;

	// 状态
	private String stauts;
	// 补报时间
	private TextView tv_lk;
	// mSupplyDaily
	// mSupplyWeekly
	// mSupplyWeeklyDep
	// mSupplyMonthly
	private String method = "mSupplyDaily";

	// 人员选择部分
	private LinearLayout ll_se;
	// 提示文字
	private TextView tv_tip1;
	private String tx_tip1 = "请在日历中选择需要补填的今天日志所在日期";
	private String tx_tip2 = "请在日历中选择需要补填的周计划所在周的周一日期";
	private String tx_tip3 = "请在日历中选择需要补填的周总结所在周的周一日期";
	private String tx_tip4 = "请选择月计划内容所在月的任意一天";
	// 补填日志所属人员
	private String agentPortid;
	private Dialog progressDialog;

	private Button pd;

	private LinearLayout ll_time;
	private LinearLayout ll_bom;

	private boolean isRMP = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.log_persons_readd);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setVisibility(LinearLayout.VISIBLE);

		ll_se = (LinearLayout) findViewById(R.id.ll_se);
		// With AGENT_RIGHT 0 the user can only fill in their own entries, so the person selector
		// is hidden and their own port id is used. Otherwise the first name in PERSONS_NAME_LIST
		// is the default, which must not be empty or get(0) throws.
		if (LogParam.AGENT_RIGHT == 0) {
			ll_se.setVisibility(View.GONE);
			agentPortid = LogParam.USER_PORT_ID;
		} else {
			agentPortid = LogParam.PERSONS_MAP.get(LogParam.PERSONS_NAME_LIST.get(0));
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		ImageButton itn = (ImageButton) findViewById(R.id.back_btn);
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("补充信息");
		edit = (EditText) findViewById(R.id.log_info);
		tv_lk = (TextView) findViewById(R.id.tv_lk);

		tv_lk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 显示日期对话框
				showDialog(DATE_DIALOG_ID);
			}
		});

		// 提交按钮
		TextView ls = (TextView) findViewById(R.id.logadd_submit);

		// 为按钮绑定事件监听器
		itn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		ls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edit = (EditText) findViewById(R.id.log_info);
				content = edit.getText().toString();
				// Only a truly empty text is rejected; content made of spaces passes.
				if (content == null || content.length() == 0) {
					Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
				} else if ("请点击选择补报时间".equals(tv_lk.getText().toString())) {
					
					// tv_lk still showing its placeholder text means no date has been picked yet.
					Toast.makeText(getApplicationContext(), "请选择填报时间！", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog must exist before the thread starts, because the handler
					// dismisses it when the result arrives.
					showDialog();
					submit();

				}

			}
		});

		spinner = (Spinner) findViewById(R.id.spinner);

		// Both adapters are built once over the shared LogParam lists; setAdapter only swaps which
		// one the spinner shows.
		arr_normal_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, LogParam.PERSONS_NAME_LIST);
		arr_rmp_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, LogParam.RMP_NAME_LIST);
		arr_normal_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		arr_rmp_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(arr_normal_adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// arg2 is a position in the list the spinner currently shows, so isRMP must match
				// the current adapter for this lookup to hit the right map. setAdapter keeps the
				// two in step.
				if (isRMP) {
					agentPortid = LogParam.RMP_MAP.get(LogParam.RMP_NAME_LIST.get(arg2));
				} else {
					if (LogParam.AGENT_RIGHT == 0) {
						agentPortid = LogParam.USER_PORT_ID;
					} else {
						agentPortid = LogParam.PERSONS_MAP.get(LogParam.PERSONS_NAME_LIST.get(arg2));
					}

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip1.setText(tx_tip1);
		mRg = (RadioGroup) findViewById(R.id.orderBy);
		// This default agrees with the field initialisers (method mSupplyDaily, tx_tip1), so the
		// screen works before any radio button is touched.
		stauts = "5";// 默认选择今日日志

		mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets the status code, the server method and the tip, then resets the
				// person list. This moves agentPortid back to the first entry of that list.
				if (checkedId == R.id.orderBy1) {
					stauts = "5";// 今天日志
					method = "mSupplyDaily";
					tv_tip1.setText(tx_tip1);
					setAdapter(false);

				}
				if (checkedId == R.id.orderBy3) {// 周计划
					stauts = "3";
					method = "mSupplyWeekly";
					tv_tip1.setText(tx_tip2);
					setAdapter(false);
				}
				if (checkedId == R.id.orderBy4) {
					stauts = "6";
					method = "mSupplyWeeklyDep";
					tv_tip1.setText(tx_tip3);
					// The weekly summary is the only case that can switch to the RMP list, and
					// only when RMP_RIGHT is non-zero.
					if(LogParam.RMP_RIGHT==0){
						setAdapter(false);
					}else{
						setAdapter(true);
					}
					
				}

				if (checkedId == R.id.orderBy5) {
					stauts = "4";
					method = "mSupplyMonthly";
					tv_tip1.setText(tx_tip4);
					setAdapter(false);
				}

			}
		});
	}

	public void submit() {

		// The network call runs off the main thread. Its result travels back through the
		// jsonResult field, which the handler reads after the message arrives.
		new Thread() {
			public void run() {
				try {

					// 日志内容
					JSONObject param = new JSONObject();
					param.put("agentPortid", agentPortid);
					param.put("content", content);
					param.put("add_day", tv_lk.getText().toString());

					// method picks the server call for the chosen entry type; add_day is the exact
					// text shown in tv_lk.
					jsonResult = HttpComm.getData(method, param);
					System.out.println("mSupplyDaily接口请求参数：" + param.toString());
					Message localMessage = new Message();
					// Message code 1 means a response was received; code 2 is sent from the catch
					// block when the request threw.
					localMessage.what = 1;
					handler.sendMessage(localMessage);
				} catch (Exception localException) {
					localException.printStackTrace();
					progressDialog.dismiss();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {

		// The handler is created with the activity on the main thread, so this runs there and may
		// touch views and dialogs.
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == 1) {

				try {
					// errorCode 0 means success; any other code shows the server's errorDesc. A
					// null jsonResult shows nothing beyond closing the progress dialog.
					if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
						new AlertDialog.Builder(LogPersonsReaddActivity.this).setTitle("提示").setMessage("添加成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								// Sets the shared LogParam.LOG_FLAG to 1 before the screen closes.
								LogParam.LOG_FLAG = 1;
								finish();

							}
						}).show();
					} else if (jsonResult != null && jsonResult.getInt("errorCode") != 0) {
						String errorcode = jsonResult.getString("errorDesc");
						new AlertDialog.Builder(LogPersonsReaddActivity.this).setTitle("提示").setMessage(errorcode).setPositiveButton("确定", null).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "提交失败！", Toast.LENGTH_SHORT).show();
			}

		};
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// 根据不同的ID值创建不同的对话框
		switch (id) {
		case DATE_DIALOG_ID:
			// Subtracting 1 gives the 0-based month that DatePickerDialog expects, so the picker
			// opens on today.
			dialog = new DatePickerDialog(this, onDateSetListener, MyTime.getCurrentYear(), MyTime.getCurrentMonth() - 1, MyTime.getCurrentDay());
			break;
		default:
			// Ids other than DATE_DIALOG_ID get no dialog.
			dialog = null;
			break;
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// 在该方法中我们可以对用户设置的时间信息进行处理，例如显示到界面上
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear comes 0-based from the picker and is passed unchanged to MyTime.getDate.
			// The resulting text is what submit sends as add_day, and what the submit check
			// compares with the placeholder.
			tv_lk.setText(MyTime.getDate(year, monthOfYear, dayOfMonth));
		}

	};

	private RadioGroup mRg;

	/**
	 * true shows the RMP list with the selector always visible. false shows the normal list, with
	 * visibility and the default person chosen by AGENT_RIGHT, as in onCreate. Either way
	 * agentPortid is reset to the first entry so that it matches spinner position 0.
	 */
	private void setAdapter(boolean isTrue) {
		if (isTrue) {
			spinner.setAdapter(arr_rmp_adapter);
			agentPortid = LogParam.RMP_MAP.get(LogParam.RMP_NAME_LIST.get(0));
			ll_se.setVisibility(View.VISIBLE);
			isRMP = true;
		} else {
			spinner.setAdapter(arr_normal_adapter);
			isRMP = false;
			if (LogParam.AGENT_RIGHT == 0) {
				ll_se.setVisibility(View.GONE);
				agentPortid = LogParam.USER_PORT_ID;
			} else {
				ll_se.setVisibility(View.VISIBLE);
				agentPortid = LogParam.PERSONS_MAP.get(LogParam.PERSONS_NAME_LIST.get(0));
			}
		}
	}

	private String getTime() {
		Date now = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(now);
		// Formats the current date as yyyy-MM-dd, shifted one day ahead only when stauts equals
		// "51".
		if (stauts.equals("51")) {
			calendar.add(Calendar.DATE, 1);// 重点是这里设置了加一天
		}
		now = calendar.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String time = dateFormat.format(now);
		return time;
	}

	private void showDialog() {
		// A new dialog is built for each submit. Making it non-cancelable keeps the user on the
		// waiting screen until the handler dismisses it.
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("   提交中    ");
		progressDialog.show();

	}

}
