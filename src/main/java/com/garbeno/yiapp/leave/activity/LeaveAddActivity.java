/*
 * Collects a leave application form, lets the user pick two dates and an approver, and submits the
 * form to the server. Tapping submit runs getData, which reads and checks the inputs into the str_
 * fields. It then calls showDialog to open a progress dialog that the user cannot cancel, and
 * submit to send the values on a background thread. That thread stores the reply in jsonResult and
 * sends message 1 to handler, which dismisses the dialog and reports success or failure. The
 * approver id arrives through onActivityResult and has to be set before submitting for it to be
 * sent.
 */
package com.garbeno.yiapp.leave.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.leave.person.LeaveLeaderPersonActivity;
import com.garbeno.yiapp.leave.person.LeavePersonActivity;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.util.MyTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAddActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_back;
	private TextView tv_sub;
	private EditText et_sy, et_wd, et_lf, et_ft, et_zw, et_bz;
	private TextView tv_lk, tv_fh, tv_lp;
	private String str_sy = "", str_wd = "", str_lf = "", str_ft = "", str_zw = "",
			str_bz = "", str_lk = "", str_fh = "", str_lp = "";
	private Dialog progressDialog;
	/**
	 * Set only in onActivityResult, so it stays null until the user picks an approver.
	 */
	private String id;    //领导
	/**
	 * Written by the submit thread and read by handler after message 1; null means the request
	 * threw.
	 */
	private JSONObject jsonResult;
	public static List<String> fi_list = new ArrayList<String>();
	public static Map<String, String> f_map = new HashMap<String, String>();
	/**
	 * Built on the main thread while the activity is constructed, so handleMessage runs there and
	 * may touch dialogs and views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				try {
					// Success is a non-null reply with errorCode 0; a null reply or any other code
					// shows the failure dialog instead.
					if (jsonResult != null
							&& jsonResult.getInt("errorCode") == 0) {
						new AlertDialog.Builder(LeaveAddActivity.this)
								.setTitle("提示").setMessage("添加成功")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the success path closes the screen, and only after
										// the user confirms.
										finish();
									}
								}).show();
						
					} else {
						String errorcode = "添加失败";
						new AlertDialog.Builder(LeaveAddActivity.this)
								.setTitle("提示").setMessage(errorcode)
								.setPositiveButton("确定", null).show();
					}
				} catch (JSONException e) {

					// A reply without an integer errorCode ends here: the progress dialog is
					// already gone and no dialog is shown.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leaveadd);
		initView();
	}

	/**
	 * All five clickable views share this activity's onClick, which dispatches on the view id.
	 */
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_sub = (TextView) findViewById(R.id.tv_sub);
		et_sy = (EditText) findViewById(R.id.et_sy);
		et_wd = (EditText) findViewById(R.id.et_wd);
		et_lf = (EditText) findViewById(R.id.et_lf);
		et_ft = (EditText) findViewById(R.id.et_ft);
		et_zw = (EditText) findViewById(R.id.et_zw);
		et_bz = (EditText) findViewById(R.id.et_bz);
		tv_lk = (TextView) findViewById(R.id.tv_lk);
		tv_fh = (TextView) findViewById(R.id.tv_fh);
		tv_lp = (TextView) findViewById(R.id.tv_lp);
		ib_back.setOnClickListener(this);
		tv_sub.setOnClickListener(this);
		tv_lk.setOnClickListener(this);
		tv_fh.setOnClickListener(this);
		tv_lp.setOnClickListener(this);
	}

	private void getData() {
		str_sy = et_sy.getText().toString().trim();
		str_wd = et_wd.getText().toString().trim();
		str_lf = et_lf.getText().toString().trim();
		str_ft = et_ft.getText().toString().trim();
		str_zw = et_zw.getText().toString().trim();
		str_bz = et_bz.getText().toString().trim();
		str_lk = tv_lk.getText().toString().trim();
		str_fh = tv_fh.getText().toString().trim();
		if (str_sy.equals("")) {
			Toast.makeText(this, "请输入外出事由", Toast.LENGTH_SHORT).show();
		} else if (str_lk.equals("")) {
			Toast.makeText(this, "请选择离开时间", Toast.LENGTH_SHORT).show();
		} else if (str_fh.equals("")) {
			Toast.makeText(this, "请输入返回时间", Toast.LENGTH_SHORT).show();
		} else {
			showDialog();
			submit();
		}
	}

	/**
	 * The thread reads the str_ fields and id, so getData has to fill them before this runs.
	 */
	public void submit() {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					// With id still null, JSONObject.put removes the key, so approvePortID is
					// included only after an approver has been picked.
					param.put("approvePortID", id);
					param.put("reason", str_sy);
					param.put("leaveDate", str_lk);
					param.put("returnDate", str_fh);
					param.put("address", str_wd);
					param.put("tempLeader", str_ft);
					param.put("tempLeaderPostion", str_zw);
					param.put("contact", str_lf);
					param.put("memo", str_bz);
					jsonResult = HttpComm.getData("mInsertLeaveApply", param);
					Message localMessage = new Message();
					localMessage.what = 1;
					handler.sendMessage(localMessage);
				} catch (Exception localException) {
					localException.printStackTrace();
					jsonResult = null;
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_sub:
			getData();
			break;
		// The role decides the picker: the two staff roles open LeavePersonActivity, the unit-head
		// role opens LeaveLeaderPersonActivity, and any other role does nothing. Both pickers use
		// request code 1.
		case R.id.tv_lp:
			if ("单位负责同志".equals(LogParam.ROLE_NAME)
					|| "单位工作人员".equals(LogParam.ROLE_NAME)) {
				startActivityForResult(new Intent(this, LeavePersonActivity.class), 1);
			}else if("单位主要负责人".equals(LogParam.ROLE_NAME)){
				startActivityForResult(new Intent(this, LeaveLeaderPersonActivity.class), 1);
			}
			break;
		case R.id.tv_lk:
			showDialog(DATE_START);
			break;
		case R.id.tv_fh:
			showDialog(DATE_END);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 returning result code 4 carries a choice; a cancel or any other code
		// leaves id and tv_lp as they were.
		if (requestCode == 1 && resultCode == 4) {
			id = data.getStringExtra("id");
			str_lp = data.getStringExtra("name");
			tv_lp.setText(str_lp);
		}
	}

	/**
	 * Dialog ids passed to Activity.showDialog(int); onCreateDialog gives each id its own
	 * listener.
	 */
	private static final int DATE_START = 1;
	private static final int DATE_END = 2;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_START:
			dialog = new DatePickerDialog(this, onDateSetListener,
					MyTime.getCurrentYear(), MyTime.getCurrentMonth() - 1,
					MyTime.getCurrentDay());
			break;
		case DATE_END:
			dialog = new DatePickerDialog(this, onDateSetListener2,
					MyTime.getCurrentYear(), MyTime.getCurrentMonth() - 1,
					MyTime.getCurrentDay());
			break;
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's zero-based monthOfYear goes to MyTime.getDate unchanged; getData later
			// reads this text as the leave date.
			tv_lk.setText(MyTime.getDate(year, monthOfYear, dayOfMonth));
		}
	};
	DatePickerDialog.OnDateSetListener onDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Same conversion for the return date, which getData requires to be non-empty.
			tv_fh.setText(MyTime.getDate(year, monthOfYear, dayOfMonth));
		}
	};

	/**
	 * Overloads the framework showDialog(int) without parameters. It builds a new progress dialog
	 * on each submit, and because the dialog is not cancelable it stays up until handler receives
	 * message 1.
	 */
	private void showDialog() {
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("   提交中    ");
		progressDialog.show();
	}
}
