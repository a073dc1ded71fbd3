/*
 * Screen for writing one new log entry and sending it to the server. A radio group picks the entry
 * type, which sets the type code in stauts and swaps the two hint lines. Submitting opens a
 * non-cancelable progress dialog, then a worker thread builds the JSON request, calls
 * HttpComm.getData with mInsertDWM and posts message 1 or 2 to handler, which closes the dialog
 * and reports the outcome on the UI thread. The UI thread writes content and stauts for the worker
 * to read, and the worker writes jsonResult for the handler to read.
 */
package com.garbeno.yiapp.log.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.common.HttpComm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogAddActivity extends BaseActivity {

    public static final String TAG = "xx";

    private static final int DATE_DIALOG_ID = 1;

    private static final int SHOW_DATAPICK = 0;

    private EditText edit;

    private Button pd;

    private Dialog progressDialog;

    private String content;

    private LinearLayout ll_time;

    public static final int CAMERA_RESULT = 8888;

    public static final int TO_SELECT_PHOTO = 3;

    private JSONObject jsonResult;

    private RadioGroup mRg;

    private int mYear;

    private int mMonth;

    private int mDay;

    /**
     * Type code sent as contentType: 5, 51, 3, 6 or 4 for the five radio buttons in order. 51 is
     * sent as 5 with the next day's date.
     */
    private String stauts;

    private List<String> list = new ArrayList<String>();

    private TextView tv_tip1, tv_tip2;

    private boolean textFlag = true;

    /**
     * Hints come in pairs: for the Nth radio button, tx_tipN goes in tv_tip1 and xg_tipN in
     * tv_tip2.
     */
    private String tx_tip1 = "必填，请于当天填报个人工作日志。";

    private String tx_tip2 = "选填，当天12点至24点可填报个人工作计划，第二天将自动转为日志。";

    private String tx_tip3 = "必填，请于每周五、六、日24点前填报个人周工作计划。";

    private String tx_tip4 = "必填，填报单位上周工作总结。";

    private String tx_tip5 = "必填，请于每月25日至最后一天24点前填报个人下月工作计划。";

    private String xg_tip1 = "填报后，第二天9:30前均可修改。";

    private String xg_tip2 = "可修改。";

    private String xg_tip3 = "填报后，下周一9:30点前可修改。";

    private String xg_tip4 = "填报后，周日24点前均可修改。";

    private String xg_tip5 = "填报后，每月1日9:30点前可修改。";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.log_add);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_time.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
        TextView topText = (TextView) findViewById(R.id.top_title);
        topText.setText("添加日志");
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        tv_tip1.setText(tx_tip1);
        // These starting hints match the default type 5 set below.
        tv_tip2.setText(xg_tip1);
        edit = (EditText) findViewById(R.id.log_info);

        TextView ls = (TextView) findViewById(R.id.logadd_submit);
        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // 提交日志请求
        ls.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 验证内容是否为空
                content = edit.getText().toString();
                // Content is not trimmed, so text made only of spaces passes this check and is
                // sent.
                if (content == null || content.length() == 0) {
                    Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog must exist before submit() starts, because the handler dismisses
                    // it.
                    showDialog();
                    submit();
                }
            }
        });

        mRg = (RadioGroup) findViewById(R.id.orderBy);
        // Default 5 matches the first radio option and the starting hints, so an entry submitted
        // without touching the group goes out as type 5.
        stauts = "5";
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each check is separate and checkedId matches at most one of them. An id that is
                // not listed leaves stauts and both hints unchanged.
                if (checkedId == R.id.orderBy1) {
                    stauts = "5";
                    tv_tip1.setText(tx_tip1);
                    tv_tip2.setText(xg_tip1);
                }
                if (checkedId == R.id.orderBy2) {
                    stauts = "51";
                    tv_tip1.setText(tx_tip2);
                    tv_tip2.setText(xg_tip2);
                }
                if (checkedId == R.id.orderBy3) {
                    stauts = "3";
                    tv_tip1.setText(tx_tip3);
                    tv_tip2.setText(xg_tip3);
                }
                if (checkedId == R.id.orderBy4) {
                    stauts = "6";
                    tv_tip1.setText(tx_tip4);
                    tv_tip2.setText(xg_tip4);
                }
                if (checkedId == R.id.orderBy5) {
                    stauts = "4";
                    tv_tip1.setText(tx_tip5);
                    tv_tip2.setText(xg_tip5);
                }
            }
        });
    }

    /**
     * Runs the request off the UI thread. content and stauts are read when the thread runs, not
     * when submit is called.
     */
    public void submit() {
        new Thread() {
            public void run() {
                try {
                    // request data
                    JSONObject param = new JSONObject();
                    param.put("agentPortid", LogParam.USER_PORT_ID);
                    param.put("content", content);
                    param.put("add_day", getTime());
                    // Code 51 exists only on this screen: the server receives contentType 5, and
                    // getTime moves add_day one day ahead.
                    if (stauts.equals("51")) {
                        param.put("contentType", "5");
                    } else {
                        param.put("contentType", stauts);

                    }
                    // Any exception from building the request or from this call is caught below
                    // and reported as message 2.
                    jsonResult = HttpComm.getData("mInsertDWM", param);
                    System.out.println("添加接口请求参数：" + param.toString());
                    Message message = new Message();
                    message.what = 1;
                    // what=1 is sent when the request returns. It is sent even when jsonResult is null.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is closed first for both outcomes. This relies on showDialog having set
            // progressDialog before submit.
            progressDialog.dismiss();
            if (msg.what == 1) {
                // display data
                try {
                    // An errorCode of 0 means success. A nonzero code shows the server's
                    // errorDesc. When jsonResult is null neither branch runs, and only the dialog
                    // closes.
                    if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
                        new AlertDialog.Builder(LogAddActivity.this).setTitle("提示").setMessage("添加成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // LOG_FLAG is set to 1 only on this success path, before the
                                // screen closes.
                                LogParam.LOG_FLAG = 1;
                                finish();

                            }
                        }).show();
                    } else if (jsonResult != null && jsonResult.getInt("errorCode") != 0) {
                        String errorcode = jsonResult.getString("errorDesc");
                        new AlertDialog.Builder(LogAddActivity.this).setTitle("提示").setMessage(errorcode).setPositiveButton("确定", null).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                new AlertDialog.Builder(LogAddActivity.this).setTitle("提示").setMessage("添加失败").setPositiveButton("确定", null).show();
            }
        }
    };

    /**
     * Formats today's date as yyyy-MM-dd in the device's default time zone. For type 51 it adds a
     * day first, and Calendar carries into month and year, so the 31st of December becomes the 1st
     * of January of the next year.
     */
    private String getTime() {
        Date d = new Date(); // 引用了java.util.Date
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        if (stauts.equals("51")) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        d = cal.getTime();
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd"); // 格式化Date
        String date = dateFmt.format(d);
        return date;
    }

    private void showDialog() {
        // A new dialog is made for each submit, and the field holds the latest one, which is the
        // one the handler dismisses.
        progressDialog = new Dialog(LogAddActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Not cancelable, so the back key cannot close it while the request is running.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("   提交中    ");
        progressDialog.show();
    }
}
