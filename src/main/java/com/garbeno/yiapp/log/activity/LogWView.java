/*
 * Shows one log entry passed in through the intent extras and, for the user's own entry, lets it
 * be edited and resubmitted. onCreate reads the extras, reformats the date through setDate, takes
 * name and department from LogParam according to flag, and wires the action label tv_c, which
 * switches between a read-only TextView and an EditText. When an edit is finished, updateLog sends
 * the trimmed text on a background thread, stores the reply in jsonResult and posts message 1 to
 * handler. The handler runs on the main thread and shows the outcome in a dialog.
 */
package com.garbeno.yiapp.log.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

public class LogWView extends BaseActivity {

    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
    private final static int RESULT_STATUS = 0;
    private TextView lv_name, lv_addtime, lv_dep, lv_time;
    private EditText lv_content;
    private Button ib_date;
    private TextView tv_c, tv_content;
    private ProgressDialog progressDialog = null;
    private boolean textFlag = true;
    /**
     * date holds the raw extra until setDate overwrites it with the month-day label; content keeps
     * the text as received and is not updated after an edit.
     */
    private String time, content, date, flag, name, dep;
    private int dailyid;
    /**
     * Written by the updateLog worker thread and read by handler once message 1 arrives, so it
     * holds only the latest reply.
     */
    private JSONObject jsonResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.log_mw_view);
        // 获取intent
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // dailyid arrives as a string extra; a non-numeric value makes parseInt throw
        // NumberFormatException and creation fails. It is sent back as keyid when saving.
        dailyid = Integer.parseInt(bundle.getString("dailyid"));
        time = bundle.getString("time");
        content = bundle.getString("content");
        date = bundle.getString("date");
        flag = bundle.getString("flag");
        // Must run after date is read from the bundle, because setDate rewrites that field in
        // place.
        setDate();
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("详情");
        tv_c = (TextView) findViewById(R.id.logview_change);
        // A flag other than user or select leaves name and dep null, and the labels below then
        // show the text null.
        if (flag.equals("user")) {// 用户自己的详情页面
            tv_c.setVisibility(View.VISIBLE);
            name = LogParam.userName;
            dep = LogParam.deptName;
        } else if (flag.equals("select")) {// 下级人员的详情页面
            if (LogParam.MOBILE_FLAG == 1) {//1-可联系  0-不可联系
                tv_c.setVisibility(View.VISIBLE);
                tv_c.setText("联系他");
            } else {
                tv_c.setVisibility(View.GONE);
            }
            name = LogParam.SELECT_NAME;
            dep = LogParam.SELECT_DEP;
        }
        // The listener uses tv_content and lv_content, which are looked up further down; this
        // works because a click can only arrive after onCreate has returned.
        tv_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag.equals("user")) {
                    // 修改提交日志
                    if (tv_c.getText().equals("修改")) {
                        tv_content.setVisibility(View.GONE);
                        lv_content.setVisibility(View.VISIBLE);
                        tv_c.setText("完成");
                        lv_content.setEnabled(true);
                        lv_content.setFocusable(true);
                        lv_content.setFocusableInTouchMode(true);
                        lv_content.requestFocus();
                        // Puts the cursor after the last character so typing appends to the
                        // existing text.
                        lv_content.setSelection(lv_content.getText().toString().length());
                    } else {
                        tv_content.setVisibility(View.VISIBLE);
                        lv_content.setVisibility(View.GONE);
                        tv_c.setText("修改");
                        lv_content.setEnabled(false);
                        // Edit mode is left before the check, so blank input shows the toast and
                        // returns to read-only without sending; whitespace-only text counts as
                        // blank because of trim.
                        if (lv_content.getText().toString().trim() != null
                                && lv_content.getText().toString().trim().length() != 0) {
                            updateLog();
                        } else {
                            Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {// 联系他的界面
                    // For a subordinate's entry the label opens that person through SqlDataUtil,
                    // using the selected user id and department held in LogParam.
                    SqlDataUtil.goPerson(LogWView.this, LogParam.SELECT_USER_PORT_ID, LogParam.SELECT_DEP);
                }
            }
        });

        tv_content = (TextView) findViewById(R.id.tv_content);
        lv_content = (EditText) findViewById(R.id.lv_content);
        // Both views start with the same text; only lv_content changes during editing, and
        // tv_content keeps the received text even after a save.
        lv_content.setText(content);
        tv_content.setText(content);
        lv_time = (TextView) findViewById(R.id.lv_time);
        lv_name = (TextView) findViewById(R.id.lv_name);
        lv_dep = (TextView) findViewById(R.id.lv_dep);
        lv_addtime = (TextView) findViewById(R.id.lv_addtime);// 添加时间
        lv_time.setText(LogParam.LOG_P_TIME);
        lv_name.setText("姓名：" + name);
        lv_dep.setText("部门：" + dep);
        // time and the reformatted date are joined with two spaces, for example time followed by
        // 3月7日.
        lv_addtime.setText("时间：" + time + "  " + date);
        // 返回按钮
        ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 提交修改后的内容
    public void updateLog() {
        // The request runs off the main thread and the result returns through handler instead of
        // touching views here. If building the request or the call throws, the exception is only
        // printed and no message is posted, so no dialog appears.
        new Thread() {
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    // Trimming strips leading and trailing whitespace before the text is sent.
                    String content = lv_content.getText().toString().trim();
                    param.put("content1", content);
                    param.put("content2", "");
                    param.put("contentType", 3);
                    param.put("keyid", dailyid);
                    // jsonResult is assigned before the message is posted, so handler reads this
                    // reply when message 1 arrives.
                    jsonResult = HttpComm.getData("mUpdateDWM", param);

                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Turns the date extra into a month-day label without leading zeros. It needs at least ten
     * characters, with the month at positions 5-6 and the day at 8-9. For example, characters 5 to
     * 9 reading 03-07 give 3月7日, while 11-20 gives 11月20日. A shorter string throws
     * StringIndexOutOfBoundsException out of onCreate.
     */
    private void setDate() {
        //得到月日
        String month, day;
        date = date.substring(5, 10);
        String[] date_arr = date.split("-");
        // Only one leading zero is dropped, and the result keeps just the second digit.
        if (date_arr[0].substring(0, 1).equals("0")) {
            month = date_arr[0].substring(1, 2);
        } else {
            month = date_arr[0];
        }
        if (date_arr[1].substring(0, 1).equals("0")) {
            day = date_arr[1].substring(1, 2);
        } else {
            day = date_arr[1];
        }
        date = month + "月" + day + "日";
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so handleMessage runs
     * there and may show dialogs. The isFinishing check skips any dialog once the activity is
     * closing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                case 1:
                    try {
                        // errorCode 0 means success. A reply without errorCode or errorDesc throws
                        // JSONException, which is printed, and no dialog is shown.
                        if (jsonResult != null && (jsonResult.getInt("errorCode") == 0)) {
                            new AlertDialog.Builder(LogWView.this).setTitle("提示")
                                    .setMessage("修改成功")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The detail screen closes only when the success
                                            // dialog is confirmed.
                                            finish();
                                        }
                                    }).show();
                        } else {
                            // A null result, from a failed request, shows 修改失败.
                            if (jsonResult != null) {
                                String errorcode = jsonResult.getString("errorDesc");
                                new AlertDialog.Builder(LogWView.this).setTitle("提示")
                                        .setMessage(errorcode)
                                        .setPositiveButton("确定", null).show();
                            } else {
                                new AlertDialog.Builder(LogWView.this).setTitle("提示").setMessage("修改失败")
                                        .setPositiveButton("确定", null).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    };

}
