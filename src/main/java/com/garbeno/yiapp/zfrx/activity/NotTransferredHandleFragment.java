/*
 * Shows the reply form for one unfinished item and sends the reply to the server. The item ID
 * comes from the host activity's intent, and the default handler name is read from the local
 * database using the user ID taken from StaticParam.PORT_ID. On a click, both fields are checked
 * on the main thread, then a worker thread builds the JSON request and calls
 * TransferredInfoDao.replySubmit. The result comes back through the handler, which runs on the
 * main thread and shows a toast. The reply text fields are written on the main thread before the
 * worker starts, and the worker only reads them.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.DatabaseHelper;
import com.garbeno.zfrx.yiapp.dao.TransferredInfoDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未办结事项处理界面里的办理子界面，即：第二个标签
 *
 */

public class NotTransferredHandleFragment extends Fragment {
    /**
     * The only message tag the worker thread sends; the handler switches on it.
     */
    private static final int RESULT_STATUS = 0; //处理信息

    private View fragmentView = null;
    private String ID; //从调用界面里传递过来的事项ID

    /**
     * Rebuilt by the worker thread on every submit, so each reply sends only the values from that
     * click.
     */
    private JSONObject jsonParm; //放置参数
    /**
     * Copied from the text fields at click time, before the thread starts, so edits made during
     * the request do not affect it.
     */
    String reviewLeadership; //审核领导
    String replyContent; //答复内容

    /**
     * Stays empty when PORT_ID is empty, and the database lookup then runs with an empty ID.
     */
    String userPortID = ""; //用户ID
    String roleName = ""; //角色名称
    String deptName = ""; //部门名称

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        fragmentView = inflater.inflate(R.layout.zfrx_handlefragment, null);
        //以下接受传输过来的参数
        Intent intent = getActivity().getIntent();
        // Read from the host activity's intent extras, not from fragment arguments; the worker
        // later parses it as a decimal integer.
        ID = intent.getExtras().getString("ID");

        final TextView replyPeople = (TextView)fragmentView.findViewById(R.id.replyPeople); //办理人显示
        // A non-empty PORT_ID needs text on both sides of "@@": "12@@admin" gives userPortID "12"
        // and roleName "admin", while a value with nothing after "@@" leaves no second element to
        // read.
        if (!StaticParam.PORT_ID.equals("")) {
            //变量PORT_ID的值为“用户ID@@角色名称”
            userPortID = StaticParam.PORT_ID.split("@@")[0];
            roleName = StaticParam.PORT_ID.split("@@")[1];
        }

        //加载默认办理人，从数据库中取出办理人员姓名
        DatabaseHelper _dbHelper = new DatabaseHelper(getActivity().getApplicationContext());
        // The lookup runs synchronously on the main thread, and the database is closed before the
        // name is shown.
        SQLiteDatabase _sqlDB = _dbHelper.getReadableDatabase();
        String _defaultName = _dbHelper.queryUserName(_sqlDB, userPortID);
        _sqlDB.close();
        replyPeople.setText(_defaultName);

        Button replyButton = (Button) fragmentView.findViewById(R.id.replyButton);
        replyButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                EditText reviewLeadership_et = (EditText)fragmentView.findViewById(R.id.reviewLeadership);
                EditText replyContent_et = (EditText)fragmentView.findViewById(R.id.replyContent);

                reviewLeadership = reviewLeadership_et.getText().toString().trim();
                replyContent = replyContent_et.getText().toString().trim();

                // The values are trimmed first, so a field holding only spaces counts as empty and
                // blocks the submit.
                if (reviewLeadership.length() == 0 || replyContent.length() == 0)  {
                    Toast.makeText(getActivity(), "审核领导或答复内容不能为空！", Toast.LENGTH_LONG).show();
                }else {

                    // The network call runs off the main thread, and its result reaches the UI
                    // only through the handler.
                    new Thread()
                    {
                        public void run() {
                            Message msg = new Message();
                            msg.what = RESULT_STATUS;

                            try
                            {
                                jsonParm = new JSONObject();
                                jsonParm.put("deptleader", reviewLeadership);
                                jsonParm.put("answercontent", replyContent);
                                // Sent as a number, so ID must be an integer string such as "57".
                                jsonParm.put("detailId", Integer.parseInt(ID));
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            // The handler casts this value to JSONObject, so replySubmit's result
                            // has to be a JSONObject or null.
                            msg.obj = TransferredInfoDao.replySubmit(jsonParm);
                            handler.sendMessage(msg);
                        }}.start();

                }
            }});


        return fragmentView;
    }


    /**
     * 响应Handler方法
     */
    private Handler handler = new Handler()
    {
        // Created as a field on the main thread, so it handles messages there and can show toasts.
        public void handleMessage(Message msg){
            switch(msg.what)
            {
                case RESULT_STATUS:
                    JSONObject json = (JSONObject)msg.obj; //取出答复结果
                    // A null result, or a fragment no longer attached, shows nothing to the user.
                    if (null != json && null != getActivity()) {
                        try {
                            //errorCode，0为没问题，部分除0以外的代码为有问题
                            int errorCode = json.getInt("errorCode");
                            // A non-zero errorCode ends here with no message to the user.
                            if (errorCode == 0)
                            {
                                //取得答复结果
                                JSONObject resultJson = json.getJSONObject("result");
                                //result为-1就是提交的答复信息有误，为其它值就提交成功
                                String replyResult = resultJson.getString("result");
                                // The result is compared as a string: "-1" means the server
                                // rejected the reply, and any other value counts as success.
                                if (replyResult.equals("-1")) {
                                    Toast.makeText(getActivity(), "答复失败！", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getActivity(), "答复成功！", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

}
