/*
 * Shows a department's handled-pending items as a list that grows page by page as the user
 * scrolls. Reaching the spinner footer at the bottom starts a worker thread that asks
 * TransferredInfoDao for the next row range and stores the reply in jsonResult. The worker then
 * posts to handler, which parses the reply on the main thread, appends new rows to mEntityList and
 * moves sRow forward. mThread's alive check keeps at most one request in flight. Tapping a row
 * opens NotTransferredMeunActivity with that row's id.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.DensityUtil;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.zfrx.adapter.MyTransferredInfoAdapter;
import com.garbeno.zfrx.yiapp.dao.TransferredInfoDao;
import com.garbeno.zfrx.yiapp.entity.TransferredInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门未办理
 */
public class DepNotTransferredFragment extends Fragment {
    private Context mContext;
    private View fragmentView = null;
    /**
     * Written by the worker thread just before it posts message 1 and read by handler afterwards;
     * it holds only the latest reply.
     */
    private JSONObject jsonResult;
    /**
     * Height of the tab bar in dip; setListViewHeight converts it to pixels and subtracts it once
     * from the list height.
     */
    private int mTabHostBottomHeight = 42;// Tab底部距离dip
    private ListView mListView;
    private Thread mThread;
    /**
     * First visible row when the latest load started, -1 before any. A load starts only when the
     * first visible row differs from this, so repeated scroll callbacks at one position don't
     * restart it. Handler also scrolls back to this row after a page arrives.
     */
    private int mLastItem = -1;
    /**
     * Start row of the next page. -1 blocks loading until initLoadData sets 0; handler then adds
     * PER_NUMS per page, so with a PER_NUMS of 20 the requests cover rows 0-19, then 20-39.
     */
    private int sRow = -1;
    /**
     * Rows behind the adapter; the click listener indexes into this list with the item id.
     */
    private List<TransferredInfo> mEntityList = new ArrayList<TransferredInfo>();
    private MyTransferredInfoAdapter mListViewAdapter;
    private LinearLayout mMoreLayout;
    private final LinearLayout.LayoutParams mLoadingLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * True until the first reply is handled, so the list height is trimmed only once.
     */
    private boolean firstFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and kept, with its rows and listeners. Because a view can have
        // only one parent, a kept view is detached from its old parent before it is returned
        // again.
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        } else {

            fragmentView = inflater.inflate(R.layout.zfrx_depnottransferredfragment, null);
            mListView = (ListView) fragmentView.findViewById(R.id.depNotTransferredListView);
            mListView.getHeight();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks on the footer arrive with a negative id and are ignored.
                    if (id < 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(DepNotTransferredFragment.this.getActivity(), NotTransferredMeunActivity.class);
                    // The item id serves as the index into mEntityList, and the row's id goes on
                    // as a string extra.
                    intent.putExtra("ID", String.valueOf(mEntityList.get((int) id).getId()));
                    startActivity(intent);
                }
            });

            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // A load may start only when the first visible row has changed since the last
                    // load and initLoadData has already set sRow.
                    if (mLastItem != firstVisibleItem) {
                        if (sRow != -1) {// 让出化调用加载更多
                            loadingData(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                    }
                }
            });
            // This only resets paging and attaches the adapter and footer; requests are started
            // from the scroll callback, never here.
            initLoadData();
        }
        return fragmentView;
    }

    /**
     * Reads the list's laid-out height, which is 0 before layout, so it is called from handler
     * after the first reply rather than in onCreateView.
     */
    public void setListViewHeight(ListView listView) {
        ViewGroup.LayoutParams paras = listView.getLayoutParams();
        paras.height = listView.getHeight() - DensityUtil.dip2px(mContext, mTabHostBottomHeight);

        listView.setLayoutParams(paras);
    }

    /**
     * Created along with the fragment, so handleMessage runs on the constructing (main) thread,
     * where the ListView may be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 下载数据

                try {
                    // A null reply or a non-zero errorCode drops the footer and adds no rows.
                    if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
                        JSONArray array = jsonResult.getJSONObject("result").getJSONArray("willHandArray");
                        // A page shorter than PER_NUMS is taken as the last one, so the footer is
                        // removed.
                        if (array.length() < StaticParam.PER_NUMS) {
                            mListView.removeFooterView(mMoreLayout);
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);
                            TransferredInfo _entity = new TransferredInfo();
                            _entity.setAssignDate(obj.getString("JBdate"));
                            _entity.setExpireDate(obj.getString("QMdate"));
                            _entity.setDepHandleTitle(obj.getString("Title"));
                            _entity.setId(Integer.parseInt(obj.getString("id")));
                            // Rows already present by TransferredInfo's equality are skipped, so a
                            // range fetched twice is not shown twice.
                            if (!mEntityList.contains(_entity)) {
                                mEntityList.add(_entity);
                            }
                        }
                        mListViewAdapter.notifyDataSetChanged();
                        // Returns the list to the row that was first visible when this load began.
                        mListView.setSelection(mLastItem);
                        // An empty list is hidden, and sRow advances only while there are rows.
                        if (mEntityList.size() < 1) {
                            mListView.setVisibility(View.GONE);
                        } else {
                            sRow = sRow + StaticParam.PER_NUMS;
                            mListView.setVisibility(View.VISIBLE);
                        }
                        if (firstFlag) {
                            setListViewHeight(mListView);
                            firstFlag = false;
                        }
                    } else {
                        mListView.removeFooterView(mMoreLayout);
                    }

                } catch (JSONException e) {
                    Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
                } catch (Exception localException) {
                    Log.e("BaseFragment - Handler handler - Exception", localException.getLocalizedMessage());
                }
                break;
            // Reached for a what other than 1, which the worker thread sends when its request
            // throws.
            default:
                Toast.makeText(mContext, "数据加载失败，请确保网络、服务正常！", Toast.LENGTH_LONG).show();
                Log.e(mContext.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
            }
        }
    };

    /**
     * 
     * @Title: initLoadData
     * @Description: 初始化加载数据
     * @return: void
     */
    private void initLoadData() {
        // Setting sRow to 0 turns on the scroll-triggered loading and restarts paging from the
        // first row.
        mLastItem = -1;
        sRow = 0;
        if (mListViewAdapter == null) {
            // The footer is added before setAdapter, which older ListView versions require for
            // footers to appear.
            initMoreLayout();
            mListViewAdapter = new MyTransferredInfoAdapter(mContext, mEntityList);
            mListView.setAdapter(mListViewAdapter);
        } else {
            // On a repeat call the old footer is removed first, so only one footer stays attached.
            mListView.removeFooterView(mMoreLayout);
            initMoreLayout();
        }
        mEntityList.clear();
        mListViewAdapter.notifyDataSetChanged();
        mListView.setSelection(1);
    }

    /**
     * 
     * @Title: initMoreLayout
     * @Description: 初始化加载更多元素
     * @return: void
     */
    private void initMoreLayout() {
        mMoreLayout = new LinearLayout(mContext);
        // The minimum height is in pixels.
        mMoreLayout.setMinimumHeight(60);
        mMoreLayout.setGravity(Gravity.CENTER);
        mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        ProgressBar _pb = new ProgressBar(mContext);
        _pb.setPadding(0, 0, 15, 0);
        mMoreLayout.addView(_pb, mLoadingLayoutParams);
        TextView _text = new TextView(mContext);
        _text.setText("20条载入中...");
        mMoreLayout.addView(_text, mLoadingLayoutParams);
        mListView.addFooterView(mMoreLayout);
    }

    /***
     * 
     * @Title: loadingData
     * @Description: 加载数据
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     * @return: void
     */
    private void loadingData(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible position is the last item, and that item is the footer while
        // it is attached. With 20 rows plus the footer the total is 21, so a first visible row of
        // 14 with 7 visible gives 14+7=21 and starts a load.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            Log.d(toString(), "开线程去下载网络数据");
            // Recorded even when a request is still running, so later callbacks at this position
            // don't retry.
            mLastItem = firstVisibleItem;
            // A new thread is made only once the previous request's thread has finished.
            if (mThread == null || !mThread.isAlive()) {
                mThread = new Thread() {
                    @Override
                    public void run() {
                        {
                            try {
                                JSONObject _param = new JSONObject();
                                // The range is inclusive: erow is sRow + PER_NUMS - 1. sRow
                                // changes only in handler, after this reply is handled.
                                _param.put("srow", sRow);
                                _param.put("erow", (sRow + StaticParam.PER_NUMS - 1));
                                // jsonResult is assigned before the message is posted, so handler
                                // reads this reply.
                                jsonResult = TransferredInfoDao.getData("NotTransferred", _param);
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure, including building the parameters, posts what 0,
                                // which handler reports with a toast.
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                };

                mThread.start();
            }
        }
    }
}
