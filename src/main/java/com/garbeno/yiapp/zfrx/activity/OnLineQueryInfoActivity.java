/*
 * Shows an online query result page for a user name and password passed in the intent extras.
 * onCreate builds the title bar, opens a progress dialog and starts a worker thread that sends
 * both values to WebRegDao.getOnLineQueryData. The handler closes the dialog and either loads the
 * returned HTML into a WebView or shows an alert whose button closes the activity.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.zfrx.yiapp.dao.WebRegDao;

import org.json.JSONObject;

public class OnLineQueryInfoActivity extends Activity {
    private static final int RESULT_STATUS = 0; //处理信息

    /**
     * Both are taken from the intent extras and only read later by the worker thread.
     */
    private String userName;
    private String pwd;

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zfrx_onlinequeryinfo);
        initTopNav();

        Bundle extras = this.getIntent().getExtras();
        userName = extras.getString("userName");
        pwd = extras.getString("pwd");

        // Cancelable, so the user can close the dialog before the worker finishes.
        progressDialog = ProgressDialog.show(OnLineQueryInfoActivity.this, "请稍等...", "正在加载信息详情...", true, true);

        new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = RESULT_STATUS;

                JSONObject jsonParm = new JSONObject();
                try {
                    jsonParm.put("userName", userName);
                    jsonParm.put("pwd", pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even if building the JSON failed, with whatever fields were added
                // before the failure.
                msg.obj = WebRegDao.getOnLineQueryData(jsonParm);
                handler.sendMessage(msg);
            }
        }.start();
    }

    /* 响应Handler方法 */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_STATUS:
                    progressDialog.dismiss();
                    // Once the activity is finishing, its views and dialogs are no longer touched.
                    if (isFinishing()) return;
                    String htmlStr = (String) msg.obj;
                    // The handler casts the result to String and calls length() on it, so the DAO
                    // has to return a string; an empty string goes to the error branch.
                    if (htmlStr.length() > 0 && !"".equals(htmlStr)) {
                        //显示到界面上去
                        WebView webView = (WebView) OnLineQueryInfoActivity.this.findViewById(R.id.onlinequeryHtml);
                        webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OnLineQueryInfoActivity.this);
                        // Confirming the alert closes the whole activity, because there is nothing
                        // else to show.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                OnLineQueryInfoActivity.this.finish();
                            }
                        }).setMessage("信息详情加载失败，请确保电话号码和密码正确！").show();
                    }
                    break;
            }
        }
    };

    /* 初始化标题及返回按钮 */
    private void initTopNav() {
        TextView top_title = (TextView) this.findViewById(R.id.top_title);
        top_title.setText("详细信息");

        ImageButton backBtn = (ImageButton) this.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OnLineQueryInfoActivity.this.finish();
            }
        });

        ImageButton top_nav_ib_refresh = (ImageButton) this.findViewById(R.id.top_nav_ib_refresh);
        top_nav_ib_refresh.setVisibility(View.GONE);
    }
}
