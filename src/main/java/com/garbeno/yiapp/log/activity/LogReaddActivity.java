/*
 * Lets the user back-fill a log entry for a past date. A radio group picks the kind of entry, a
 * date picker fills the date label, and an edit box holds the text. On submit, the text and the
 * label are checked and a progress dialog is shown. A background thread then sends agentPortid,
 * content and add_day to the server method that the radio group chose. The reply is stored in
 * jsonResult, and a message with what 1 hands control to the main-thread handler, which closes the
 * progress dialog and shows success or the server's errorDesc.
 */
package com.garbeno.yiapp.log.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.util.MyTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志的补录
 */
public class LogReaddActivity extends BaseActivity {

    /**
     * 请求码(拍照)
     */
    public static final int CAMERA_RESULT = 8888;
    /**
     * 打印用TAG
     */
    public static final String TAG = "xx";
    public static final int TO_SELECT_PHOTO = 3;
    private static final int DATE_START = 1;
    private static final int SHOW_DATAPICK = 0;
    /**
     * 日期对话框标识
     */
    private static final int DATE_DIALOG_ID = 1;
    /**
     * 进度框
     */
    private Dialog progressDialog;
    /**
     * 补充的内容
     */
    private String content;
    private TextView tv_lk;
    private LinearLayout ll_time;
    private LinearLayout ll_bom;
    private int mYear;
    private int mMonth;
    private int mDay;
    private Button pd;
    private List<String> list = new ArrayList<String>();
    private boolean textFlag = true;
    private EditText edit;
    private JSONObject jsonResult;
    /**
     * Server method name passed to HttpComm.getData. It starts as the daily variant so that it
     * matches the first radio button and the first tip before the user changes the selection.
     */
    private String method = "mSupplyDaily";
    private RadioGroup mRg;
    private String stauts;
    private TextView tv_tip1;
    //提示语句
    private String tx_tip1 = "请在日历中选择需要补填的今天日志所在日期";
    private String tx_tip2 = "请在日历中选择需要补填的周计划所在周的周一日期";
    private String tx_tip3 = "请在日历中选择需要补填的周总结所在周的周一日期";
    private String tx_tip4 = "请选择月计划内容所在月的任意一天";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.log_readd);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_time.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("补充信息");
        edit = (EditText) findViewById(R.id.log_info);
        tv_lk = (TextView) findViewById(R.id.tv_lk);
        tv_lk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        TextView submit = (TextView) findViewById(R.id.logadd_submit);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and kept in the content field, so the worker
                // thread sends whatever was in the box when the button was pressed.
                edit = (EditText) findViewById(R.id.log_info);
                content = edit.getText().toString();
                if (content == null || content.length() == 0) {
                    Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
                } else if ("请点击选择补充时间".equals(tv_lk.getText().toString().trim())) {
                    // Reached when the date label still holds its prompt text, meaning no date has
                    // been picked yet. The trimmed label must match that prompt exactly for this
                    // branch to fire.
                    Toast.makeText(getApplicationContext(), "请选择补充时间！", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is created before the thread starts, so progressDialog
                    // is already set when the worker's error path or the handler dismisses it.
                    showDialog();
                    submit();
                }
            }
        });
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        tv_tip1.setText(tx_tip1);
        mRg = (RadioGroup) findViewById(R.id.orderBy);
        stauts = "5";
        // Each of the four buttons sets stauts, the server method and the tip text together. A
        // checkedId that matches none of them leaves all three as they were.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.orderBy1) {
                    stauts = "5";
                    method = "mSupplyDaily";
                    tv_tip1.setText(tx_tip1);
                }
                if (checkedId == R.id.orderBy3) {
                    stauts = "3";
                    method = "mSupplyWeekly";
                    tv_tip1.setText(tx_tip2);
                }
                if (checkedId == R.id.orderBy4) {
                    stauts = "6";
                    method = "mSupplyWeeklyDep";
                    tv_tip1.setText(tx_tip3);
                }
                if (checkedId == R.id.orderBy5) {
                    stauts = "4";
                    method = "mSupplyMonthly";
                    tv_tip1.setText(tx_tip4);
                }
            }
        });
    }

    /**
     * 提交补录的日志
     */
    public void submit() {
        // Runs the network call off the main thread. The date label and content are read inside
        // the thread, after the click handler has validated them.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("agentPortid", LogParam.USER_PORT_ID);
                    param.put("content", content);
                    param.put("add_day", tv_lk.getText().toString().trim());
                    // jsonResult is written here and only read by the handler after the message
                    // below is delivered, so the reply is in place before it is examined.
                    jsonResult = HttpComm.getData(method, param);
                    System.out.println("mSupplyDaily接口请求参数：" + param.toString());
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception no message is sent. Only the progress dialog is closed, and
                    // no result dialog appears.
                    progressDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * 处理提交结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created as a field initializer on the main thread, so this runs on
            // the UI thread. The progress dialog is closed first for every message.
            progressDialog.dismiss();
            if (msg.what == 1) {
                try {
                    // There are three outcomes: errorCode 0 shows success, any other code shows
                    // the server's errorDesc, and a null reply shows a generic retry message. A
                    // reply missing these keys throws JSONException and also ends in the retry
                    // message.
                    if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
                        new AlertDialog.Builder(LogReaddActivity.this).setTitle("提示").setMessage("添加成功")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The shared LogParam.LOG_FLAG is set to 1 only when
                                                // the user confirms a successful add, just before
                                                // the screen closes.
                                                LogParam.LOG_FLAG = 1;
                                                finish();
                                            }
                                        }).show();
                    } else if (jsonResult != null && jsonResult.getInt("errorCode") != 0) {
                        String errorcode = jsonResult.getString("errorDesc");
                        new AlertDialog.Builder(LogReaddActivity.this).setTitle("提示").setMessage(errorcode)
                                .setPositiveButton("确定", null).show();
                    } else {
                        new AlertDialog.Builder(LogReaddActivity.this).setTitle("提示").setMessage("添加失败，请重试！")
                                .setPositiveButton("确定", null).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(LogReaddActivity.this).setTitle("提示").setMessage("添加失败，请重试！")
                            .setPositiveButton("确定", null).show();
                }
            }
        }
    };

    /**
     * 日期选择
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Replaces the prompt text in tv_lk with the chosen date. That label text is what
            // submit sends as add_day and what the empty-date check compares against.
            tv_lk.setText(MyTime.getDate(year, monthOfYear, dayOfMonth));
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // A managed dialog is created once per id and then reused. DatePickerDialog takes
                // a zero-based month (0 is January), so one is subtracted from the value MyTime
                // returns.
                dialog = new DatePickerDialog(
                        LogReaddActivity.this,
                        onDateSetListener,
                        MyTime.getCurrentYear(), MyTime.getCurrentMonth() - 1,
                        MyTime.getCurrentDay());
                break;
            default:
                break;
        }
        // Any id other than DATE_DIALOG_ID returns null.
        return dialog;
    }

    /**
     * 获取当前日期（yyyy-MM-dd）
     */
    private String getTime() {
        // Formats the current moment as yyyy-MM-dd in the default time zone. The Calendar round
        // trip gives back the same instant, so it does not change the result.
        Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        date = cal.getTime();

        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        String time = myFmt.format(date);
        return time;
    }

    /**
     * 进度条
     */
    private void showDialog() {
        // A new dialog is built on each call and stored in progressDialog, replacing the reference
        // that the handler and worker thread dismiss. setCancelable(false) keeps it on screen
        // until one of them closes it.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("   提交中    ");
        progressDialog.show();
    }
}
