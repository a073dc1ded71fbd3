/*
 * Shows a paged news list fetched as JSON from StaticParam.MAIN_RSRM, adds a page each time the
 * user scrolls to the bottom, and opens WebInfoAct for a tapped row. initLoadData sets the page
 * counter sRow to 1 and installs the adapter and a loading footer. From then on the scroll
 * listener calls loadingData, which starts a download thread for page sRow once the list bottom is
 * visible. The thread posts the response text to handler, which adds the rows to mEntityList,
 * refreshes the adapter, advances sRow and removes the footer when a short page arrives. The view
 * is inflated once and reused, so the list and its paging state outlive recreated fragment views.
 */
package com.garbeno.yiapp.web;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.custom.MyListView;
import com.garbeno.yiapp.web.adapter.WebMainNewsAdapter;
import com.garbeno.yiapp.web.entity.WebMainNewsEntity;
import com.garbeno.yiapp.web.yzgk.WebInfoAct;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RsrmFragment extends Fragment {
    
    /**
     * Set from getActivity in onCreate; used to build intents and the footer views.
     */
    private Context     mContext;
    
    private String                     menuSeq      = "";
    private String                     menuListID   = "";
    private MyListView                mListView;
    /**
     * Backing list shared with the adapter; handler appends to it and the click listener indexes
     * it by row id.
     */
    private List<WebMainNewsEntity>   mEntityList  = new ArrayList<WebMainNewsEntity>();
    private View                       fragmentView = null;
    private int                        focusW;
    private int                        focusH;
    private LinearLayout               mMoreLayout;
    /**
     * First visible position at the last bottom-reached event. onScroll repeats for the same
     * position, and the comparison against this value keeps those repeats from triggering again;
     * handler also scrolls back to it after new rows arrive.
     */
    private int                        mLastItem    = -1;
    /**
     * Page number to request next. It stays -1 until initLoadData sets it to 1, which keeps
     * onScroll from loading before the adapter and footer exist.
     */
    private int                        sRow         = -1;
    private WebMainNewsAdapter     	   mListViewAdapter;
    /**
     * Shared layout params for the footer's progress bar and label.
     */
    private final LinearLayout.LayoutParams  mLoadingLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private JSONObject jsonResult;
    /**
     * The last started download thread; a new one starts only when this one is absent or no longer
     * alive.
     */
    private Thread mThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On a later call the cached view is detached from its old parent first, because a view
        // with a parent cannot be added to another container.
        if (fragmentView != null) {
            ViewGroup vg = (ViewGroup) fragmentView.getParent();
            if (vg != null) {
                vg.removeView(fragmentView);
            }
        } else {
            fragmentView = inflater.inflate(R.layout.web_main_newslist, null);
            mListView = (MyListView) fragmentView.findViewById(R.id.lv_web_main_news); 
            
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            		if (id < 0) return; // 加载尾部不对应数据
            		Intent localIntent = new Intent();
            		localIntent.setClass(mContext, WebInfoAct.class);
            		localIntent.putExtra("detailCode", "ZHSL");
            		// The value stored through setNewsID in handler is the row's content_url, so
            		// the detail screen receives it as "url".
            		localIntent.putExtra("url", mEntityList.get((int) id).getNewsID());
            		localIntent.putExtra("title", "信息详情");
            		startActivity(localIntent);
            		
                }
                
            });
            mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loading waits until initLoadData has set sRow and until the first visible
                    // position differs from the last trigger.
                    if(mLastItem!= firstVisibleItem && sRow != -1){
                        loadingData(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
                
            });

    		// Runs only when the view is first built. It requests nothing itself; the first fetch
    		// comes from onScroll once sRow is 1.
    		initLoadData();
        }
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void initLoadData() {
        mLastItem = -1;
        sRow = 1;
        // The footer is added before the adapter is set, which older ListView versions require.
        // Later calls swap the old footer for a fresh one.
        if (mListViewAdapter == null) {
            initMoreLayout();
            mListViewAdapter = new WebMainNewsAdapter(getActivity(), mEntityList);
            mListView.setAdapter(mListViewAdapter);
        }
        else {
            mListView.removeFooterView(mMoreLayout);
            initMoreLayout();
        }
        // Emptying the list and notifying the adapter shows an empty list until the first page
        // arrives.
        mEntityList.clear();
        mListViewAdapter.notifyDataSetChanged(); 
        mListView.setSelection(1);
    }

    private void loadingData(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is counted in totalItemCount, so the test holds when the last row is visible:
        // first 5, visible 8, total 13 gives 5 + 8 = 13.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
        	Log.d(toString(), "开线程去下载网络数据");
            // Recorded even when a download is still alive, so later events at this same position
            // start no second request.
            mLastItem = firstVisibleItem;
            if(mThread == null || !mThread.isAlive()){
				mThread = new Thread(){
					public void run() {
						HttpClient httpCient = new DefaultHttpClient();// 实例化http-client
						// sRow 3 gives "&currentPage=3&pageSize=20". The end of the list is
						// detected against StaticParam.PER_NUMS, not against this 20.
						HttpGet httpGet = new HttpGet(StaticParam.MAIN_RSRM + "&currentPage=" + sRow + "&pageSize=20");// 实例化http-get
						try {
							HttpResponse httpResponse = httpCient.execute(httpGet);// 提交数据给服务器并获得返回的状态
							int state = httpResponse.getStatusLine().getStatusCode();
							// Non-200 replies and exceptions send no message, so sRow does not
							// advance and the next trigger requests the same page again.
							if (state == 200) {
								String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8"); // 获得返回的数据
								Message message = new Message();
								message.what = 1;
								message.obj = result.toString();
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Shutting down in finally releases the client's connections on
							// success and failure alike.
							httpCient.getConnectionManager().shutdown();
						}
					};
				};
				mThread.start();
            }
        }
    }

    /**
     * Builds a new footer with a spinner and a label and adds it to the list. Each call creates a
     * fresh layout, so a caller replacing the footer must remove the old one first.
     */
    private void initMoreLayout() {
        mMoreLayout = new LinearLayout(getActivity());
        mMoreLayout.setMinimumHeight(60);
        mMoreLayout.setGravity(Gravity.CENTER);
        mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        ProgressBar _pb = new ProgressBar(mContext);
        _pb.setPadding(0, 0, 15, 0);
        mMoreLayout.addView(_pb, mLoadingLayoutParams);
        TextView localTextView = new TextView(mContext);
        localTextView.setText("20条载入中...");
        mMoreLayout.addView(localTextView, mLoadingLayoutParams);
        mListView.addFooterView(mMoreLayout);
    }
    
    /**
     * Runs on the main thread; message 1 carries the raw response body, which should parse as a
     * JSON array of rows.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	try {
					JSONArray jsonArray = new JSONArray(msg.obj.toString());
					if (jsonArray != null) {
						
						// A page with fewer rows than StaticParam.PER_NUMS is taken as the last
						// page, and removing the footer stops the spinner row.
						if(jsonArray.length() < StaticParam.PER_NUMS){
							mListView.removeFooterView(mMoreLayout);
						}
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject _perRow = (JSONObject) jsonArray.get(i);
							WebMainNewsEntity _zle = new WebMainNewsEntity();
							_zle.setNewsID(_perRow.getString("content_url"));
							_zle.setTitle(_perRow.getString("title"));
							_zle.setPubDate(_perRow.getString("published_time"));
							_zle.setClick(_perRow.getString("jsq_num"));
							// Rows already present, by WebMainNewsEntity's equality, are skipped,
							// so a page fetched again adds no duplicates.
							if(!mEntityList.contains(_zle)){
								mEntityList.add(_zle);
							}
						}
							
						mListViewAdapter.notifyDataSetChanged();
						// Scrolls back to the position where the fetch was triggered, so the new
						// rows do not move the user's place.
						mListView.setSelection(mLastItem);
						
						// sRow advances whenever the list is non-empty, even if every row of this
						// page was a duplicate. A first page of 20 rows leaves 20 entries and sRow
						// 2.
						if (mEntityList.size() < 1) {
							mListView.setVisibility(View.GONE);
						} 
						else {
							sRow += 1;
							mListView.setVisibility(View.VISIBLE);
						}
					}
					else {
						mListView.removeFooterView(mMoreLayout);
					}
				} catch (JSONException e) {
					// Parse failures are only logged; sRow stays unchanged, so the same page is
					// requested on the next trigger.
					Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
				} catch(Exception e) {
					Log.e("BaseFragment - Handler handler - Exception", e.getLocalizedMessage());
				}
                break;
            default:
            	Log.e(mContext.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
            }
        }
    };
}
