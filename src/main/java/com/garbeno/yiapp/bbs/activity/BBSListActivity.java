/*
 * Lists the posts of one forum, paged StaticParam.PER_NUMS at a time, with filter values taken
 * from the launching intent. onCreate reads the extras and login state, wires the top buttons and
 * list listeners, and resets paging through initLoadData; onScroll then calls loadingData, which
 * starts one worker thread that stores the reply in jsonResult and posts message 1, or 0 on
 * failure, to the Handler. The Handler appends rows, restores the scroll position and advances
 * sRow. Login and navigation state is shared with other screens through StaticParam and the "test"
 * SharedPreferences file.
 */
package com.garbeno.yiapp.bbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.MainBBSFragment;
import com.garbeno.yiapp.bbs.adapter.BBSListAdapter;
import com.garbeno.yiapp.bbs.dao.BBSFragmentDao;
import com.garbeno.yiapp.bbs.entity.BBSListinfo;
import com.garbeno.yiapp.common.StaticParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSListActivity extends Activity {
	private Context mContext;//上下文对象
	private String ForumID;//板块id
	private String ForumName;//板块名字
	private ListView mListView;//列表控件
	private BBSListAdapter mListViewAdapter;//列表控件的适配器
	private List<BBSListinfo> mEntityList = new ArrayList<BBSListinfo>();//列表数据集合
	/**
	 * First visible position when the last fetch started; onScroll skips repeat calls at that
	 * position, the Handler scrolls back to it, and a failed fetch resets it to -1 so the same
	 * spot can retry.
	 */
	private int mLastItem = -1;
	private int sRow = -1;//记录的是下一个去取的条数的开始位置
	private LinearLayout mMoreLayout;
	private final LinearLayout.LayoutParams mLoadingLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private Thread mThread;//线程对象
	private static final String TAG = "zz";
	/**
	 * Written by the worker thread and read by the Handler once message 1 arrives.
	 */
	private JSONObject jsonResult;
	private static SharedPreferences pref;
	private static boolean isLeave = false;
	/**
	 * Filter values from the extras; any that is absent stays null and loadingData sends a default
	 * for it.
	 */
	private String category;
	private String order;
	private String SortOrder;
	private String timeLimit;
	private String cate;
	private String UserName;
	@Override
		public void onCreate(Bundle savedInstanceState) {
			mContext = this;
			setContentView(R.layout.bbs_list);
			Bundle localBundle = getIntent().getExtras();
			// Absent extras read as null; MainBBSFragment passes only ForumID, cate and ForumName,
			// so the filters there start at their defaults.
			ForumID = localBundle.getString("ForumID");//打开的时候默认为传值过来的板块id
			ForumName = localBundle.getString("ForumName");
			category = localBundle.getString("category");
			order = localBundle.getString("order");
			SortOrder = localBundle.getString("SortOrder");
			timeLimit = localBundle.getString("timeLimit");
			cate = localBundle.getString("cate");
			UserName = localBundle.getString("UserName");
			initTopNav();

			mListView = (ListView)findViewById(R.id.bbslist);
			TextView tv = (TextView)findViewById(R.id.bbs_login_welcome);//欢迎语
			LinearLayout ll = (LinearLayout)findViewById(R.id.bbs_login_main);
			// A stored autologin flag of "1" restores the global login state from preferences;
			// otherwise the existing StaticParam status decides, and status 0 hides the login bar.
			SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE); 
			String autologin = sharedPreferences.getString("autologin","");
			String loginusername = sharedPreferences.getString("UserName","");
			if(autologin.equals("1")){
				StaticParam.BBS_LOGINSTATUS = 1;
				StaticParam.BBS_LoginName = loginusername;
				tv.setText("  欢迎您，"+StaticParam.BBS_LoginName);
			}else if(StaticParam.BBS_LOGINSTATUS == 1){
				tv.setText("  欢迎您，"+StaticParam.BBS_LoginName);
			}else if(StaticParam.BBS_LOGINSTATUS == 0){
				ll.setVisibility(View.GONE);
			}
			Button loginout = (Button)findViewById(R.id.bbs_loginout);//注销按钮监听
			// Logout wipes every key in the "test" preferences, including the autologin flag,
			// resets the shared login fields, then relaunches this screen for the same forum so
			// onCreate re-runs the login check; only ForumID and ForumName are passed, so any
			// filters return to defaults.
			loginout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE); 
					SharedPreferences.Editor editor = sharedPreferences.edit();
			        editor.clear();
			        editor.commit();
					StaticParam.BBS_LOGINSTATUS = 0;
					StaticParam.BBS_LoginName = "";
					StaticParam.IsPrison = "";
					Intent intent = new Intent();
					intent.putExtra("ForumID", StaticParam.ForumID);
					intent.putExtra("ForumName", StaticParam.ForumName);
					intent.setClass(mContext, BBSListActivity.class);
					startActivity(intent);
					finish();
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){

					if (id < 0) {
						return;
					}
					Intent localIntent = new Intent();
					localIntent.setClass(mContext, BBSListdetailActivity.class);
					// Each thread field is published in StaticParam as well as sent as an extra.
					StaticParam.ThreadID = mEntityList.get((int)id).getThreadID();
					localIntent.putExtra("ThreadID", StaticParam.ThreadID);
					StaticParam.IsVote = mEntityList.get((int)id).getIsVote();
					localIntent.putExtra("IsVote", StaticParam.IsVote);
					StaticParam.PostsTableName = mEntityList.get((int)id).getPostsTableName();
					localIntent.putExtra("PostsTableName", StaticParam.PostsTableName);
					StaticParam.IsLocked = mEntityList.get((int)id).getIsLocked();
					localIntent.putExtra("IsLocked", StaticParam.IsLocked);
					startActivity(localIntent);
				}
			});
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}

						// onScroll fires often; comparing with mLastItem keeps one scroll position
						// from starting repeated fetches, and sRow -1 blocks loads before
						// initLoadData has run.
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						if (mLastItem != firstVisibleItem && sRow != -1) {
						loadingData(view, firstVisibleItem, visibleItemCount, totalItemCount);
						}
						}
						});
			// No explicit first load is started; the first page is requested by onScroll when the
			// list lays out with only the footer row, where 0 + 1 equals a total of 1 and
			// mLastItem -1 differs from 0.
			initLoadData();
			super.onCreate(savedInstanceState);
			
		}
	private void initTopNav(){//头部导航加载
		TextView _mTV = (TextView)findViewById(R.id.bbs_top_title);//标题
		String title = ForumName;//标题是板块名称
		_mTV.setText(title);
		ImageButton _mIB = (ImageButton)findViewById(R.id.bbs_back_btn);//返回按钮
		// Back only finishes this activity, returning to whatever started it.
		_mIB.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(mContext,MainBBSFragment.class);
				finish();
			}
		});
		Button btn = (Button)findViewById(R.id.bbs_top_select);//筛选按钮
		// The filter screen receives the current category and forum id, plus the forum name and
		// cate from StaticParam, and this activity closes.
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent ten = new Intent();
				ten.setClass(mContext,BBSSpinnerActivity.class);
				ten.putExtra("category", category);
				ten.putExtra("ForumName", StaticParam.ForumName);
				ten.putExtra("ForumID", ForumID);
				ten.putExtra("cate",StaticParam.category);

				startActivity(ten);
				finish();
			}
		});
		Button bton = (Button)findViewById(R.id.bbs_top_post);//发帖按钮
		bton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// An IsPrison value of "1" blocks posting with a toast; otherwise a logged-in user
				// goes to the post screen and a logged-out one to the login screen, and this
				// activity closes either way.
				if(StaticParam.IsPrison.equals("1")){
					Toast toast = Toast.makeText(getApplicationContext(), "您已被关入小黑屋,暂时无法发帖！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("poststate", "0");
					if(StaticParam.BBS_LOGINSTATUS == 1){
						intent.setClass(mContext,BBSPostActivity.class);
					}else if(StaticParam.BBS_LOGINSTATUS == 0){
						intent.setClass(mContext, BBSLoginActivity.class);
					}
					startActivity(intent);
					finish();
				}
			}
		});
	}
	private void initLoadData(){
		mLastItem = -1;
		sRow = 1;
		// The footer is attached before setAdapter on the first call; later calls replace it with
		// a new footer.
		if(mListViewAdapter==null){
			//如果适配器为空，那么列表就为空，还没有初始化过
			initMoreLayout();
			mListViewAdapter = new BBSListAdapter(mContext, mEntityList);
			mListView.setAdapter(mListViewAdapter);
		}else{
			mListView.removeFooterView(mMoreLayout);
			initMoreLayout();
		}
		mEntityList.clear();
		mListViewAdapter.notifyDataSetChanged();
		mListView.setSelection(1);
	}
	private void initMoreLayout(){//底部增加的布局对象LinearLayout
		mMoreLayout = new LinearLayout(mContext);
		mMoreLayout.setMinimumHeight(60);//设置底部的高度
		mMoreLayout.setGravity(Gravity.CENTER);//中间对齐
		mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);//水平方向
		ProgressBar _pb = new ProgressBar(mContext);
		_pb.setPadding(0, 0, 15, 0);
		mMoreLayout.addView(_pb, mLoadingLayoutParams);
		TextView localTextView = new TextView(mContext);//文本
		localTextView.setText("20条载入中...");
		mMoreLayout.addView(localTextView, mLoadingLayoutParams);
		mListView.addFooterView(mMoreLayout);//把子控件加到父控件里
	}
	private void loadingData(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
		// Loads only when the last visible row is the last row: first 10 with 6 visible and 16 in
		// total gives 10 + 6 = 16.
		if((firstVisibleItem + visibleItemCount == totalItemCount)){
			Log.d(this.toString(), "开线程去下载网络数据");
			mLastItem = firstVisibleItem;
			// A call while a fetch is still running is dropped, though mLastItem was already
			// updated.
			if ((mThread==null) || (!mThread.isAlive())){
				mThread = new Thread(){//线程内
					@Override
					public void run(){
						try {
							JSONObject param = new JSONObject();
							param.put("ForumID",ForumID);
							// Each filter absent from the extras is sent as a fixed default value
							// so the request always carries all four keys.
							if(category!=null){
								param.put("category",category);
								}else{
									param.put("category","全部");
								}
							if(SortOrder!=null){
								param.put("SortOrder",SortOrder);
							}else{
								param.put("SortOrder","0");
							}
							if(timeLimit!=null){
								param.put("timeLimit",timeLimit);
							}else{
								param.put("timeLimit","-1");
							}
							if(order!=null){
								param.put("order",order);
							}else{
								param.put("order","");
							}
							// Unlike the fragment, the range sent is 1-based and inclusive: with a
							// page size of 20, sRow 1 asks for 1 to 20 and the next page for 21 to
							// 40.
							param.put("sRow", sRow);
							param.put("eRow", sRow + StaticParam.PER_NUMS-1);
							jsonResult = BBSFragmentDao.getDate("m_getPostsList", param);
							Message localMessage = new Message();
							localMessage.what = 1;
							handler.sendMessage(localMessage);
						} catch (Exception localException){
							localException.printStackTrace();
							handler.sendEmptyMessage(0);
							return;
						}
					}
				};
				mThread.start();
			}
		}
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{	
			switch (msg.what){
				case 1:
					try{
						// A null reply or a non-zero errorCode removes the footer, ending further
						// loads.
						if(jsonResult!=null&&jsonResult.getInt("errorCode") == 0){
							JSONObject result = jsonResult.getJSONObject("result");
							
							JSONArray normal = result.getJSONArray("postsArray");
							// A page shorter than PER_NUMS is the last one, so the footer is
							// dropped.
							if(normal.length() < StaticParam.PER_NUMS){
								mListView.removeFooterView(mMoreLayout);
							}
							for (int i = 0; i < normal.length(); i++)	{
								JSONObject _perRow = (JSONObject)normal.get(i);
								BBSListinfo bli = new BBSListinfo();
								// Each row's text fields are stored with their display labels
								// already prefixed, and the title combines the category in
								// brackets with the topic.
								bli.setTitle("["+_perRow.getString("Category")+"]"+_perRow.getString("Topic"));
								bli.setDep(_perRow.getString("PostAuthor"));
								bli.setDate("回复："+_perRow.getString("TotalReplies"));
								bli.setReply("浏览："+_perRow.getString("TotalViews"));
								bli.setBrowse("最后更新:"+_perRow.getString("LastTime"));
								bli.setThreadID(_perRow.getString("ThreadID"));
								bli.setIsVote(_perRow.getString("IsVote"));
								bli.setPostsTableName(_perRow.getString("PostsTableName"));
								bli.setIsLocked(_perRow.getString("IsLocked"));
								bli.setPostpic(_perRow.getString("imgType"));
								// Duplicates, as judged by BBSListinfo.equals, are not appended
								// twice.
								if (!mEntityList.contains(bli)) {
									mEntityList.add(bli);
								}
							}
							mListViewAdapter.notifyDataSetChanged();
							// Restores the position that was first visible when the fetch began,
							// after the new rows are drawn.
							mListView.setSelection(mLastItem);
							// sRow advances only when the list holds rows, so an empty first page
							// leaves it at 1 and hides the list.
							if (mEntityList.size()<1) {
								mListView.setVisibility(View.GONE);
							}else{
								sRow+=StaticParam.PER_NUMS;
								mListView.setVisibility(View.VISIBLE);
							}
						}else{
							mListView.removeFooterView(mMoreLayout);
						}
					} catch (JSONException e) {
						Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
					} catch (Exception e) {
						Log.e("BaseFragment - Handler handler - Exception", e.getLocalizedMessage());
					}
					break;
				// Unlike the fragment, a failed request keeps the footer and resets mLastItem, so
				// the next scroll callback at the bottom tries the same page again.
				default:
					String str = "数据加载失败，请确保网络、服务正常！";
					Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
					mLastItem = -1;
					Log.e(mContext.getClass().getName(), str);
			}
		}
	};

}
