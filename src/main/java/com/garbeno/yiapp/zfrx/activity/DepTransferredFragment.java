/*
 * Lists the department's already answered items, fetched a page at a time from TransferredInfoDao
 * under the "Transferred" key as the user scrolls. A scroll that brings the spinner footer into
 * view runs loadingData, which starts a worker thread for the row range from sRow. The worker
 * leaves the reply in jsonResult and posts to handler. On the main thread, handler reads
 * "hadHandArray", adds unseen rows and advances sRow. Tapping a row opens TransferredInfoActivity
 * with that row's id.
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
 * 部门已办理
 */
public class DepTransferredFragment extends Fragment {
    private Context mContext;
    private View fragmentView = null;
    /**
     * Shared between the worker, which assigns it before posting message 1, and handler, which
     * reads it; only the newest reply is kept.
     */
    private JSONObject jsonResult;
    /**
     * Tab bar height in dip, subtracted once from the list height after being converted to pixels.
     */
    private int mTabHostBottomHeight = 42;// Tab底部距离dip
    private ListView mListView;
    private Thread mThread;
    /**
     * First visible row recorded when a load began, or -1. onScroll passes on only callbacks where
     * the first visible row differs, and handler restores this position after appending.
     */
    private int mLastItem = -1;
    /**
     * Next start row to request. At -1 the scroll listener never loads; initLoadData makes it 0,
     * and each handled page that leaves rows adds PER_NUMS (with 20: 0, then 20, then 40).
     */
    private int sRow = -1;
    /**
     * Data for the adapter; the click listener looks rows up here by item id.
     */
    private List<TransferredInfo> mEntityList = new ArrayList<TransferredInfo>();
    private MyTransferredInfoAdapter mListViewAdapter;
    private LinearLayout mMoreLayout;
    private final LinearLayout.LayoutParams mLoadingLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Cleared after the first handled reply so setListViewHeight runs only once.
     */
    private boolean firstFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The first call builds and keeps the view, and later calls reuse it, keeping loaded rows.
        // A reused view must first leave its previous parent, since it can only have one.
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        } else {


            fragmentView = inflater.inflate(R.layout.zfrx_deptransferredfragment, null);

            mListView = (ListView) fragmentView.findViewById(R.id.depTransferredListView);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A negative id means the footer was clicked, which opens nothing.
                    if (id < 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(DepTransferredFragment.this.getActivity(), TransferredInfoActivity.class);
                    // The item id indexes mEntityList; the entity's id is passed as a string extra
                    // named ID.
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
                    // Skips callbacks at an unchanged first visible row and all callbacks before
                    // initLoadData has run.
                    if (mLastItem != firstVisibleItem) {
                        if (sRow != -1) {// 让出化调用加载更多
                            loadingData(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                    }
                }
            });
            // Prepares adapter, footer and paging state; no request is made here, only through the
            // scroll callback.
            initLoadData();
        }
        return fragmentView;
    }

 
    /**
     * getHeight is 0 until the list is laid out, which is why handler calls this after the first
     * reply.
     */
    public void setListViewHeight(ListView listView) {
        ViewGroup.LayoutParams paras = listView.getLayoutParams();
        paras.height = listView.getHeight() - DensityUtil.dip2px(mContext, mTabHostBottomHeight);

        listView.setLayoutParams(paras);

    }

    /**
     * Built with the fragment on the main thread, so the worker's messages are handled there and
     * may update the ListView.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 下载数据

                try {
                    // Without a reply or with a non-zero errorCode the footer is removed and
                    // nothing is added.
                    if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
                        JSONArray array = jsonResult.getJSONObject("result").getJSONArray("hadHandArray");
                        // Fewer than PER_NUMS items means no further page, so the footer goes.
                        if (array.length() < StaticParam.PER_NUMS)
                        {
                            mListView.removeFooterView(mMoreLayout);
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);
                            TransferredInfo _entity = new TransferredInfo();
                            _entity.setAssignDate(obj.getString("JBdate"));
                            _entity.setExpireDate(obj.getString("QMdate"));
                            _entity.setDepHandleTitle(obj.getString("Title"));
                            _entity.setId(Integer.parseInt(obj.getString("id")));
                            // Skips an entity already in the list under TransferredInfo's
                            // equality, so an overlapping page adds no duplicates.
                            if (!mEntityList.contains(_entity)) {
                                mEntityList.add(_entity);
                            }
                        }
                        mListViewAdapter.notifyDataSetChanged();
                        // Scrolls back to the row that was first visible when this load started.
                        mListView.setSelection(mLastItem);
                        // With no rows at all the list is hidden and sRow stays put.
                        if (mEntityList.size() < 1)
                        {
                            mListView.setVisibility(View.GONE);
                        }
                        else 
                        {
                            sRow = sRow + StaticParam.PER_NUMS;
                            mListView.setVisibility(View.VISIBLE);
                        }
                        if(firstFlag)
                        {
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
            // Only a what other than 1 reaches this branch. The worker sends one when its request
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
        mLastItem = -1;
        // Zero both enables scroll loading and restarts paging at the first row.
        sRow = 0;
        if (mListViewAdapter == null) {
            // The footer must be added before setAdapter for older ListView versions to show it.
            initMoreLayout();
            mListViewAdapter = new MyTransferredInfoAdapter(mContext, mEntityList);
            mListView.setAdapter(mListViewAdapter);
        } else {
            // Removing the previous footer first stops a second one being added on a repeat call.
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
    private void initMoreLayout()
    {
        mMoreLayout = new LinearLayout(mContext);
        // Minimum height in pixels.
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
    private void loadingData(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The footer counts as the last item while attached, so this holds once it scrolls into
        // view. E.g. 20 rows plus footer make 21; a first visible row of 15 with 6 visible gives
        // 21 and starts a load.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            Log.d(toString(), "开线程去下载网络数据");
            // Set before the alive check, so a blocked attempt still stops retries at this
            // position.
            mLastItem = firstVisibleItem;
            // A thread is started only if none exists or the last one has finished, so requests
            // never overlap.
            if (mThread == null || !mThread.isAlive()) {
                mThread = new Thread() {
                    @Override
                    public void run() {
                        {
                            try {
                                JSONObject _param = new JSONObject();
                                _param.put("srow", sRow);
                                // Inclusive range of PER_NUMS rows beginning at sRow.
                                _param.put("erow", (sRow + StaticParam.PER_NUMS - 1));
                                // Assigned before posting so handler sees this reply.
                                jsonResult = TransferredInfoDao.getData("Transferred", _param);
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception posts what 0, which handler's default branch turns
                                // into a toast.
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
