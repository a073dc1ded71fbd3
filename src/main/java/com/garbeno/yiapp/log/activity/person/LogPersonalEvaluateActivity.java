/*
 * Shows the selected user's evaluation for one year as five rows: four quarters and a year-end
 * result. onCreate finds the views, shows a progress dialog, takes the year from LogParam.LOG_YEAR
 * and calls loadingData. loadingData runs the "mGetEvaluate" request on a background thread,
 * stores the reply in jsonResult and posts message 1, or message 2 if an exception is thrown. The
 * handler runs on the main thread: it dismisses the dialog, then either fills the list through
 * EvaluatetAdapter or shows the empty text or the refresh view. The back and forward buttons move
 * mYear by one and repeat the dialog-then-load sequence, and every resume after the first reloads
 * for LogParam.LOG_YEAR.
 */
package com.garbeno.yiapp.log.activity.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.adapter.EvaluatetAdapter;
import com.garbeno.yiapp.log.common.HttpComm;
import com.garbeno.yiapp.log.entity.Evaluate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人季度评价表
 *
 */
public class LogPersonalEvaluateActivity extends BaseActivity {

    private Context mContext;


    private ProgressDialog progressDialog = null;
    /**
     * Rebuilt from each successful reply. It is also cleared on every year change and resume, so
     * the list shows nothing until new data arrives.
     */
    private List<Evaluate> mEntityList = new ArrayList<Evaluate>();//定义的列表，用于加载JSON数据中转用
    private EvaluatetAdapter mListViewAdapter;
    private Thread mThread;

    /**
     * Written by the worker thread and read by the handler. The message is sent only after this is
     * assigned, so the handler reads the reply of that request.
     */
    private JSONObject jsonResult;
    ListView listView;
    TextView log_text_name;//标题日志列表

	private int Flag_fir = 0;//判断是否第一次加载

    private static final int SHOW_DATAPICK=0;
    private static final int DATE_DIALOG_ID=1;

    private TextView tv_log_time;
    private TextView tv_log_back;
    private TextView tv_log_go;
    private String time;
    private int datetime;  //声明一个获取time的变量
    /**
     * Year sent with the request and shown in the title. The back and forward buttons change it
     * without writing it back to LogParam.LOG_YEAR.
     */
    private int mYear;//定义年

    /**获取所选年份并显示标题*/
    public void getDate(){
        // Must run after tv_log_time is looked up in onCreate. The title is the year number
        // followed by the fixed suffix.
        mYear=LogParam.LOG_YEAR;
        tv_log_time.setText(mYear+"年季度评价");
    }

