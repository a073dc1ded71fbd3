/*
 * Shows a paged list of news items fetched as JSON. initLoadData resets paging and attaches the
 * adapter with a loading footer. Scrolling to the end starts a worker thread that GETs page sRow
 * of 20 items and posts the body to handler on the main thread. The handler turns each JSON object
 * into an entity, appends new ones and advances sRow, and removes the footer once a short page
 * arrives. Tapping an item opens WebInfoAct with that item's content URL.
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
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.web.adapter.WebMainNewsAdapter;
import com.garbeno.yiapp.web.entity.WebMainNewsEntity;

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

/**
 * 游在仪征列表
 */
public class WebListAct extends Activity {

	private Context mContext;
	private WebMainNewsAdapter mListViewAdapter;
	private ListView mListView;
	private List<WebMainNewsEntity> mEntityList = new ArrayList<WebMainNewsEntity>();
	private JSONObject jsonResult;
	private String listId;
	private LinearLayout mMoreLayout;
	/**
	 * mLastItem is the first visible index at the last fetch trigger, so repeated onScroll calls
	 * at one position do not refetch. sRow is the next page number, starting at 1; its value of -1
	 * blocks loading until initLoadData runs.
	 */
	private int mLastItem = -1, sRow = -1;
	/**
	 * Kept so that only one fetch thread runs at a time.
	 */
	private Thread mThread;

	private final LinearLayout.LayoutParams mLoadingLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.mContext = this;
		setContentView(R.layout.web_12345_list);
		getIntent().getExtras();

		initTopNav();

		mListView = (ListView) findViewById(R.id.lv_web_main_12345);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row is not backed by adapter data and reports id -1. Any other id is
				// the position returned by getItemId.
				if (id < 0) return; // 加载尾部不对应数据
				Intent intent = new Intent();
				intent.setClass(mContext, WebInfoAct.class);
				intent.putExtra("detailCode", "ZHSL");
				// The stored newsID holds content_url, which WebInfoAct loads as a page.
				intent.putExtra("url", mEntityList.get((int) id).getNewsID());
				intent.putExtra("title", "信息详情");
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
				// onScroll fires on every scroll step. A fetch is attempted only when the first
				// visible row differs from the one recorded at the last trigger.
				if (mLastItem != firstVisibleItem && sRow != -1)
					loadingData(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
			}
		});
		// initLoadData adds the footer before setAdapter, the order older ListView versions
		// require for footers.
		initLoadData();
		super.onCreate(savedInstanceState);
	}

	private void initTopNav() {
		TextView tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setText("游在仪征");
		ImageButton ib_back = (ImageButton) findViewById(R.id.back_btn);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton ib_refresh = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		ib_refresh.setVisibility(View.GONE);
	}

	private void initLoadData() {
		mLastItem = -1;
		sRow = 1;
		// The first call builds the footer and adapter. Later calls replace the footer with a
		// fresh one.
		if (mListViewAdapter == null) {
			initMoreLayout();
			mListViewAdapter = new WebMainNewsAdapter(mContext, mEntityList);
			mListView.setAdapter(mListViewAdapter);
		} else {
			mListView.removeFooterView(mMoreLayout);
			initMoreLayout();
		}
		// After clearing, the footer is the only row. The first onScroll after layout sees first 0
		// plus visible 1 equal to total 1, and fetches page 1.
		mEntityList.clear();
		mListViewAdapter.notifyDataSetChanged();
		mListView.setSelection(1);
	}

	private void initMoreLayout() {
		mMoreLayout = new LinearLayout(mContext);
		// setMinimumHeight takes pixels.
		mMoreLayout.setMinimumHeight(60);
		mMoreLayout.setGravity(Gravity.CENTER);
		mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar progressBar = new ProgressBar(mContext);
		progressBar.setPadding(0, 0, 15, 0);
		mMoreLayout.addView(progressBar, mLoadingLayoutParams);

		TextView textView = new TextView(mContext);
		// The 20 matches the pageSize sent with each request.
		textView.setText("20条载入中...");
		mMoreLayout.addView(textView, mLoadingLayoutParams);

		mListView.addFooterView(mMoreLayout);
	}

	private void loadingData(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first 10, visible 8, total 18 gives lastItem 18, equal to the total, so the
		// last row is on screen and a fetch begins.
		int lastItem = firstVisibleItem + visibleItemCount;
		if (lastItem == totalItemCount) {
			Log.d(this.toString(), "开线程去下载网络数据");
			// Recorded even when a thread is already running, so this position will not trigger
			// again.
			mLastItem = firstVisibleItem;
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						HttpClient httpClient = new DefaultHttpClient();
						// The page request appends currentPage=sRow and pageSize=20 to
						// YZGK_URL_YZYZ. sRow is read here on the worker thread and incremented by
						// the handler on the main thread.
						HttpGet httprequest = new HttpGet(String
								.valueOf(StaticParam.YZGK_URL_YZYZ)
								+ "&currentPage="
								+ sRow
								+ "&pageSize=20");
						HttpResponse httpResponse;
						try {
							httpResponse = httpClient.execute(httprequest);
							// Only status 200 sends what=1 with the body. Any other status, or any
							// exception, sends what=0, which shows the failure toast.
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								String strResult = EntityUtils.toString(
										httpResponse.getEntity(), "utf-8");
								Message message = new Message();
								message.what = 1;
								message.obj = strResult.toString();
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						} finally {
							// Each thread creates its own client, so its connection manager is
							// shut down once the request ends.
							httpClient.getConnectionManager().shutdown();
						}
					}
				};
				mThread.start();
			}
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs where the list
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONArray array = new JSONArray(msg.obj.toString());
					if (array != null) {
						// A page shorter than PER_NUMS is treated as the last one, and the loading
						// footer is removed.
						if (array.length() < StaticParam.PER_NUMS) {
							mListView.removeFooterView(mMoreLayout);
						}

						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.get(i);
							WebMainNewsEntity ent = new WebMainNewsEntity();
							
							ent.setNewsID(obj.getString("content_url"));
							ent.setTitle(obj.getString("title"));
							ent.setPubDate(obj.getString("published_time"));
							ent.setClick(obj.getString("jsq_num"));
							// Duplicates are detected through List.contains, that is, through the
							// entity's equals method.
							if (!mEntityList.contains(ent))
								mEntityList.add(ent);
						}

						mListViewAdapter.notifyDataSetChanged();
						// Returns the list to the row that was first visible when the fetch
						// started.
						mListView.setSelection(mLastItem);
						// With no items at all, the list is hidden. Otherwise sRow advances, so
						// the next fetch asks for the following page.
						if(mEntityList.size() < 1){
							mListView.setVisibility(View.GONE);
						}else{
							sRow++;
							mListView.setVisibility(View.VISIBLE);
						}
					} else {
						mListView.removeFooterView(mMoreLayout);
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException",
							e.getLocalizedMessage());
					// A parse failure removes the footer and logs the message.
					mListView.removeFooterView(mMoreLayout);
				} catch (Exception e) {
					Log.e("BaseFragment - Handler handler - Exception",
							e.getLocalizedMessage());
					mListView.removeFooterView(mMoreLayout);
				}
				break;
			default:
				// Reached for what=0, that is, a non-200 status or a request exception.
				Toast.makeText(
						mContext,
						"数据加载失败，请确保网络、服务正常！", Toast.LENGTH_LONG)
						.show();
				Log.e(mContext.getClass().getName(),
						"数据加载失败，请确保网络、服务正常！");
				break;
			}
		}
	};

}
