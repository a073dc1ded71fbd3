/*
 * Shows a paged list of overdue items, loading more pages as the user scrolls. initLoadData resets
 * the paging state and adds a loading footer, and the scroll listener calls loadingData when the
 * last row is visible. A single worker thread fetches rows srow to erow from
 * OverdueTransferredInfoDao and stores the reply in jsonResult. The handler then appends new
 * entities, moves sRow forward by one page and removes the footer when a page comes back short.
 * Tapping a row opens OverdueTransferredInfoActivity with that row's ID.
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
import com.garbeno.zfrx.yiapp.dao.OverdueTransferredInfoDao;
import com.garbeno.zfrx.yiapp.entity.TransferredInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超期办结事项列表
 *
 */
public class OverdueActivity extends Activity {
	private Context mContext;
	private ListView mListView;
	private LinearLayout mMoreLayout;
	/**
	 * Holds the first visible position at the last load trigger; it is restored after new data
	 * arrives and also stops repeated triggers at the same position.
	 */
	private int mLastItem = -1;
	/**
	 * Shared with the adapter, so the list is changed in place and the adapter is notified after
	 * each change.
	 */
	private List<TransferredInfo> mEntityList = new ArrayList<TransferredInfo>(); // 当前子类型的业务信息实体集合
	private MyTransferredInfoAdapter mListViewAdapter;
	private final LinearLayout.LayoutParams mLoadingLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Written by the worker thread and read by the handler after the message arrives, so each
	 * page's reply replaces the previous one.
	 */
	private JSONObject jsonResult; // JSON获取的数据
	/**
	 * -1 blocks scroll loading until initLoadData sets it to 0; after that it is the first row of
	 * the next page.
	 */
	private int sRow = -1; // 当前获取到的行数
	/**
	 * Only one loader runs at a time: a new thread starts only when the last one has finished.
	 */
	private Thread mThread;

