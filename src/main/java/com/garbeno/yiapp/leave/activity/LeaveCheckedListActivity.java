/*
 * Lists the leave applications returned by the mGetLeaveApproved call and opens LeaveInfoActivity
 * for a tapped row. loadData blocks the screen with a progress dialog while a background thread
 * fetches the reply into jsonResult. The thread then posts message 1 on success or 2 on an
 * exception. handler runs on the main thread, dismisses the dialog for either message and, for
 * message 1, refills mList in place and refreshes LeaveCheckAdapter. Each resume after the first
 * reloads the list.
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

public class LeaveCheckedListActivity extends Activity{
    private ListView listView;
    private LeaveCheckAdapter mAdapter;
    /**
     * False after the first onResume; that first resume is skipped because onCreate already
     * started a load.
     */
    private boolean isFirstIn = true;
    /**
     * Shared by reference with the adapter; handler clears and refills it instead of replacing it.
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
        initListView();
        loadData();
    }

    private void initListView() {
        // Looked up here, before onCreate calls loadData, so handler can already toggle it when
        // the reply arrives.
        tv_null = (TextView) findViewById(R.id.tv_null);
        mAdapter = new LeaveCheckAdapter(LeaveCheckedListActivity.this, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(LeaveCheckedListActivity.this, LeaveInfoActivity.class);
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
     * Sends an empty parameter object. The progress dialog is not cancelable, so input is blocked
     * until handler dismisses it.
     */
    public void loadData() {
        progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...",
                true, false);
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    jsonResult = HttpComm.getData("mGetLeaveApproved", param);
                    Message localMessage = new Message();
                    localMessage.what = 1;
                    LeaveCheckedListActivity.this.handler.sendMessage(localMessage);
                } catch (Exception localException) {
                    localException.printStackTrace();
                    Message localMessage1 = new Message();
                    localMessage1.what = 2;
                    LeaveCheckedListActivity.this.handler.sendMessage(localMessage1);
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message paramMessage) {
            // Dismissed before the switch so that both outcomes end the wait.
            LeaveCheckedListActivity.this.progressDialog.dismiss();
            switch (paramMessage.what) {
                case 1:
                    try {
                        if (jsonResult != null
                                && jsonResult.getInt("errorCode") == 0) {
                            mList.clear();
                            JSONArray jsonArray = jsonResult.getJSONArray("result");
                            System.out.println(jsonArray.toString());
                            // The empty-state text is chosen from the array length before parsing:
                            // visible for zero entries, hidden otherwise.
                            if(jsonArray.length() == 0){
                                tv_null.setVisibility(View.VISIBLE);
                            }else{
                                tv_null.setVisibility(View.GONE);
                            }
                            // Each entry copies twelve fixed keys, including approveid and
                            // approveStrSelf, which the click handler passes on. A missing key
                            // makes getString throw, ending the loop with the rows parsed so far;
                            // a failure at index 2 keeps rows 0 and 1.
                            for(int i = 0; i < jsonArray.length(); i++){
                                LeaveCheckDao ld = new LeaveCheckDao();
                                ld.setApproveid(jsonArray.getJSONObject(i).getString("approveid"));
                                ld.setDepName(jsonArray.getJSONObject(i).getString("depName"));
                                ld.setUserName(jsonArray.getJSONObject(i).getString("userName"));
                                ld.setUserPosition(jsonArray.getJSONObject(i).getString("userPosition"));
                                ld.setReason(jsonArray.getJSONObject(i).getString("reason"));
                                ld.setLeaveDate(jsonArray.getJSONObject(i).getString("leaveDate"));
                                ld.setReturnDate(jsonArray.getJSONObject(i).getString("returnDate"));
                                ld.setTempLeader(jsonArray.getJSONObject(i).getString("tempLeader"));
                                ld.setContact(jsonArray.getJSONObject(i).getString("contact"));
                                ld.setMemo(jsonArray.getJSONObject(i).getString("memo"));
                                ld.setApproveStrMulti(jsonArray.getJSONObject(i).getString("approveStrMulti"));
                                ld.setApproveStrSelf(jsonArray.getJSONObject(i).getString("approveStrSelf"));
                                mList.add(ld);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged, and any partly filled list is kept.
                        Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
                    }catch (Exception e){
                        Log.e("loguser", String.valueOf(e));
                    }
                    // Refreshes the view after every path through message 1, so it always shows
                    // what mList holds.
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
        // Later resumes, such as coming back from LeaveInfoActivity, fetch the list again so
        // approvals made there appear.
        if (isFirstIn) {
            isFirstIn = false;
        } else {
            loadData();
        }
    }
}
