/*
 * Runs a case search using filter values passed in the starting intent and shows the matches as a
 * paged list that grows as the user scrolls. Reaching the bottom calls loadingData, whose worker
 * thread sends the filters and a row range through CaseQueryInfoDao and leaves the reply in
 * jsonResult; the handler then parses it on the main thread, appends new rows to mEntityList and
 * advances sRow. Rows are numbered from 0 here, and a loading footer marks that more may follow.
 * Tapping a row opens CaseQueryInfoActivity with that case's id.
 */
package com.garbeno.yiapp.zfrx.activity;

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
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.zfrx.adapter.MyTransferredInfoAdapter;
import com.garbeno.zfrx.yiapp.dao.CaseQueryInfoDao;
import com.garbeno.zfrx.yiapp.entity.TransferredInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseQueryListViewActivity extends Activity {

	private Context mContext;
	private ListView mListView;
	// 查询条件：时间（从、到）、deptid部门、keyword关键字及其他条件
	private String startTime, endTime, deptid, keyword, condition_1, condition_2;
	private JSONObject jsonResult;
	private LinearLayout mMoreLayout;
	private int mLastItem = -1;
	/**
	 * Stays -1 until initLoadData sets it to 0, so scroll callbacks arriving while the listener is
	 * attached start no fetch.
	 */
	private int sRow = -1;   //开始行
	// 列表适配器
	private MyTransferredInfoAdapter mListViewAdapter;
	/**
	 * Shared in place with the adapter; it is cleared and appended, never replaced.
	 */
	private List<TransferredInfo> mEntityList = new ArrayList<TransferredInfo>();
	
	private final LinearLayout.LayoutParams mLoadingLayoutParams =  
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT); 

	private Thread mThread;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfrx_overduetransferred);
		// initTopNav only looks up views, so it can run before mContext is set.
		initTopNav();
		mContext = this;
		// 获取传值
		Bundle localBundle = getIntent().getExtras();
		// Any missing extra reads as null and is later dropped from the request, since org.json
		// removes a key put with a null value.
		startTime = localBundle.getString("startTime");
		endTime = localBundle.getString("endTime");
		deptid = localBundle.getString("deptid");
		keyword = localBundle.getString("keyword");
		condition_1 = localBundle.getString("condition_1");
		condition_2 = localBundle.getString("condition_2");
		
		// 初始化界面元素
		mListView = (ListView) findViewById(R.id.overdueList);
		// 为mListView组件设置列表项被选中的监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer row has a negative id and maps to no case.
				if (id < 0) {
					return;
				}
				Intent localIntent = new Intent();
				localIntent
						.setClass(mContext, CaseQueryInfoActivity.class);
				// The id doubles as an index into mEntityList, so it relies on the adapter using
				// list positions as ids; the case id is passed on as a string.
				localIntent.putExtra("ID", String.valueOf(mEntityList.get((int) id).getId()));
				startActivity(localIntent);
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {  
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
            }  
  
            // A load starts only when the bottom is reached at a new first visible position after
            // initialisation; the first page comes this way once the list lays out with just the
            // footer.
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
	}

	/**
	 * 初始化列表信息数据
	 */
	private void initLoadData(){  
        //重置加载数据的数据和状态  
        mLastItem = -1;  
        // Zero-based here, unlike the 1-based news list; the fetch itself is left to the scroll
        // callback.
        sRow = 0;  
        if(mListViewAdapter ==null){  
            // Adding the footer before setAdapter keeps older ListView versions from rejecting it.
            initMoreLayout();  
            mListViewAdapter = new MyTransferredInfoAdapter(this,mEntityList);  
            mListView.setAdapter(mListViewAdapter);  
        }else{  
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
		
		// Holds only when the last row is visible: first 4, visible 8, total 12 gives 4 + 8 == 12.
		if(firstVisibleItem+visibleItemCount==totalItemCount){  
            Log.d(this.toString(), "开线程去下载网络数据");  
            mLastItem = firstVisibleItem;  
            // Only one fetch runs at a time; a trigger during it is dropped while mLastItem still
            // moves.
            if(mThread ==null || !mThread.isAlive()){  
                mThread = new Thread() {  
                    @Override  
                    public void run() {  
                        try {
							JSONObject jz = new JSONObject();
							jz.put("startTime", startTime);
							jz.put("endTime", endTime);
							jz.put("deptid", deptid);
							jz.put("keyword", keyword);
							jz.put("condition_1", condition_1);
							jz.put("condition_2", condition_2);
							// Bounds travel as strings and are inclusive: with sRow 0, a PER_NUMS
							// of 20 asks for rows 0 to 19, then 20 to 39.
							jz.put("srow", String.valueOf(sRow));
							jz.put("erow", String.valueOf(sRow + StaticParam.PER_NUMS - 1));
							
							jsonResult = CaseQueryInfoDao.getData(jz);
							
							Message localMessage = new Message();
			                localMessage.what = 1;  
			                handler.sendMessage(localMessage);
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception thrown while building or sending the request still
							// reaches the handler as what 0, so the user sees the error toast.
							handler.sendEmptyMessage(0);
						}
                    }  
                };  
                mThread.start();  
            }  
        }
	}

	/**
	 * 初始化上部导航条
	 */
	private void initTopNav() {
		TextView _mTV = (TextView) findViewById(R.id.top_title);
		_mTV.setText("办件查询");
		ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 结束当前的Activity
				finish();
			}
		});
		ImageButton _mIBRef = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		_mIBRef.setVisibility(View.GONE);
	}

	/**
	 * 处理线程发送过来的消息
	 */
	private Handler handler = new Handler(){
        // Runs on the main thread, since the handler is created there with the activity; what 1
        // means jsonResult holds a fresh reply.
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1: 
            	try {
            		//错误标志 errorCode “0”表示正常 
                	if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
                		JSONObject result = jsonResult.getJSONObject("result");
                		// Matches are read from searchlistArray, each row giving two dates, a
                		// title and a numeric id.
                		JSONArray normal = result.getJSONArray("searchlistArray");  
                		// 返回的数据不足一页时移除底部加载布局
	            		if(normal.length()<StaticParam.PER_NUMS){
	            			mListView.removeFooterView(mMoreLayout);
	            		}
	            		for(int i=0; i<normal.length(); i++){
	            			 JSONObject _perRow = (JSONObject) normal.get(i);  
	            			 TransferredInfo transInfo = new TransferredInfo();
	            			 transInfo.setAssignDate(_perRow.getString("JBdate")); 
	            			 transInfo.setExpireDate(_perRow.getString("QMdate")); 
	            			 transInfo.setDepHandleTitle(_perRow.getString("Title")); 
	            			 // A non-numeric id throws NumberFormatException, which the last catch
	            			 // only logs, leaving the rows parsed so far in the list without a
	            			 // refresh.
	            			 transInfo.setId(Integer.parseInt(_perRow.getString("id"))); 
	                		 // contains relies on TransferredInfo's equals to skip rows already
	                		 // present.
	                		 if(!mEntityList.contains(transInfo)){  
	                			 mEntityList.add(transInfo);  
	                        }  
	                     }  
	            		 mListViewAdapter.notifyDataSetChanged(); 
	            		 // Returns to where the load was triggered so the new rows appear below.
	            		 mListView.setSelection(mLastItem); 
	                 	 // An empty result hides the list; otherwise sRow advances by a full page
	                 	 // regardless of how many rows came back.
	                 	 if(mEntityList.size() < 1){
	                 		mListView.setVisibility(View.GONE);                              
	                 	}else{  //为下次加载数据做准备
		            		 sRow += StaticParam.PER_NUMS; 
		            		 mListView.setVisibility(LinearLayout.VISIBLE);
		                 }
                	}else{
                		// A null reply or a non-zero errorCode removes the footer, with no toast.
                		mListView.removeFooterView(mMoreLayout);
                	}
           		} catch (JSONException e) {  
                    // Malformed JSON is only logged, and the footer stays.
                    Log.e("BaseFragment - Handler handler - JSONException",e.getLocalizedMessage());
           		} catch (Exception e) {  
           			Log.e("BaseFragment - Handler handler - Exception",e.getLocalizedMessage());
           		}
                break;  
            default:  
                // A failed fetch sends what 0, and this branch covers it and any other message code.
                Toast.makeText(mContext,"数据加载失败，请确保网络、服务正常！", Toast.LENGTH_LONG).show();
                Log.e(mContext.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
            }  
        }  
    }; 

}
