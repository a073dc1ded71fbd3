/*
 * Shows one paged category of hotline entries, chosen by the integer type extra, and opens
 * ZfrxDetailAct for a tapped row. initLoadData resets paging and attaches a loading footer. When
 * scrolling brings the last row into view, loadingData starts a background thread that requests
 * the next row range and stores the reply in jsonResult. The thread then messages the handler,
 * which on the main thread parses the rows into mEntityList, the list the adapter also reads, and
 * advances sRow.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：政府热线列表Activity
 */
public class ZfrxListAct extends Activity {
	private int type;
	/**
	 * First visible position when the last load was triggered; onScroll calls loadingData only
	 * when this differs, and -1 means no load has been triggered yet.
	 */
	private int mLastItem = -1;
	/**
	 * 1-based start row of the next page; it is -1 until initLoadData sets it to 1, which blocks
	 * scroll-driven loads before setup.
	 */
	private int sRow = -1;
	/**
	 * At most one fetch thread runs at a time; a new one starts only when this is null or has
	 * finished.
	 */
	private Thread mThread;
	private List<ZfrxListEntity> mEntityList = new ArrayList<ZfrxListEntity>();
	/**
	 * Written by the fetch thread and read by the handler after its message arrives.
	 */
	private JSONObject jsonResult;
	private ZfrxListAdapter mListViewAdapter;
	private ListView mListView;
	private LinearLayout mMoreLayout;
	private final LinearLayout.LayoutParams mLoadingLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private Context mContext;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// A missing reply or a non-zero errorCode removes the footer, so no further
					// page is shown as loading.
					if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
						JSONArray result = jsonResult.getJSONArray("result");
						// 如果分页数据小于StaticParam.PER_NUMS条的话，就移除加载尾部布局
						if (result.length() < StaticParam.PER_NUMS) {
							mListView.removeFooterView(mMoreLayout);
						}
						// 加载分页List数据信息
						for (int i = 0; i < result.length(); i++) {
							JSONObject _perRow = (JSONObject) result.get(i);
							ZfrxListEntity _zle = new ZfrxListEntity();
							_zle.setId(_perRow.getString("id"));
							_zle.setTitle(_perRow.getString("title"));
							_zle.setTitleType(_perRow.getString("title_type"));
							_zle.setTitleFrom(_perRow.getString("title_from"));
							_zle.setReplyDate(_perRow.getString("reply_date"));
							_zle.setEndDate(_perRow.getString("end_date"));
							_zle.setDepartName(_perRow.getString("department_name"));

							// Rows already present, as judged by the entity's equals, are skipped,
							// so a repeated page adds no duplicates.
							if (!mEntityList.contains(_zle)) {
								mEntityList.add(_zle);
							}
						}
						// 更新mListView的ListView布局信息
						mListViewAdapter.notifyDataSetChanged();
						// Scrolls back to the position saved when the load started, keeping the
						// view where the user was.
						mListView.setSelection(mLastItem);
						if (mEntityList.size() < 1) {
							mListView.setVisibility(View.GONE);
						} else {
							// sRow advances whenever the list is non-empty after the merge; for
							// example, with PER_NUMS of 20, a first page for rows 1 to 20 sets
							// sRow to 21.
							sRow += StaticParam.PER_NUMS;
							mListView.setVisibility(View.VISIBLE);
						}
					} else {
						mListView.removeFooterView(mMoreLayout);
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
				} catch (Exception e) {
					Log.e("BaseFragment - Handler handler - Exception", e.getLocalizedMessage());
				}
				break;
			// Reached for any message code other than 1.
			default:
				Toast.makeText(mContext, "数据加载失败，请确保网络、服务正常！",Toast.LENGTH_LONG).show();
				Log.e(mContext.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.web_12345_list);
		type = this.getIntent().getExtras().getInt("type");
		initTopNav();
		mListView = (ListView) this.findViewById(R.id.lv_web_main_12345);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击加载尾部布局时id为-1，不对应任何数据
				if (id < 0) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, ZfrxDetailAct.class);
				// The adapter reports each position as its item id, so id indexes mEntityList
				// directly.
				intent.putExtra("id", mEntityList.get((int) id).getId());
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The mLastItem check keeps repeated callbacks at the same scroll position from
				// starting another load.
				if (mLastItem != firstVisibleItem && sRow != -1){
					loadingData(view, firstVisibleItem, visibleItemCount ,totalItemCount);
				}
			}
		});
		// Paging is set up after the scroll listener is attached; initLoadData itself fetches
		// nothing, so the first request comes from the scroll callback.
		initLoadData();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化导航栏参数
	 */
	private void initTopNav() {
		TextView _mTV = (TextView) this.findViewById(R.id.top_title);
		String title = "";
		// Types 1 to 6 pick a title; any other value leaves the title empty.
		if (type == 1){
			title = "办件选登";
		}else if(type == 2){
			title = "投诉举报";
		}else if(type == 3){
			title = "优秀办件";
		}else if(type == 4){
			title = "常见问题";
		}else if(type == 5){
			title = "热点问题";
		}else if(type == 6){
			title = "工作简报";
		}
		_mTV.setText(title);

		ImageButton _mIB = (ImageButton) this.findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZfrxListAct.this.finish();
			}
		});
		
		//屏蔽刷新按钮
		ImageButton _mIBref = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		_mIBref.setVisibility(View.GONE);
	}
	
	/*
	 * 初始化政府热线列表及分页参数
	 */
	private void initLoadData(){
		// Paging restarts at row 1, with no remembered scroll position.
		mLastItem = -1;
		sRow = 1;
		if (mListViewAdapter == null){
			//未找到mListViewAdapter,需要以默认传入的mEntityList构造一个mListViewAdapter,并加载LoadMoreButton布局
			initMoreLayout();
            mListViewAdapter = new ZfrxListAdapter(mContext, mEntityList);  
            mListView.setAdapter(mListViewAdapter); 
		}else{
			//列表Adapter已存在，需要将底部的LoadMoreButton布局切换至最下方
			mListView.removeFooterView(mMoreLayout); //先移除
			initMoreLayout(); //再添加进去
		}
		// The adapter holds this same list instance, so clearing it empties the adapter's rows
		// too.
		mEntityList.clear();
		//更新mListViewAdapter的ListView布局信息
		mListViewAdapter.notifyDataSetChanged();
		mListView.setSelection(1);
	}
	
	/**
	 * 加载LoadMoreButton布局设置
	 */
	private void initMoreLayout(){
		mMoreLayout = new LinearLayout(mContext);
		mMoreLayout.setMinimumHeight(60);
		mMoreLayout.setGravity(Gravity.CENTER);
		// 0 is LinearLayout.HORIZONTAL, which places the spinner to the left of the text.
		mMoreLayout.setOrientation(0);

		ProgressBar _pb = new ProgressBar(mContext);
		_pb.setPadding(0, 0, 15, 0);
		mMoreLayout.addView(_pb, mLoadingLayoutParams);
		TextView _tv = new TextView(mContext);
		_tv.setText("20条载入中...");
		mMoreLayout.addView(_tv, mLoadingLayoutParams);
		//将mMoreLayout加入到mListView中
		mListView.addFooterView(mMoreLayout);
	}
	
	/*
	 * 异步加载分页列表数据
	 */
	private void loadingData(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The total includes the footer; for example, rows 10 to 19 visible out of 20 gives 10 +
		// 10 == 20 and starts a load.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {// 计算最后条目是否可见
			Log.d(toString(), "开线程去下载网络数据");
			mLastItem = firstVisibleItem;
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread() {
					@Override
					public void run() {
						try {
							JSONObject param = new JSONObject();
							param.put("type", type);
							param.put("sRow", sRow); // 查询的数据起始行号
							// eRow is inclusive, so each request covers exactly PER_NUMS rows
							// starting at sRow.
							param.put("eRow", sRow + StaticParam.PER_NUMS - 1); // 查询的数据结束行号

							jsonResult = CommFunc.postHttpRequest(StaticParam.METHOD_WEB_GET12345LIST, param);

							// The message is sent only if the request did not throw; the handler
							// reads jsonResult rather than the message, and an exception skips the
							// message, so the footer keeps showing as loading.
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				mThread.start();
			}
		}
	}
}
