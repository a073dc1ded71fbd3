/*
 * Shows the list of leave requests awaiting approval and opens one for review on tap. onCreate
 * attaches mAdapter to mList and calls loadData, which shows a non-cancellable progress dialog and
 * calls "mGetLeaveUnapprove" with empty parameters on a worker thread. handler, running on the
 * main thread, dismisses the dialog and, when errorCode is 0, rebuilds mList from the "result"
 * array. Tapping a row starts LeaveInfoActivity with that row's fields and type "0". onResume
 * reloads on every return after the first, so a request handled on the detail screen drops out of
 * the list.
 */
package com.garbeno.yiapp.leave.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.garbeno.yiapp.leave.adapter.LeaveCheckAdapter;
import com.garbeno.yiapp.leave.entity.LeaveCheckDao;
import com.garbeno.yiapp.log.common.HttpComm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveUncheckListActivity extends Activity {

	 private ListView listView;
	 int page;
	 private TextView tv_null;
	 /**
	  * Skips the first onResume, which follows onCreate, where loadData has already run.
	  */
	 private boolean isFirstIn = true;
	 private LeaveCheckAdapter mAdapter;
	 /**
	  * The adapter holds this same list instance, so it is changed in place and followed by
	  * notifyDataSetChanged.
	  */
	 private List<LeaveCheckDao> mList = new ArrayList<LeaveCheckDao>();
	 private JSONObject jsonResult;
	private ProgressDialog progressDialog = null;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavelist);

		listView = (ListView) findViewById(R.id.content_view);
		initListView();
		loadData();
		
	}
	
	private void initListView() {
		tv_null = (TextView) findViewById(R.id.tv_null);

		mAdapter = new LeaveCheckAdapter(this, mList);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent();
				intent.setClass(LeaveUncheckListActivity.this,LeaveInfoActivity.class );
				intent.putExtra("approveid", mList.get(position).getApproveid());
				intent.putExtra("depName", mList.get(position).getDepName());
				intent.putExtra("userName", mList.get(position).getUserName());
				intent.putExtra("userPosition", mList.get(position).getUserPosition());
				intent.putExtra("reason", mList.get(position).getReason());
				intent.putExtra("leaveDate", mList.get(position).getLeaveDate());
				intent.putExtra("returnDate", mList.get(position).getReturnDate());
				intent.putExtra("tempLeader", mList.get(position).getTempLeader());
				intent.putExtra("contact", mList.get(position).getContact());
				intent.putExtra("memo", mList.get(position).getMemo());
				intent.putExtra("approveStrMulti", mList.get(position).getApproveStrMulti());
				// An empty own-opinion string and type "0" make LeaveInfoActivity show the approve
				// and reject buttons instead of an opinion row.
				intent.putExtra("approveStrSelf", "");
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
		
	}
	
	public void loadData() {
		// Arguments true and false make the dialog indeterminate and not cancellable. It stays
		// until handler dismisses it.
		progressDialog = ProgressDialog.show(LeaveUncheckListActivity.this, "请稍等...", "信息加载中...",
				true, false);

		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					jsonResult = HttpComm.getData("mGetLeaveUnapprove", param);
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
		
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for every message, including the failure message 2, which otherwise does
			// nothing here.
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				try {
					if (jsonResult != null
							&& jsonResult.getInt("errorCode") == 0) {
						// Old rows are dropped before parsing. An empty "result" array leaves the
						// list empty and shows tv_null.
						mList.clear();
						mAdapter.notifyDataSetChanged();
						JSONArray result = jsonResult
								.getJSONArray("result");
						System.out.println(result.toString());
						if(result.length()==0){
							tv_null.setVisibility(View.VISIBLE);
						}else {
							tv_null.setVisibility(View.GONE);
						}
						// Each element must carry all eleven keys read below. A missing key makes
						// getString throw, which is caught below, and keeps only the rows added
						// before it.
						for (int i = 0; i < result.length(); i++) {
							LeaveCheckDao ld = new LeaveCheckDao();
							ld.setApproveid(result
									.getJSONObject(i)
									.getString(
											"approveid"));
							ld.setDepName(result
									.getJSONObject(i)
									.getString(
											"depName"));
							ld.setUserName(result
									.getJSONObject(i)
									.getString(
											"userName"));
							ld.setUserPosition(result
									.getJSONObject(i)
									.getString(
											"userPosition"));
							ld.setReason(result
									.getJSONObject(i)
									.getString(
											"reason"));
							ld.setLeaveDate(result
									.getJSONObject(i)
									.getString(
											"leaveDate"));
							ld.setReturnDate(result
									.getJSONObject(i)
									.getString(
											"returnDate"));
							ld.setTempLeader(result
									.getJSONObject(i)
									.getString(
											"tempLeader"));
							ld.setContact(result
									.getJSONObject(i)
									.getString(
											"contact"));
							ld.setMemo(result
									.getJSONObject(i)
									.getString(
											"memo"));
							ld.setApproveStrMulti(result
									.getJSONObject(i)
									.getString(
											"approveStrMulti"));
							
							mList.add(ld);
							// Runs once per row, so the list updates as rows are added.
							mAdapter.notifyDataSetChanged();
						}
						
						
						
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
				}

				catch (Exception e) {
					Log.e("loguser", String.valueOf(e));
				}
				break;
				
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstIn) {
			isFirstIn = false;
		} else {
			// Runs when returning from LeaveInfoActivity, refetching so the list reflects
			// approvals just made.
			loadData();
		}
	}
	
	
	
	
}
