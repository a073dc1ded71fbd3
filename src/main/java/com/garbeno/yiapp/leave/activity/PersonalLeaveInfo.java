/*
 * Shows the current user's own leave application from the intent extras and lets them cancel it.
 * onCreate copies the extras and initView fills the labels and wires the back and cancel controls.
 * Tapping tv_cancle opens a progress dialog, then cancleApply sends id as "applyid" to
 * "mCancelLeave" on a worker thread. The reply goes through jsonResult to handler on the main
 * thread, which dismisses the dialog and picks a message by errorCode. Unlike the approval screen,
 * this one stays open after a successful cancel.
 */
package com.garbeno.yiapp.leave.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.log.common.HttpComm;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalLeaveInfo extends Activity {

	private ImageButton back_btn;
	private JSONObject jsonResult;
	private TextView tv_re,tv_na,tv_po,tv_time,tv_co,tv_yj,tv_me,tv_as,tv_tl,tv_cancle;
	 private String depName;
	 private String userPosition;
	 private String tempLeader;
	 private String reason;
	 private String userName;
	 private String leaveDate;
	 private String returnDate;
	 private String contact;
	 private String memo;
	 private String approveStrMulti;
	 private String id;
	 
	private Dialog progressDialog;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_leave_info);
		Bundle bundle = getIntent().getExtras();
		depName = bundle.getString("depName");
		userPosition = bundle.getString("userPosition");
		tempLeader = bundle.getString("tempLeader");
		reason = bundle.getString("reason");
		userName = bundle.getString("userName");
		leaveDate = bundle.getString("leaveDate");
		returnDate = bundle.getString("returnDate");
		contact = bundle.getString("contact");
		memo = bundle.getString("memo");
		// As in the approval screen, doubled full-width colons are stripped, and this extra must
		// be present.
		approveStrMulti = bundle.getString("approveStrMulti").replace("：：", "");
		// Sent to the server as "applyid" when cancelling.
		id = bundle.getString("id");
		
		initView();
	}

	private void initView() {
		tv_re = (TextView) findViewById(R.id.tv_re);
		tv_na = (TextView) findViewById(R.id.tv_na);
		tv_po = (TextView) findViewById(R.id.tv_po);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_co = (TextView) findViewById(R.id.tv_co);
		tv_tl = (TextView) findViewById(R.id.tv_tl);
		tv_po = (TextView) findViewById(R.id.tv_po);
		tv_me = (TextView) findViewById(R.id.tv_me);
		tv_as = (TextView) findViewById(R.id.tv_as);
		tv_yj = (TextView) findViewById(R.id.tv_yj);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		
	
		tv_re.setText("请假事由："+reason);  
		tv_na.setText("请假人："+userName);
		tv_po.setText("部 门："+depName+"("+userPosition+")");
		tv_time.setText("请假时间："+leaveDate+"至"+returnDate);
		tv_co.setText("联系方式："+contact);
		tv_tl.setText("临时主持工作的负责同志："+tempLeader);
		tv_me.setText(memo);
		// tv_as shows the approval record, not an opinion of the viewer.
		tv_as.setText(approveStrMulti);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is created first so handler always has a progressDialog to dismiss.
				showDialog();
				cancleApply();
			}
		});
	}
	
	public void cancleApply(){
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();	
					param.put("applyid", id);
					jsonResult = HttpComm.getData(
							"mCancelLeave", param);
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
	
	private void showDialog() {
		progressDialog = new Dialog(PersonalLeaveInfo.this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("   提交中    ");
		progressDialog.show();
	}
	
	/**
	 * Built on the main thread during construction, so its callbacks may update the UI.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				try {
					// 0 gives a success toast. 1501 gives an alert saying cancellation is refused
					// once the current date reaches the leave start date. Any other code, or a
					// null jsonResult, falls to the failure toast.
					if (jsonResult != null
							&& jsonResult.getInt("errorCode") == 0) {
						Toast.makeText(PersonalLeaveInfo.this, "取消成功", Toast.LENGTH_LONG).show();
					}else if (jsonResult != null
							&& jsonResult.getInt("errorCode") == 1501) {
						new AlertDialog.Builder(PersonalLeaveInfo.this).setMessage("当前日期已经大于等于请假外出的开始日期，不允许取消!").show();
					}else {
						Toast.makeText(PersonalLeaveInfo.this, "取消失败，请重试", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
				}

				catch (Exception e) {
				}
				break;
			// A request that threw is only logged; the user sees the progress dialog close with no
			// message.
			case 2:
				Log.e(getClass().getName(),"数据加载失败，请确保网络、服务正常！");
					
				
				break;
			default:
				Log.e(getClass().getName(),"数据加载失败，请确保网络、服务正常！");
				break;
			}
		}

		
	};
	
	
	}
