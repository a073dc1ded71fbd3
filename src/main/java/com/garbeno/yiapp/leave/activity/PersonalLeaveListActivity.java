/*
 * Shows the user's leave applications in a list, fetching them on a background thread and
 * rebuilding the list on the main thread. onCreate binds the adapter to the shared mList and calls
 * loadData. loadData shows a progress dialog, calls HttpComm.getData with an empty JSON parameter,
 * stores the reply in jsonResult, and posts message 1 on success or 2 on any exception to handler.
 * The handler closes the dialog and, for message 1 with errorCode 0, refills mList from the
 * "result" array. onResume reloads on every call but the first, and tapping a row opens
 * PersonalLeaveInfo with that row's fields as extras.
 */
package com.garbeno.yiapp.leave.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.garbeno.yiapp.leave.adapter.LeaveAdapter;
import com.garbeno.yiapp.leave.entity.LeaveCheckDao;
import com.garbeno.yiapp.log.common.HttpComm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalLeaveListActivity extends Activity {

	private LeaveAdapter mAdapter;
	private ListView listView;
	/**
	 * Lets onResume skip its first call, because onCreate has already started a load.
	 */
	private boolean isFirstIn = true;
	/**
	 * The same list instance is handed to the adapter, so clearing or adding here changes what the
	 * adapter shows once it is notified.
	 */
	private List<LeaveCheckDao> mList = new ArrayList<LeaveCheckDao>();
	private TextView tv_null;
	/**
	 * Written on the worker thread before message 1 is sent, then read by handler on the main
	 * thread.
	 */
	private JSONObject jsonResult;
	/**
	 * Also serves as a busy flag: loadData returns early while this dialog is showing.
	 */
	private ProgressDialog progressDialog = null;
	int page;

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
		mAdapter = new LeaveAdapter(this, mList);
		listView.setAdapter(mAdapter);
		// The row position indexes mList directly, which matches the adapter because both hold the
		// same list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(PersonalLeaveListActivity.this, PersonalLeaveInfo.class);
				intent.putExtra("flowName", mList.get(position).getFlowName());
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
				 intent.putExtra("id", mList.get(position).getApplyid());
				startActivity(intent);
			}

		});
	}

	// 数据加载
	public void loadData() {
		// A second call while a load is in progress, such as from onResume, returns without
		// starting another thread.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		// Indeterminate and not cancelable, so only handler closes it.
		progressDialog = ProgressDialog.show(PersonalLeaveListActivity.this, "请稍等...", "信息加载中...", true, false);
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					// Runs off the main thread; any exception thrown here is reported as message
					// 2.
					jsonResult = HttpComm.getData("mGetLeaveApply", param);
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

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed for both message codes, so a failed request also clears the busy state
			// that loadData checks.
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				try {
					// A null reply or a non-zero errorCode shows an alert and keeps the current
					// rows; a missing errorCode key throws JSONException, which is only logged.
					if (jsonResult == null || jsonResult.getInt("errorCode") != 0) {
						new AlertDialog.Builder(PersonalLeaveListActivity.this).setMessage("信息详情加载失败，请确保网络、服务正常！").show();
					} else {
						// Cleared before parsing so a reload replaces the rows instead of
						// appending to them.
						mList.clear();
						mAdapter.notifyDataSetChanged();
						JSONArray result = jsonResult.getJSONArray("result");
						System.out.println(result.toString());
						// tv_null becomes visible only when the server returns an empty array.
						if (result.length() == 0) {
							tv_null.setVisibility(View.VISIBLE);
						} else {
							tv_null.setVisibility(View.GONE);
						}
						// Each element must carry all eleven string keys read below; a missing key
						// throws JSONException, which ends the loop while rows added so far stay
						// in mList.
						for (int i = 0; i < result.length(); i++) {
							LeaveCheckDao ld = new LeaveCheckDao();
							ld.setApplyid(result.getJSONObject(i).getString("applyid"));
							ld.setDepName(result.getJSONObject(i).getString("depName"));
							ld.setUserName(result.getJSONObject(i).getString("userName"));
							ld.setUserPosition(result.getJSONObject(i).getString("userPosition"));
							ld.setReason(result.getJSONObject(i).getString("reason"));
							ld.setContact(result.getJSONObject(i).getString("contact"));
							ld.setLeaveDate(result.getJSONObject(i).getString("leaveDate"));
							ld.setReturnDate(result.getJSONObject(i).getString("returnDate"));
							ld.setTempLeader(result.getJSONObject(i).getString("tempLeader"));
							ld.setMemo(result.getJSONObject(i).getString("memo"));
							ld.setApproveStrMulti(result.getJSONObject(i).getString("approveStrMulti"));
							listView = (ListView) findViewById(R.id.content_view);
							mList.add(ld);
							// mList is already the adapter's list, so this keeps the same
							// reference and triggers a redraw.
							mAdapter.setList(mList);
							listView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
				} catch (Exception e) {
					Log.e("loguser", String.valueOf(e));
				}
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstIn) {
			isFirstIn = false;
		} else {
			loadData();
		}
	}

}
