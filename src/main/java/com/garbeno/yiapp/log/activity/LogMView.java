/*
 * Detail screen for one log entry, opened with the entry id, time, content and a flag in the
 * intent extras. With flag user, the top-right text switches between a read-only view and an edit
 * field. The second tap sends the trimmed edit with mUpdateDWM on a worker thread, and handler
 * reports the result on the UI thread. With flag select, it shows the selected person from
 * LogParam and, when LogParam.MOBILE_FLAG is 1, offers a contact action that calls
 * SqlDataUtil.goPerson.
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

public class LogMView extends BaseActivity {

    private JSONObject jsonResult;

    private TextView lv_time, lv_name, lv_dep, lv_addtime, tv_c;

    private TextView tv_content;

    private EditText lv_content;

    private String time, content, name, dep, flag;

    private static final int SHOW_DATAPICK = 0;

    private static final int DATE_DIALOG_ID = 1;

    private ProgressDialog progressDialog = null;

    private static final int RESULT_STATUS = 0;

    private Button ib_date;

    private int dailyid;

    private boolean textFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.log_mw_view);

        // 取值
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The id arrives as a string extra. A non-numeric or missing value makes parseInt throw,
        // and the screen does not open.
        dailyid = Integer.parseInt(bundle.getString("dailyid"));
        time = bundle.getString("time");
        content = bundle.getString("content");
        flag = bundle.getString("flag");
        TextView topText = (TextView) findViewById(R.id.top_title);
        topText.setText("详情");
        tv_c = (TextView) findViewById(R.id.logview_change);
        // Only these two flag values set name and dep. With any other value both stay null, and
        // the screen shows 姓名：null and 部门：null.
        if (flag.equals("user")) {
            tv_c.setVisibility(View.VISIBLE);
            name = LogParam.userName;
            dep = LogParam.deptName;
            tv_c.setText("修改");
        } else if (flag.equals("select")) {
            if (LogParam.MOBILE_FLAG == 1) { // 可以联系
                tv_c.setVisibility(View.VISIBLE);
                tv_c.setText("联系他");
            } else { // 不可以
                tv_c.setVisibility(View.GONE);
            }
            name = LogParam.SELECT_NAME;
            dep = LogParam.SELECT_DEP;
        }

        // The listener is set before tv_content and lv_content are looked up below. This works
        // because onClick can only run after onCreate has finished.
        tv_c.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag.equals("user")) {
                    // 修改
                    if (tv_c.getText().equals("修改")) {
                        tv_content.setVisibility(View.GONE);
                        lv_content.setVisibility(View.VISIBLE);
                        tv_c.setText("完成");
                        // Turning on focus in touch mode, requesting focus and putting the cursor
                        // at the end lets typing carry on after the existing text.
                        lv_content.setEnabled(true);
                        lv_content.setFocusable(true);
                        lv_content.setFocusableInTouchMode(true);
                        lv_content.requestFocus();
                        lv_content.setSelection(lv_content.getText().toString().length());
                    } else {
                        // 提交修改日志
                        tv_content.setVisibility(View.VISIBLE);
                        lv_content.setVisibility(View.GONE);
                        tv_c.setText("修改");
                        lv_content.setEnabled(false);
                        // trim() never returns null, so only the length test decides, and text
                        // made only of spaces counts as empty.
                        if (lv_content.getText().toString().trim() == null || lv_content.getText().toString().trim().length() == 0) {
                            Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            updateLog();
                        }
                    }
                } else {
                    // 个人主页
                    SqlDataUtil.goPerson(LogMView.this, LogParam.SELECT_USER_PORT_ID, LogParam.SELECT_DEP);
                }
            }
        });

        tv_content = (TextView) findViewById(R.id.tv_content);
        lv_content = (EditText) findViewById(R.id.lv_content);
        // The edit field gets three leading spaces, which updateLog's trim removes before sending.
        lv_content.setText("   " + content);
        tv_content.setText(content);
        lv_time = (TextView) findViewById(R.id.lv_time);
        lv_name = (TextView) findViewById(R.id.lv_name);
        lv_dep = (TextView) findViewById(R.id.lv_dep);
        lv_addtime = (TextView) findViewById(R.id.lv_addtime);
        // The top date line comes from the shared LogParam.LOG_P_TIME, not from the intent extras.
        lv_time.setText(LogParam.LOG_P_TIME);
        lv_name.setText("姓名：" + name);
        lv_dep.setText("部门：" + dep);
        lv_addtime.setText("添加时间：" + time);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends the trimmed edit as content1, an empty content2, a fixed contentType of 4 and the
     * entry id as keyid. The edit text is read when the thread runs.
     */
    public void updateLog() {
        new Thread() {
            public void run() {
                try {
                    // request data
                    JSONObject param = new JSONObject();
                    String u_content = lv_content.getText().toString().trim();

                    param.put("content1", u_content);
                    param.put("content2", "");
                    param.put("contentType", 4);
                    param.put("keyid", dailyid);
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

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The result is dropped if the screen is already closing, so no alert is built on a
            // finishing activity.
            if (isFinishing()) return;
            if (msg.what == 1) {
                // display data
                try {
                    // On success the screen closes after the alert. A null result shows 修改失败
                    // and leaves the screen open.
                    if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
                        new AlertDialog.Builder(LogMView.this).setTitle("提示").setMessage("修改成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();

                            }
                        }).show();
                    } else if (jsonResult != null) {
                        String errorcode = jsonResult.getString("errorDesc");
                        new AlertDialog.Builder(LogMView.this).setTitle("提示").setMessage(errorcode).setPositiveButton("确定", null).show();
                    } else {
                        new AlertDialog.Builder(LogMView.this).setTitle("提示").setMessage("修改失败").setPositiveButton("确定", null).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
