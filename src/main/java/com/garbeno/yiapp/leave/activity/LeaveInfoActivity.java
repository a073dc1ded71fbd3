/*
 * Displays one leave request taken from the launching intent's extras and, when type is "0", lets
 * the viewer approve or reject it with a remark. onCreate copies the extras into fields and
 * initView binds the views, picks which panel is visible and fills the labels. Pressing approve or
 * reject opens a progress dialog, sets state to "1" or "2" and calls Submit, which sends
 * approveid, state and the remark to "mUpdateApproveState" on a worker thread. The worker stores
 * the reply in jsonResult and posts message 1, or 2 on any exception, to handler, which dismisses
 * the dialog and reports the outcome. showDialog must run before Submit because handler dismisses
 * progressDialog without checking it.
 */
package com.garbeno.yiapp.leave.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.log.common.HttpComm;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveInfoActivity extends Activity implements View.OnClickListener{

	private ImageButton back_btn;
	private Button btn_ag,btn_dg;
	private EditText et_info;
	/**
	 * Written by the worker thread in Submit and read by handler only after the worker's message
	 * arrives.
	 */
	private JSONObject jsonResult;
	private TextView tv_re,tv_na,tv_po,tv_time,tv_co,tv_am,tv_me,tv_as,tv_tl;
	 private String approveid;
	 private String depName;
	 private String userName;
	 private String userPosition;
	 private String reason;
	 private String leaveDate;
	 private String returnDate;
	 private String tempLeader;
	 private String contact;
	 private String approveStrMulti;
	 private String memo;
	 /**
	  * Set by onClick to "1" for approve or "2" for reject just before Submit starts the thread
	  * that reads it.
	  */
	 private String state;
	 private String approveStrSelf;
	 private LinearLayout ll_as,ll_btn;
	 private String type;
		private Dialog progressDialog;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_leave_info);
			Bundle bundle = getIntent().getExtras();
			approveid = bundle.getString("approveid");
			depName = bundle.getString("depName");
			userName = bundle.getString("userName");
			userPosition = bundle.getString("userPosition");
			reason = bundle.getString("reason");
			leaveDate = bundle.getString("leaveDate");
			returnDate = bundle.getString("returnDate");
			tempLeader = bundle.getString("tempLeader");
			contact = bundle.getString("contact");
			// Every doubled full-width colon is removed, so "a：：b" displays as "ab". The extra
			// must be present, because the call is made directly on the value getString returns.
			approveStrMulti = bundle.getString("approveStrMulti").replace("：：", "");
			memo = bundle.getString("memo");
			approveStrSelf = bundle.getString("approveStrSelf");
			type = bundle.getString("type");
			initView();
		}

		private void initView() {
			tv_re = (TextView) findViewById(R.id.tv_re);
			tv_na = (TextView) findViewById(R.id.tv_na);
			tv_po = (TextView) findViewById(R.id.tv_po);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_co = (TextView) findViewById(R.id.tv_co);
			tv_am = (TextView) findViewById(R.id.tv_am);
			tv_me = (TextView) findViewById(R.id.tv_me);
			tv_as = (TextView) findViewById(R.id.tv_as);
			tv_tl = (TextView) findViewById(R.id.tv_tl);
			
			et_info = (EditText) findViewById(R.id.et_info);
			ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
			ll_as = (LinearLayout) findViewById(R.id.ll_as);
			btn_ag = (Button) findViewById(R.id.btn_ag);
			btn_dg = (Button) findViewById(R.id.btn_dg);
			back_btn = (ImageButton) findViewById(R.id.back_btn);

			back_btn.setOnClickListener(this);
			btn_ag.setOnClickListener(this);
			btn_dg.setOnClickListener(this);
			// Only type "0" (the value the unchecked list sends) shows the approve/reject buttons;
			// any other value shows a read-only view with the viewer's own opinion, when there is one, in ll_as.
			if(type.equals("0")){
				ll_as.setVisibility(View.GONE);
				ll_btn.setVisibility(View.VISIBLE);
			}else {
				ll_as.setVisibility(approveStrSelf == null || approveStrSelf.equals("") ? View.GONE : View.VISIBLE);
				ll_btn.setVisibility(View.GONE);
			}
			tv_re.setText("请假事由："+reason);
			tv_na.setText("请假人："+userName);
			// With depName "X" and userPosition "Y", this label reads "部 门：X(Y)".
			tv_po.setText("部 门："+depName+"("+userPosition+")");
			tv_time.setText("请假时间："+leaveDate+"至"+returnDate);
			tv_tl.setText("临时主持工作的负责同志："+tempLeader);
			tv_co.setText("联系方式:"+contact);
			tv_me.setText(memo);
			tv_am.setText(approveStrMulti);
			tv_as.setText(approveStrSelf);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.btn_ag:
				// The dialog is created before the request starts, so progressDialog is set by the
				// time handler dismisses it.
				showDialog();
				state = "1";
				
				Submit();
				break;
			case R.id.btn_dg:
				showDialog();
				state = "2";
				Submit();
				break;
			default:
				break;
			}
		}
		
		public void Submit(){
			new Thread() {
				@Override
				public void run() {
					try {
						JSONObject param = new JSONObject();	
						param.put("approveid", approveid);
						param.put("state", state);
						// The remark is trimmed and may be empty; it is read from the field at
						// send time, on the worker thread.
						param.put("approveContent", et_info.getText().toString().trim());
						jsonResult = HttpComm.getData(
								"mUpdateApproveState", param);
						Message message = new Message();
						message.what = 1;
						// Message 1 only means the call returned; handler still inspects
						// errorCode.
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
		}
		
		/**
		 * Created while the activity is constructed on the main thread, so handleMessage runs
		 * there and may touch views and show dialogs.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				switch (msg.what) {
				case 1:
					try {
						// On errorCode 0, the confirm button of the dialog closes this screen. A
						// nonzero code shows a failure dialog and leaves the screen open so the
						// user can resubmit. When jsonResult is null, neither branch runs, and
						// only the progress dialog is removed.
						if (jsonResult != null
								&& jsonResult.getInt("errorCode") == 0) {
							
							new AlertDialog.Builder(LeaveInfoActivity.this).setTitle("提示").setMessage("审核成功")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
							
						}else if (jsonResult != null
								&& jsonResult.getInt("errorCode") != 0) {
							String errorcode = "审核失败";
							
							new AlertDialog.Builder(LeaveInfoActivity.this).setTitle("提示").setMessage(errorcode)
							.setPositiveButton("确定", null).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Sent when building the request or the network call threw.
				case 2:
					new AlertDialog.Builder(LeaveInfoActivity.this).setTitle("提示").setMessage("审核失败")
					.setPositiveButton("确定", null).show();
					break;
				}
			}
		};
		
		/**
		 * Each call builds a new dialog and overwrites progressDialog. It cannot be cancelled by
		 * the user, so only handler closes it.
		 */
		private void showDialog() {
			progressDialog = new Dialog(LeaveInfoActivity.this, R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
			msg.setText("   提交中    ");
			progressDialog.show();
		}
	
}
