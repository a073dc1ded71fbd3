/*
 * Shows a paged news list for the "listID" extra, with a loading footer at the end. When the last
 * row comes into view, a background thread posts listID and a row range to the news-list method
 * and stores the JSON reply in jsonResult. It then signals handler on the main thread, which adds
 * the entries, advances sRow by PER_NUMS and removes the footer when a short page or an error
 * arrives. Only one download thread runs at a time. Tapping a row opens NewsDetail with that
 * entry's newsID.
 */
package com.garbeno.yiapp.web.yzgk;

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

public class YzgkListAct extends Activity {
	private Context mContext;
	private LinearLayout mMoreLayout;
	private WebMainNewsAdapter mListViewAdapter;
	/**
	 * Shared with the adapter and changed only on the main thread, in initLoadData and the
	 * handler.
	 */
	private List<WebMainNewsEntity> mEntityList = new ArrayList<WebMainNewsEntity>();
	private ListView mListView;
	private JSONObject jsonResult;
	private String listId;
	private Thread mThread; // 用于数据下载的线程对象
	private int mLastItem = -1; // 上次触发加载时的首个可见项
	/**
	 * While it is -1 the scroll listener never loads; initLoadData sets it to 1 to start paging.
	 */
	private int sRow = -1; // 数据库检索开始行
	private final LinearLayout.LayoutParams mLoadingLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = YzgkListAct.this;
		setContentView(R.layout.web_12345_list);
		Bundle bd = getIntent().getExtras();
		// listId must be present, because initTopNav calls equals on it.
		listId = bd.getString("listID");
		initTopNav();
		mListView = (ListView) findViewById(R.id.lv_web_main_12345);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The footer row reports id -1, so taps on the loading footer are ignored; any
				// other id is used directly as an index into mEntityList.
				if (id < 0) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, NewsDetail.class);
				intent.putExtra("newsID", mEntityList.get((int) id).getNewsID());
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 控制消息刷新线程触发
				if (mLastItem != firstVisibleItem && sRow != -1) {
					loadingData(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});
		// The first page is requested from onScroll once the list reports its visible range, since
		// sRow has just been set to 1.
		initLoadData();
		super.onCreate(savedInstanceState);
	}

	private void initTopNav() {
		TextView top_title = (TextView) findViewById(R.id.top_title);
		String title = "";
		// An id matching none of these branches leaves the title empty.
		if(listId.equals("NEWS_YZGK_RYJD")){
			title = "旅游景点";
		}else if(listId.equals("NEWS_YZGK_CZYZ")){
			title = "吃在仪征";
		}else if(listId.equals("NEWS_YZGK_XZJD")){
			title = "行在仪征";
		}else if(listId.equals("NEWS_YZGK_GJMR")){
			title = "古今名人";
		}else if(listId.equals("NEWS_YZGK_GJMR")){
			title = "古今名人";
		}else if(listId.equals("NEWS_YZGK_GJMR")){
			title = "古今名人";
		}else if(listId.equals("NEWS_YZGK_YZYZ")){
			title = "旅游景点";
		}
		top_title.setText(title);

		ImageButton top_ib_back = (ImageButton) findViewById(R.id.back_btn);
		top_ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ImageButton top_ib_refresh = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		top_ib_refresh.setVisibility(View.GONE);
	}

	/**
	 * Restarts paging from row 1. On the first call the footer is added before setAdapter; on
	 * later calls the old footer is swapped for a new one.
	 */
	private void initLoadData() {
		this.mLastItem = -1;
		this.sRow = 1;
		if (null == this.mListViewAdapter) {
			initMoreLayout();
			this.mListViewAdapter = new WebMainNewsAdapter(this.mContext,
					this.mEntityList);
			this.mListView.setAdapter(this.mListViewAdapter);
		} else {
			this.mListView.removeFooterView(this.mMoreLayout);
			initMoreLayout();
		}
		this.mEntityList.clear();
		this.mListViewAdapter.notifyDataSetChanged();
		this.mListView.setSelection(1);
	}

	// 初始化加载页面
	private void initMoreLayout() {
		this.mMoreLayout = new LinearLayout(mContext);
		this.mMoreLayout.setMinimumHeight(60);
		this.mMoreLayout.setGravity(Gravity.CENTER);
		this.mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar progressBar = new ProgressBar(mContext);
		progressBar.setPadding(0, 0, 15, 0);
		this.mMoreLayout.addView(progressBar, this.mLoadingLayoutParams);

		TextView textView = new TextView(mContext);
		textView.setText("20条载入中...");
		this.mMoreLayout.addView(textView, this.mLoadingLayoutParams);

		this.mListView.addFooterView(this.mMoreLayout);
	}

	private void loadingData(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
		// 判断是否读到数据库尾端
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			Log.d(this.toString(), "开线程去下载网络数据");
			this.mLastItem = firstVisibleItem;
			// 开多线程下载网络消息
			if (null == mThread || !mThread.isAlive()) {
				mThread = new Thread() {
					@Override
					public void run() {
						try {
							JSONObject jb = new JSONObject();
							jb.put("listID", listId);
							jb.put("sRow", sRow);
							// The range is inclusive. With PER_NUMS of 20, sRow 1 asks for rows
							// 1–20, and the next call asks for rows 21–40.
							jb.put("eRow", sRow + StaticParam.PER_NUMS - 1);
							// jsonResult is written on this thread and read in the handler. The
							// message is sent only after the write, and an exception sends
							// a failure message instead.
							jsonResult = CommFunc.postHttpRequest(
									StaticParam.METHOD_WEB_GETNEWSLIST, jb);
							Message msg = new Message();
							// what 1 tells the handler to read jsonResult.
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							// what 0 falls to the handler's default branch, which reports a failed
							// load.
							handler.sendEmptyMessage(0);
						}
					}
				};
				mThread.start();
			}
		}
	}
	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject jb2 = null;
			JSONObject jb3 = null;
			WebMainNewsEntity webMainNewsEntity = null;
			switch (msg.what) {
				case 1:
					try {
						if (null != jsonResult
								&& jsonResult.getInt("errorCode") == 0) {
							jb2 = jsonResult.getJSONObject("result");
							JSONArray array = jb2.getJSONArray("normal");
							// 本页条数不足时已无更多数据
							if (array.length() < StaticParam.PER_NUMS) {
								mListView.removeFooterView(mMoreLayout);
							}
							for (int i = 0; i < array.length(); i++) {
								jb3 = (JSONObject) array.get(i);
								webMainNewsEntity = new WebMainNewsEntity();
								webMainNewsEntity.setNewsID(jb3
										.getString("newsID"));
								webMainNewsEntity.setTitle(jb3
										.getString("title"));
								webMainNewsEntity.setPubDate(jb3
										.getString("pubDate"));
								webMainNewsEntity.setClick(jb3
										.getString("click"));
								// Entries equal to ones already listed are skipped, with equality
								// decided by the entity's equals.
								if (!mEntityList.contains(webMainNewsEntity))
									mEntityList.add(webMainNewsEntity);
							}
							mListViewAdapter.notifyDataSetChanged();
							// This scrolls back to the first visible row recorded when the load
							// was triggered.
							mListView.setSelection(mLastItem);
							// With no entries at all the list is hidden and sRow is not advanced.
							if (mEntityList.size() < 1) {
								mListView.setVisibility(View.GONE);
							} else {
								sRow += StaticParam.PER_NUMS;
								mListView.setVisibility(View.VISIBLE);
							}
						} else {
							// A null reply or a nonzero errorCode ends paging silently, with no
							// toast.
							mListView.removeFooterView(mMoreLayout);
							return;
						}
					} catch (JSONException e) {
						Log.e("BaseFragment - Handler handler - JSONException",
								e.getLocalizedMessage());
					} catch (Exception e) {
						Log.e("BaseFragment - Handler handler - Exception",
								e.getLocalizedMessage());
					}
					break;
				// Code 1 carries a result; any other code reports a failed load.
				default:
					mListView.removeFooterView(mMoreLayout);
					Toast.makeText(mContext, "数据加载失败，请确保网络、服务正常！",
							Toast.LENGTH_LONG).show();
					Log.e(mContext.getClass().getName(),
							"数据加载失败，请确保网络、服务正常！");
					break;
			}
		}
	};

}