	/** 响应Handler */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 成功加载到数据
				try {
					if (null != jsonResult
							&& jsonResult.getInt("errorCode") == 0) {
						JSONObject jsonPositions = jsonResult
								.getJSONObject("result");
						JSONArray deputyArray = jsonPositions
								.getJSONArray("overdoneArray");
						// 当加载的数据少于一页，即为最后一页，则删除MoreLayout
						if (deputyArray.length() < StaticParam.PER_NUMS) {
							mListView.removeFooterView(mMoreLayout);
						}
						for (int i = 0; i < deputyArray.length(); i++) {
							JSONObject perRow = (JSONObject) deputyArray.get(i);
							TransferredInfo entity = new TransferredInfo();
							entity.setAssignDate(perRow.getString("JBdate"));
							entity.setExpireDate(perRow.getString("QMdate"));
							entity.setDepHandleTitle(perRow.getString("Title"));
							entity.setId(Integer.parseInt(perRow
									.getString("id")));

							// contains relies on TransferredInfo's equals, so a row returned again
							// by the server is not added twice.
							if (!mEntityList.contains(entity))
								mEntityList.add(entity);
						}

						mListViewAdapter.notifyDataSetChanged();
						// Scrolls back to where the user was when the load began, instead of
						// jumping after the refresh.
						mListView.setSelection(mLastItem);
						// If even the first load brings no rows, the list is hidden and sRow stays
						// where it was.
						if (mEntityList.size() < 1) {
							mListView.setVisibility(View.GONE);
						} else {
							// Example: if PER_NUMS were 20, sRow goes 0 → 20 after the first page,
							// so the next request asks for rows 20 to 39.
							sRow += StaticParam.PER_NUMS;
							mListView.setVisibility(View.VISIBLE);
						}
					} else {
						// A null reply or a non-zero errorCode removes the loading footer.
						mListView.removeFooterView(mMoreLayout);
					}
				} catch (JSONException e) {
					Log.e("BaseFragment - Handler handler - JSONException", e
							.getLocalizedMessage());
				} catch (Exception e) {
					Log.e("BaseFragment - Handler handler - Exception", e
							.getLocalizedMessage());
				}
				break;
			// The loader in this class only sends what = 1, so this branch runs only for any other
			// message.
			default:
				Toast.makeText(mContext, "数据加载失败，请确保网络、服务正常！",
						Toast.LENGTH_LONG).show();
				Log.e(mContext.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfrx_overduetransferred);
		initTopNav();
		mContext = OverdueActivity.this;
		mListView = (ListView) this.findViewById(R.id.overdueList);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Footer rows report a negative ID; for real rows the ID is used as the index into
				// mEntityList.
				if (id < 0) {
					return;
				}
				// 进入事项详情界面
				Intent intent = new Intent();
				// 传递事项编码
				intent.setClass(mContext,
						OverdueTransferredInfoActivity.class);
				intent.putExtra("ID", String
						.valueOf(mEntityList.get((int) id).getId()));
				startActivity(intent);
			}

		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// 数据加载完成以后在加载
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Loading starts only once paging is set up and the first visible item has changed
				// since the last trigger.
				if (mLastItem != firstVisibleItem && sRow != -1) {
					// 当滚到到底部以后由MoreLayout加载更多数据
					loadingData(view, firstVisibleItem, visibleItemCount,
							totalItemCount);

				}

			}
		});
		// The first load is not requested directly: at the start the list shows only the footer,
		// so onScroll sees the last row visible with firstVisibleItem 0 ≠ mLastItem -1 and calls
		// loadingData.
		initLoadData();
	}

	/** 初始化加载数据 */
	private void initLoadData() {
		mLastItem = -1;
		sRow = 0;
		// On the first call the footer is added before setAdapter, as older Android versions
		// require; on later calls the old footer is swapped for a new one.
		if (mListViewAdapter == null) {
			initMoreLayout();
			mListViewAdapter = new MyTransferredInfoAdapter(mContext,
					mEntityList);
			mListView.setAdapter(mListViewAdapter);
		} else {
			mListView.removeFooterView(mMoreLayout);
			initMoreLayout();
		}

		mEntityList.clear();
		mListViewAdapter.notifyDataSetChanged();
		// 设置ListView显示第一页
		mListView.setSelection(1);
	}

	/** 构造加载更多布局 */
	private void initMoreLayout() {
		mMoreLayout = new LinearLayout(mContext);
		mMoreLayout.setMinimumHeight(60);
		mMoreLayout.setGravity(Gravity.CENTER);
		mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(mContext);
		progressBar.setPadding(0, 0, 15, 0);
		mMoreLayout.addView(progressBar, mLoadingLayoutParams);
		TextView loadText = new TextView(mContext);
		loadText.setText("20条载入中...");
		mMoreLayout.addView(loadText, mLoadingLayoutParams);
		mListView.addFooterView(mMoreLayout);
	}

	/** 加载更多数据 */
	private void loadingData(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row, which counts the footer, is visible, e.g. first 0 + visible 5 ==
		// total 5.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			Log.d(toString(), "开线程去下载网络数据");
			mLastItem = firstVisibleItem;

			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread() {
					public void run() {
						try {
							// 查询一页数据，起止行号由当前已获取到的行数计算
							JSONObject paramObj = new JSONObject();
							paramObj.put("srow", sRow);
							// erow is inclusive, so the range covers exactly PER_NUMS rows
							// starting at sRow.
							paramObj.put("erow", (sRow + StaticParam.PER_NUMS)
									- 1);
							// If this call throws, no message is sent and the thread ends, so the
							// next scroll to the bottom starts a new attempt.
							jsonResult = OverdueTransferredInfoDao.getData(paramObj);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				mThread.start();
			}
		}
	}

	/* 初始化标题及返回按钮 */
	private void initTopNav() {
		TextView top_title = (TextView) this.findViewById(R.id.top_title);
		top_title.setText("超期办结");

		ImageButton backBtn = (ImageButton) this.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OverdueActivity.this.finish();
			}
		});

		ImageButton top_nav_ib_refresh = (ImageButton) this
				.findViewById(R.id.top_nav_ib_refresh);
		top_nav_ib_refresh.setVisibility(View.GONE);
	}

}
