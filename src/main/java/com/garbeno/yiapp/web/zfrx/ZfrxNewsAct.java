/*
 * Shows a paged list of news items for the list ID passed in the starting intent, fetching each
 * page over HTTP on a worker thread and appending it as the user scrolls. The scroll listener
 * calls loadingData when the last row is visible; that starts a thread which posts the request,
 * stores the reply in jsonResult and signals the handler, which parses the rows on the main
 * thread, appends them to mEntityList and advances sRow. A loading footer stays at the bottom
 * until a short page or an error removes it. Tapping a row opens NewsDetail with that item's news
 * ID.
 */
package com.garbeno.yiapp.web.zfrx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.web.NewsDetail;
import com.garbeno.yiapp.web.adapter.WebMainNewsAdapter;
import com.garbeno.yiapp.web.entity.WebMainNewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZfrxNewsAct extends Activity {
	private ListView mListView;
	private WebMainNewsAdapter mListViewAdapter;
	private LinearLayout mMoreLayout;
	/**
	 * Backing list handed to the adapter; it is cleared and appended in place, never replaced, so
	 * the adapter keeps seeing the same instance.
	 */
	private List<WebMainNewsEntity> mEntityList = new ArrayList<WebMainNewsEntity>();
	/**
	 * Written by the fetch thread and read by the handler on the main thread, after the message
	 * that follows the write.
	 */
	private JSONObject jsonResult;	
	private Thread mThread;
	/**
	 * First visible position at the last load trigger; onScroll fires repeatedly while at the
	 * bottom, and this stops the same position from triggering again.
	 */
	private int mLastItem = -1;
	/**
	 * Stays -1 until initLoadData runs, so scroll callbacks delivered while the listener is being
	 * attached start no fetch.
	 */
	private int sRow = -1;  //开始行
	private final LinearLayout.LayoutParams mLoadingLayoutParams =  
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
	private Context mContext;
	private String listId;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.web_12345_list);
		
		listId = getIntent().getExtras().getString("listID");
		
		initTopNav();
		
		mListView = (ListView) findViewById(R.id.lv_web_main_12345);
		//为mListView组件设置列表项被选中的监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (id < 0) return; // 加载尾部不对应数据
				//创建Intent对象，为跳转到详细信息Activity做准备
				Intent localIntent = new Intent();
				localIntent.setClass(mContext, NewsDetail.class);
				// The row id is used directly as an index into mEntityList, so this relies on the
				// adapter reporting each item's list position as its id.
				localIntent.putExtra("newsID", mEntityList.get((int)id).getNewsID());
				//启动Activity
				startActivity(localIntent);		
			} //end inner definition of AdapterView.OnItemClickListener
		});	
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {  
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
            }  
  
            // Loads only when the first visible position differs from the last trigger; the first
            // page arrives through here too, once the list lays out holding just the footer (0 + 1
            // == 1).
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem,  
                    int visibleItemCount, int totalItemCount) {  
                //判断是否到到底部，且获取了下一页网络数据不为空，可开启线程获取下一页网络数据  
                if (mLastItem != firstVisibleItem  
                        && sRow != -1) {  
                    //加载网上下一页数据  
                    loadingData(view,firstVisibleItem,visibleItemCount,totalItemCount);  
                }
            }  
        });  
  
		initLoadData();
		super.onCreate(savedInstanceState);
	}
	
	private void initTopNav(){
		String title = "";
		TextView _mTV        = (TextView) findViewById(R.id.top_title);
		// Three known list IDs select a fixed title; any other ID leaves the title empty, and
		// listId must not be null here.
		if(listId.equals("NEWS_12345_DBAJ")){
			title = "常见问题";
		}else if(listId.equals("NEWS_12345_RDWD")){
			title = "热点问题";
		}else if(listId.equals("NEWS_12345_GZJB")){
			title = "工作简报";
		}
		_mTV.setText(title);
		ImageButton _mIB     = (ImageButton) findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				//结束当前的Activity
				finish();
			}
		});
		ImageButton _mIBRef = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		_mIBRef.setVisibility(View.GONE);
	}
	
	/**
	 * Resets paging to the first page, with rows numbered from 1 here, attaches a fresh loading
	 * footer and empties the list, leaving the actual fetch to the scroll callback.
	 */
	private void initLoadData(){  
        //重置加载数据的数据和状态  
        mLastItem = -1;  
        sRow = 1;  
        if(mListViewAdapter ==null){  
            // The footer goes in before setAdapter because older ListView versions reject
            // addFooterView once an adapter is set.
            initMoreLayout();  
            mListViewAdapter = new WebMainNewsAdapter(mContext, mEntityList);  
            mListView.setAdapter(mListViewAdapter);  

        }else{  
            // A repeat call builds a new footer, so the old one is removed first to avoid showing
            // two.
            mListView.removeFooterView(mMoreLayout);  
            initMoreLayout();  
        }  
        mEntityList.clear();  
        mListViewAdapter.notifyDataSetChanged();  
        mListView.setSelection(1);
    }
	
	/*
	 * 初始化底部加载更多布局
	 */
	private void initMoreLayout(){  
        mMoreLayout = new LinearLayout(mContext);  
        mMoreLayout.setMinimumHeight(60);  
        mMoreLayout.setGravity(Gravity.CENTER);  
        mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);  
      
        ProgressBar _pb = new ProgressBar(mContext);  
        _pb.setPadding(0, 0, 15, 0);  
        mMoreLayout.addView(_pb,mLoadingLayoutParams);  
      
        TextView localTextView = new TextView(mContext);
        localTextView.setText("20条载入中...");
        mMoreLayout.addView(localTextView,mLoadingLayoutParams);  
      
        mListView.addFooterView(mMoreLayout);  
    } 
	
	/*
	 * 加载网络数据的方法
	 */
	private void loadingData(AbsListView view,int firstVisibleItem,  
            int visibleItemCount, int totalItemCount){
		
		// True only when the last row, usually the footer, is on screen: with 10 first visible, 6
		// visible and 16 total, 10 + 6 == 16.
		if(firstVisibleItem+visibleItemCount==totalItemCount){  
            Log.d(this.toString(), "开线程去下载网络数据");  
            mLastItem = firstVisibleItem;  
            // At most one fetch runs at a time; a trigger during a running fetch is dropped,
            // though mLastItem has already moved.
            if(mThread ==null || !mThread.isAlive()){  
                mThread = new Thread() {  
                    @Override  
                    public void run() {  
                        try {
							JSONObject jz = new JSONObject();
							jz.put("listID", listId);
							jz.put("sRow", sRow);
							// Inclusive row range: from sRow 1, a PER_NUMS of 20 would ask for
							// rows 1 to 20, and the next page 21 to 40.
							jz.put("eRow", sRow+StaticParam.PER_NUMS-1);
							jsonResult = CommFunc.postHttpRequest(StaticParam.METHOD_WEB_GETNEWSLIST,jz);
							
							Message localMessage = new Message();
			                localMessage.what = 1;  
			                handler.sendMessage(localMessage);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }  
                };  
                mThread.start();  
            }  
        }
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * views; what 1 means a reply is waiting in jsonResult.
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1: 
            	try {
            		//错误标志 errorCode “0”表示正常 
                	if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
                		JSONObject result = jsonResult.getJSONObject("result");
                		JSONArray normal = result.getJSONArray("normal");
                		// 返回的数据不足一页时移除底部加载布局
	            		if(normal.length()<StaticParam.PER_NUMS){
	            			mListView.removeFooterView(mMoreLayout);
	            		}
	            		for(int i=0; i<normal.length(); i++){
	            			JSONObject _perRow = (JSONObject) normal.get(i);
	            			WebMainNewsEntity _zle = new WebMainNewsEntity();
							_zle.setNewsID(_perRow.getString("newsID"));
							_zle.setTitle(_perRow.getString("title"));
							_zle.setPubDate(_perRow.getString("pubDate"));
							_zle.setClick(_perRow.getString("click"));
	                		// contains relies on WebMainNewsEntity's equals, so rows already
	                		// present are skipped.
	                		if(!mEntityList.contains(_zle)){
	                			mEntityList.add(_zle);
	                        }
	                     }
	            		mListViewAdapter.notifyDataSetChanged(); 
	            		// Scrolls back to the position where the load was triggered, so appended
	            		// rows appear below it.
	            		mListView.setSelection(mLastItem);
	                 	// An empty list hides the list view; otherwise sRow moves on by a full
	                 	// page, even when fewer rows arrived.
	                 	if(mEntityList.size() < 1){
	                 		mListView.setVisibility(View.GONE);                              
	                 	}else{  //为下次加载数据做准备
		            		 sRow += StaticParam.PER_NUMS; 
		            		 mListView.setVisibility(LinearLayout.VISIBLE);
		                 }
                	}else{
                		// A null reply or a non-zero errorCode removes the footer without a
                		// message.
                		mListView.removeFooterView(mMoreLayout);
                	}
           		} catch (JSONException e) {  
                    Log.e("BaseFragment - Handler handler - JSONException",e.getLocalizedMessage());
                    // A malformed reply also drops the footer and tells the user; other exceptions
                    // are only logged.
                    mListView.removeFooterView(mMoreLayout);
                    Toast.makeText(mContext,"数据加载失败，请确保网络、服务正常！", Toast.LENGTH_LONG).show();
           		} catch (Exception e) {  
           			Log.e("BaseFragment - Handler handler - Exception",e.getLocalizedMessage());
           		}
                break;  
            default:  
                Toast.makeText(mContext,"数据加载失败，请确保网络、服务正常！", Toast.LENGTH_LONG).show();
                Log.e(mContext.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
            }  
        }  
    }; 
    
}
