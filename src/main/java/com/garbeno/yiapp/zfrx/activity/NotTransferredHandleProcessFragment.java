/*
 * Shows a read-only HTML detail page for one unfinished item. onCreateView starts a cancelable
 * progress dialog and a worker thread that asks TransferredInfoDao.getDetailData for the item
 * (state "no"). The handler then dismisses the dialog and either loads the HTML into a WebView or
 * shows an alert when nothing came back. The item ID is read from the host activity's intent.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garbeno.yiapp.R;
import com.garbeno.zfrx.yiapp.dao.TransferredInfoDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未办结事项处理界面里，只读子界面加载即：第一个标签
 *
 */

public class NotTransferredHandleProcessFragment extends Fragment {
    private static final int RESULT_STATUS = 0;

    private View fragmentView = null;
    /**
     * Sent to the server as a string, unlike the reply tab, which sends it as a number.
     */
    private String ID = ""; //从调用界面里传递过来的事项ID

    private ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        fragmentView = inflater.inflate(R.layout.zfrx_handleprocessfragment, null);
        //以下接受传输过来的参数
        Intent intent = getActivity().getIntent();
        ID = intent.getExtras().getString("ID");

        // Indeterminate and cancelable, so the user can close it with back even if no result ever
        // arrives.
        progressDialog = ProgressDialog.show(getActivity(), "请稍等...", "正在加载信息详情...", true, true);

        new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = RESULT_STATUS;

                JSONObject jsonParm = new JSONObject();
                try {
                    // Posting the message is inside the try, so if building the JSON fails, no
                    // message is sent and the dialog stays open until the user cancels it.
                    jsonParm.put("id", ID);
                    jsonParm.put("state", "no"); //未办结的信息

                    // The handler treats this result as an HTML string, and null means the load
                    // failed.
                    msg.obj = TransferredInfoDao.getDetailData(jsonParm);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        return fragmentView;
    }


    /**
     * 响应Handler方法
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg){
            switch(msg.what)
            {
                case RESULT_STATUS:
                    // Dismissed before anything else, so both the success and failure paths close
                    // the dialog.
                    progressDialog.dismiss();
                    String jsonStr = (String)msg.obj;
                    if (null != jsonStr)
                    {
                        //将html数据加载到WebView中
                        String htmlStr = jsonStr;
                        //显示到界面上去
                        WebView webView = (WebView)fragmentView.findViewById(R.id.handleProcessHtml);
                        // A null base URL means the page is loaded as raw UTF-8 HTML.
                        webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);

                    }
                    else
                    {
                        // If the fragment is no longer attached, there is no activity to build the
                        // alert, so nothing is shown.
                        if (getActivity() == null) break;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("信息详情加载失败，请确保网络、服务正常！").show();
                    }
                    break;
            }
        }
    };

}