    /**
     * Callers show progressDialog first, because the handler dismisses it for every message it
     * receives. Each call starts its own thread, and each thread writes jsonResult and posts
     * exactly one message.
     */
    public void loadingData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    // mYear is read when the thread runs, so the request uses its value at that
                    // moment.
                    param.put("query_year", mYear);
                    param.put("user_portid", LogParam.SELECT_USER_PORT_ID);
                    // Any exception here, whether from building the parameters or from the
                    // request, takes the catch path and posts message 2. A null reply is handled
                    // by the handler.
                    jsonResult = HttpComm.getData("mGetEvaluate", param);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        };
        thread.start();

    }

    private TextView listview_nulltext;
    private TextView tv_refresh;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so the view changes below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissing first means every outcome, failures included, closes the dialog.
            progressDialog.dismiss();
            switch (msg.what) {
                case 1:
                    try {
                        // A null reply or a non-zero errorCode shows only the refresh view. This
                        // break leaves the switch. A missing errorCode key throws JSONException,
                        // which ends in the same refresh view through the catch below.
                        if (jsonResult == null
                                || jsonResult.getInt("errorCode") != 0) {
                            listview_nulltext.setVisibility(View.GONE);
                            tv_refresh.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            break;
                        }
                        // Cleared before rebuilding so repeated replies do not append duplicate
                        // rows.
                        mEntityList.clear();
                        JSONArray result = jsonResult.getJSONArray("result");
                        System.out.println(result.toString());
                        // Only the first object of "result" is read. An empty array shows the
                        // no-data text instead.
                        if (result.length() > 0) {
                            JSONObject _perRow = (JSONObject) result.get(0);
                            // Builds exactly five rows. i from 0 to 3 reads the first to fourth
                            // quarter keys, and i = 4 reads the year keys. Each row pairs a score
                            // key with the matching key that adds the suffix Grade.
                            for (int i = 0; i < 5; i++) {
                                Evaluate eva = new Evaluate();
                                if (i == 0) {
                                    // A score of "/" still adds a row, with empty time and
                                    // content, so the list always holds five entries. Otherwise, a
                                    // score "88" with grade "A" becomes "得分：88   等次：A".
                                    if (_perRow.getString("firstScore").equals("/")) {
                                        eva.setTime("");
                                        eva.setContent("");
                                    } else {
                                        eva.setTime("第一季度");
                                        eva.setContent("得分：" + _perRow.getString("firstScore") + "   等次：" + _perRow.getString("firstScoreGrade"));
                                    }
                                }
                                if (i == 1) {
                                    if (_perRow.getString("secondScore").equals("/")) {
                                        eva.setTime("");
                                        eva.setContent("");
                                    } else {
                                        eva.setTime("第二季度");
                                        eva.setContent("得分：" + _perRow.getString("secondScore") + "   等次：" + _perRow.getString("secondScoreGrade"));
                                    }

                                }
                                if (i == 2) {
                                    if (_perRow.getString("thirdScore").equals("/")) {
                                        eva.setTime("");
                                        eva.setContent("");
                                    } else {
                                        eva.setTime("第三季度");
                                        eva.setContent("得分：" + _perRow.getString("thirdScore") + "   等次：" + _perRow.getString("thirdScoreGrade"));
                                    }
                                }
                                if (i == 3) {
                                    if (_perRow.getString("fourthScore").equals("/")) {
                                        eva.setTime("");
                                        eva.setContent("");
                                    } else {
                                        eva.setTime("第四季度");
                                        eva.setContent("得分：" + _perRow.getString("fourthScore") + "   等次：" + _perRow.getString("fourthScoreGrade"));
                                    }
                                }
                                if (i == 4) {
                                    if (_perRow.getString("yearScore").equals("/")) {
                                        eva.setTime("");
                                        eva.setContent("");
                                    } else {
                                        eva.setTime("年终");
                                        eva.setContent("得分：" + _perRow.getString("yearScore") + "   等次：" + _perRow.getString("yearScoreGrade"));
                                    }
                                }
                                mEntityList.add(eva);
                            }

                            // A new adapter is created on every successful reply and bound to the
                            // shared mEntityList.
                            mListViewAdapter = new EvaluatetAdapter(mContext, mEntityList);
                            listView.setAdapter(mListViewAdapter);
                            listview_nulltext.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            tv_refresh.setVisibility(View.GONE);
                            mListViewAdapter.notifyDataSetChanged();

                        } else {

                            listview_nulltext.setVisibility(View.VISIBLE);
                            listview_nulltext.setText("暂无数据");
                            listView.setVisibility(View.GONE);
                            tv_refresh.setVisibility(View.GONE);
                            break;
                        }

                    } catch (JSONException e) {
                        // Both catch branches fall back to the refresh view so the user can retry.
                        Log.e("BaseFragment - Handler handler - JSONException",
                                e.getLocalizedMessage());
                        listview_nulltext.setVisibility(View.GONE);
                        tv_refresh.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e("loguser", String.valueOf(e));
                        listview_nulltext.setVisibility(View.GONE);
                        tv_refresh.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    break;
                // Posted by the worker when its request threw.
                case 2:
                    listview_nulltext.setVisibility(View.GONE);
                    tv_refresh.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    listview_nulltext.setVisibility(View.GONE);
                    tv_refresh.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before any load can start, because the adapter is built with it.
        mContext = this;
        setContentView(R.layout.evaluate_personlist);
        super.onCreate(savedInstanceState);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the request for the current mYear without changing the year or the
                // title.
                loadingData();
            }
        });
        log_text_name = (TextView) findViewById(R.id.log_text_name);
        // Set again on every resume, in case LogParam.SELECT_NAME has changed.
        log_text_name.setText(LogParam.SELECT_NAME);
        listView = (ListView) findViewById(R.id.lp_lv);
        tv_log_time = (TextView) findViewById(R.id.log_person_time);
        tv_log_back = (TextView) findViewById(R.id.log_mon_back);
        tv_log_go = (TextView) findViewById(R.id.log_mon_go);
        listview_nulltext = (TextView) findViewById(R.id.listview_nulltext);
        tv_log_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indeterminate and not cancelable, so the user waits until the handler dismisses
                // it.
                progressDialog = ProgressDialog.show(LogPersonalEvaluateActivity.this, "请稍等...", "信息加载中...",
                        true, false);
                // Decrements the year. The title changes and the list empties at once, before the
                // reply arrives.
                mYear=--mYear;
                tv_log_time.setText(mYear + "年季度评价");
                mEntityList.clear();
                if (mListViewAdapter != null) {
                    mListViewAdapter.notifyDataSetChanged();
                }
                loadingData();
            }
        });

        tv_log_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(LogPersonalEvaluateActivity.this, "请稍等...", "信息加载中...",
                        true, false);
                // Same sequence as the back button, but one year forward.
                mYear=++mYear;
                tv_log_time.setText(mYear + "年季度评价");
                mEntityList.clear();
                if (mListViewAdapter != null) {
                    mListViewAdapter.notifyDataSetChanged();
                }
                loadingData();
            }
        });

        // The order matters: the dialog must exist before the handler can dismiss it, and getDate
        // must set mYear before loadingData reads it.
        progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...", true,
                false);
        getDate();
        loadingData();

    }



    @Override
    protected void onResume() {
        // Runs on every resume, including the first, which follows onCreate's load. That reply
        // still refills the list afterwards.
        mEntityList.clear();
        if (mListViewAdapter != null) {
            mListViewAdapter.notifyDataSetChanged();
        }
        Log.w("userlist", "user日志列表");

        // Flag_fir is 0 only on the first onResume, which follows the load onCreate already
        // started, so that resume does not load again. Later resumes reload for LogParam.LOG_YEAR
        // and show it in the title.
        if (Flag_fir != 0) {
            progressDialog = ProgressDialog.show(this, "请稍等...", "信息加载中...",
                    true, false);
            // Resets mYear to the global year, which discards any back or forward moves made
            // before the activity was paused.
            mYear = LogParam.LOG_YEAR;
            loadingData();
            tv_log_time.setText(LogParam.LOG_YEAR + "年"
                    + "季度评价");
        }
        // Only zero versus non-zero matters, so the count just has to be non-zero after the first
        // resume.
        Flag_fir++;
        log_text_name.setText(LogParam.SELECT_NAME);
        super.onResume();
    }
}
