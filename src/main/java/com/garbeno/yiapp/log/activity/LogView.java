/*
 * Shows one log entry and, for the user's own entries, lets it be edited. onCreate reads dailyid,
 * time and flag from the intent extras, fills the header from LogParam, and starts a thread that
 * fetches mGetDailyDetail and posts it with what 0. The handler fills the text view and the edit
 * box from result.content. With flag "user", the action label toggles between view and edit mode,
 * and leaving edit mode with non-empty text calls updateLog, which sends mUpdateDWM and reports
 * back with what 1. For any other flag, the label opens SqlDataUtil.goPerson.
 */
package com.garbeno.yiapp.log.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.util.SqlDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志详情
 *
 */
public class LogView extends BaseActivity {
    /**
     * 服务器返回的日志结果
     */
    private JSONObject jsonResult;
    /**
     * 进度条
     */
    private ProgressDialog progressDialog = null;
    /**
     * 日志内容
     */
    private TextView tv_content;
    private EditText lv_am;
    /**
     * 日志的时间
     */
    private TextView lv_time;
    /**
     * 姓名
     */
    private TextView lv_name;
    private TextView lv_dep;
    private TextView lv_addtime;
    /**
     * 上午
     */
    private String amcontent;
    /**
     * 下午
     */
    private String pmcontent;
    /**
     * 时间
     */
    private String time;
    /**
     * 姓名
     */
    private String name;
    /**
     * 部门
     */
    private String dep;
    /**
     * 日志的ID
     */
    private int dailyid;
    /**
     * 判断是“个人日志”还是“被选人日志”，标志位为：“user”、“select”
     */
    private String flag;
    private TextView tv_c;
    private Button ib_date;
    private Context context;
    private static final int SHOW_DATAPICK = 0;
    /**
     * 结果状态码
     */
    private static final int RESULT_STATUS = 0;
    /**
     * 日期对话框标识
     */
    private static final int DATE_DIALOG_ID = 1;
    private boolean textFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.log_view);
        context = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Preconditions: the extras bundle must exist and the dailyid extra must be a numeric
        // string, otherwise parseInt throws NumberFormatException. flag must also be present,
        // because it is compared with equals below.
        dailyid = Integer.parseInt(bundle.getString("dailyid"));
        time = bundle.getString("time");
        flag = bundle.getString("flag");
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("详情");
        tv_c = (TextView) findViewById(R.id.logview_change);
        // flag selects whose header is shown. "user" takes the logged-in user's name and
        // department. "select" takes the selected person's, and shows the label as a contact
        // button only when LogParam.MOBILE_FLAG is 1.
        if (flag.equals("user")) {
            tv_c.setVisibility(View.VISIBLE);
            name = LogParam.userName;
            dep = LogParam.deptName;
        } else if (flag.equals("select")) {
            if (LogParam.MOBILE_FLAG == 1) {
                tv_c.setVisibility(View.VISIBLE);
                tv_c.setText("联系他");
            } else {
                tv_c.setVisibility(View.GONE);
            }
            name = LogParam.SELECT_NAME;
            dep = LogParam.SELECT_DEP;
        }
        // The listener refers to tv_content and lv_am, which are looked up below. This works
        // because clicks can only arrive after onCreate returns.
        tv_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (flag.equals("user")) {
                    // The label text holds the mode. "修改" means view mode, and a click enters edit
                    // mode; any other text means edit mode, and a click saves.
                    if (tv_c.getText().equals("修改")) {
                        tv_content.setVisibility(View.GONE);
                        lv_am.setVisibility(View.VISIBLE);
                        tv_c.setText("完成");
                        // Clearing textFlag stops a detail reply that arrives late from
                        // overwriting text the user is already editing.
                        textFlag = false;
                        lv_am.setEnabled(true);
                        lv_am.setFocusable(true);
                        lv_am.setFocusableInTouchMode(true);
                        lv_am.requestFocus();
                        lv_am.setSelection(lv_am.getText().toString().length());
                    } else {
                        // The screen returns to view mode before the text is checked. An empty
                        // edit therefore only shows the toast, and the stored log is left
                        // unchanged.
                        tv_content.setVisibility(View.VISIBLE);
                        lv_am.setVisibility(View.GONE);
                        tv_c.setText("修改");
                        lv_am.setEnabled(false);
                        if (lv_am.getText().toString().trim() == null || lv_am.getText().toString().trim().length() == 0) {
                            Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            updateLog();
                        }
                    }
                } else {
                    SqlDataUtil.goPerson(LogView.this, LogParam.SELECT_USER_PORT_ID, LogParam.SELECT_DEP);
                }
            }
        });
        tv_content = (TextView) findViewById(R.id.tv_content);
        lv_am = (EditText) findViewById(R.id.lv_am);
        lv_time = (TextView) findViewById(R.id.lv_time);
        lv_name = (TextView) findViewById(R.id.lv_name);
        lv_dep = (TextView) findViewById(R.id.lv_dep);
        lv_addtime = (TextView) findViewById(R.id.lv_addtime);

        lv_name.setText("姓名：" + name);
        lv_dep.setText("部门：" + dep);
        lv_addtime.setText("添加时间：" + time);

        lv_time.setText(time);

        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The dialog is indeterminate and cancelable, so the user can dismiss it with back if the
        // load never answers.
        progressDialog = ProgressDialog.show(this, "请稍等...", "正在加载信息详情...", true,
                true);
        new Thread() {
            @Override
            public void run() {
                JSONObject param = new JSONObject();
                try {
                    param.put("dailyid", dailyid);
                    JSONObject detail = HttpComm.getData("mGetDailyDetail", param);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = detail;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // No message is sent on this path, so the progress dialog stays up until the
                    // user cancels it.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the screen has started closing are dropped, so no dialog
            // is shown over a finishing activity.
            if (isFinishing()) return;
            jsonResult = (JSONObject) msg.obj;
            // This is the update result. A null result shows a failure message.
            if (msg.what == 1) {
                try {
                    // errorCode 0 shows a confirmation that closes the screen on OK; otherwise
                    // errorDesc is shown. A reply without these keys throws JSONException, which
                    // is only printed, so no dialog appears.
                    if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
                        new AlertDialog.Builder(LogView.this).setTitle("提示").setMessage("修改成功")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    } else {
                        if (jsonResult != null) {
                            String errorcode = jsonResult.getString("errorDesc");
                            new AlertDialog.Builder(LogView.this).setTitle("提示").setMessage(errorcode)
                                    .setPositiveButton("确定", null).show();

                        } else {
                            new AlertDialog.Builder(LogView.this).setTitle("提示").setMessage("修改失败")
                                    .setPositiveButton("确定", null).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == RESULT_STATUS) {
                // Only the load path shows a progress dialog, so only this branch dismisses one.
                progressDialog.dismiss();
                try {
                    if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
                        JSONObject result = jsonResult.getJSONObject("result");
                        amcontent = result.getString("content");
                        // An empty content leaves both views as laid out. Both are filled so that
                        // view mode and edit mode start from the same text.
                        if (textFlag && amcontent != null && amcontent.length() != 0) {
                            lv_am.setText(amcontent);
                            tv_content.setText(amcontent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void updateLog() {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    // The edit box is read on the worker thread when it runs, after the click has
                    // already switched back to view mode.
                    String am_content = lv_am.getText().toString();
                    param.put("content1", am_content);//上午内容
                    // The whole entry goes in content1 with content2 empty, and keyid identifies
                    // the entry loaded in onCreate.
                    param.put("content2", "");//下午内容
                    param.put("contentType", 5);//5：日工作
                    param.put("keyid", dailyid);//日志id
                    // The reply is passed to the handler in the message.
                    JSONObject reply = HttpComm.getData("mUpdateDWM", param);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = reply;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one thrown by the request, still sends what 1 with
                    // obj left null, so the handler reaches its update branch.
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }
}
