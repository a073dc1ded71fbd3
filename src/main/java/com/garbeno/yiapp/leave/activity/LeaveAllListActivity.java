/*
 * Shows the leave applications returned by the mGetLeaveAll call and opens LeaveInfoActivity for a
 * tapped row. loadData shows a blocking progress dialog and fetches on a background thread. It
 * stores the reply in jsonResult and posts message 1, or message 2 if an exception occurs. handler
 * then dismisses the dialog on the main thread and, for message 1, rebuilds mList and refreshes
 * the adapter. mList is the same object LeaveCheckAdapter holds, so it is cleared and refilled in
 * place. Every onResume after the first one reloads the data.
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

public class LeaveAllListActivity extends Activity{

    private ListView listView;
    private LeaveCheckAdapter mAdapter;
    /**
     * Makes the first onResume skip the reload, since onCreate has just called loadData.
     */
    private boolean isFirstIn = true;
    /**
     * The adapter keeps this same instance, so swapping in a new list would leave the view showing
     * the old one.
     */
    private List<LeaveCheckDao> mList = new ArrayList<>();
    private TextView tv_null;

    private JSONObject jsonResult;
    private ProgressDialog progressDialog = null;
    int page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavelist);
        listView = (ListView) findViewById(R.id.content_view);
        tv_null = (TextView) findViewById(R.id.tv_null);
        initListView();
        loadData();
    }

    private void initListView() {
        mAdapter = new LeaveCheckAdapter(LeaveAllListActivity.this, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(LeaveAllListActivity.this, LeaveInfoActivity.class);
                intent.putExtra("approveid", mList.get(position).getApproveid()); //审批id
                intent.putExtra("depName", mList.get(position).getDepName());  //部门名称
                intent.putExtra("userName", mList.get(position).getUserName());  //申请人
                intent.putExtra("userPosition", mList.get(position).getUserPosition());
                intent.putExtra("reason", mList.get(position).getReason());
                intent.putExtra("leaveDate", mList.get(position).getLeaveDate());
                intent.putExtra("returnDate", mList.get(position).getReturnDate());
                intent.putExtra("tempLeader", mList.get(position).getTempLeader());
                intent.putExtra("contact", mList.get(position).getContact());
                intent.putExtra("memo", mList.get(position).getMemo());
                intent.putExtra("approveStrMulti", mList.get(position).getApproveStrMulti());
                intent.putExtra("approveStrSelf", mList.get(position).getApproveStrSelf());
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
    }

    /**
     * Sends an empty parameter object. The progress dialog cannot be cancelled, so the screen
     * waits until handler dismisses it.
     */
    public void loadData() {
        progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...",
                true, false);
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    jsonResult = HttpComm.getData("mGetLeaveAll", param);
                    Message localMessage = new Message();
                    localMessage.what = 1;
                    LeaveAllListActivity.this.handler.sendMessage(localMessage);
                } catch (Exception localException) {
                    localException.printStackTrace();
                    Message localMessage1 = new Message();
                    localMessage1.what = 2;
                    LeaveAllListActivity.this.handler.sendMessage(localMessage1);
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message paramMessage) {
            // Dismissing before the switch means every message, success or error, ends the wait.
            LeaveAllListActivity.this.progressDialog.dismiss();
            switch (paramMessage.what) {
                case 1:
                    try {
                        if (jsonResult != null
                                && jsonResult.getInt("errorCode") == 0) {
                            mList.clear();
                            JSONArray jsonArray = jsonResult.getJSONArray("result");
                            // The empty-state text depends only on the array length: it is visible
                            // for zero entries and hidden otherwise.
                            if(jsonArray.length() == 0){
                                tv_null.setVisibility(View.VISIBLE);
                            }else{
                                tv_null.setVisibility(View.GONE);
                            }
                            System.out.println(jsonArray.toString());
                            // Each entry's fixed keys are copied into a new LeaveCheckDao.
                            // getString throws on a missing key, which stops the loop and keeps
                            // the rows parsed so far; for example, a failure at index 3 keeps rows
                            // 0 to 2.
                            for(int i = 0; i < jsonArray.length(); i++){
                                LeaveCheckDao ld = new LeaveCheckDao();
                                ld.setApplyid(jsonArray.getJSONObject(i).getString("applyid"));
                                ld.setDepName(jsonArray.getJSONObject(i).getString("depName"));
                                ld.setUserName(jsonArray.getJSONObject(i).getString("userName"));
                                ld.setUserPosition(jsonArray.getJSONObject(i).getString("userPosition"));
                                ld.setReason(jsonArray.getJSONObject(i).getString("reason"));
                                ld.setContact(jsonArray.getJSONObject(i).getString("contact"));
                                ld.setLeaveDate(jsonArray.getJSONObject(i).getString("leaveDate"));
                                ld.setReturnDate(jsonArray.getJSONObject(i).getString("returnDate"));
                                ld.setTempLeader(jsonArray.getJSONObject(i).getString("tempLeader"));
                                ld.setMemo(jsonArray.getJSONObject(i).getString("memo"));
                                ld.setApproveStrMulti(jsonArray.getJSONObject(i).getString("approveStrMulti"));
                                mList.add(ld);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException e) {
                        // Key-level parse errors are logged here, and the loop's partial result
                        // remains in mList.
                        Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
                    }catch (Exception e){
                        Log.e("loguser", String.valueOf(e));
                    }
                    // Runs after success, failure or a parse error, so the view always reflects
                    // what mList now holds.
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // A later resume, for example returning from LeaveInfoActivity, fetches the list again so
        // changes made there are shown.
        if (isFirstIn) {
            isFirstIn = false;
        } else {
            loadData();
        }
    }
}
