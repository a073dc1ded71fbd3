/*
 * Shows the notices this user has sent as a list that loads ten rows at a time from a SOAP service
 * as the user scrolls to the end. onResume resets the row cursor, clears the list and bumps a
 * generation counter. onScroll calls loadingData, which starts at most one background thread; that
 * thread calls getNoticeList, parses the XML and posts the page to handler. On the main thread,
 * the handler drops pages from an older generation, appends new entries to noticeEntityList (the
 * list the adapter shows), advances sRow and removes the loading footer when a short page arrives.
 * Tapping a row opens NoticeSendTab with that notice's fields as extras.
 */
package com.garbeno.yiapp.notice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.xml.GetSendNoticeXml;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NoticeSendActivity extends BaseActivity {
	
	ListView listView;
	TextView listViewNullText;
	private NoticeSendAdapter mListViewAdapter;
	private LinearLayout mLoadLayout;
	private Thread mThread;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. The loader thread posts what == 1 after it has fetched and
			// parsed a page, which is passed in msg.obj.
			switch (msg.what) {
			case 1:
				// 更新UI
				if (msg.arg1 != mLoadGen) {
					// A page fetched before the latest onResume carries an older generation and is
					// dropped, so it cannot be appended to the freshly cleared list.
					break;
				}
				perResult = (List<NoticeEntity>) msg.obj;
				// A null page leaves sRow and the list unchanged, so the next load asks for the
				// same rows again.
				if (perResult != null) {
					// sRow moves forward only when a page has arrived.
					sRow += perRow;

					// A page shorter than perRow is treated as the last one and the loading footer
					// is removed. For example, 7 rows with perRow 10 ends paging.
					if (perResult.size() < perRow) {
						listView.removeFooterView(mLoadLayout);
					}
					for (int i = 0; i < perResult.size(); i++) {
						// contains() uses NoticeEntity.equals, so duplicates are skipped only as
						// far as that equality recognises them.
						if (!noticeEntityList.contains(perResult.get(i))) {
							noticeEntityList.add(perResult.get(i));
						}
						
					}
					mListViewAdapter.notifyDataSetChanged();
					// Scrolls back to the first visible row recorded when this load was started.
					listView.setSelection(mLastItem);
					// 判断有没有数据并更新UI
					if (noticeEntityList.size() < 1) {
						listViewNullText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						listViewNullText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				// Any message other than 1 means the loader thread threw, because it then sends
				// what == 0.
				Toast.makeText(getApplicationContext(), "数据加载失败，请确保网络、服务正常！",
						Toast.LENGTH_LONG).show();
				Log.e(this.toString() + ":onCreate()", "数据加载失败，请确保网络、服务正常！");
			}
		}
	};
	/**
	 * The last page delivered by the loader thread; it is only read inside the handler.
	 */
	List<NoticeEntity> perResult;
	
	/**
	 * The first visible position when the last load started, or -1 after resume. onScroll compares
	 * against it so that repeated scroll events at the same position do not start more loads.
	 */
	private int mLastItem = -1;
	/**
	 * The 1-based first row of the next page to request. It stays -1 until onResume sets it to 1,
	 * and onScroll ignores events while it is -1.
	 */
	int sRow = -1;
	/**
	 * Page size. The request covers sRow to sRow+perRow-1; for example, sRow 11 asks for rows 11
	 * to 20.
	 */
	int perRow = 10;
	/**
	 * Generation counter, raised on each resume and stamped into each loader message as arg1.
	 */
	private int mLoadGen = 0;
	private final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * The same list instance is handed to the adapter, so changes here must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	List<NoticeEntity> noticeEntityList = new ArrayList<NoticeEntity>();
	/**
	 * Raw XML of the last page, written by the loader thread.
	 */
	String perXmlStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.notice_list);
		// 初始化listView控件
		listView = (ListView) findViewById(R.id.lv_notice);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		listView.setLayoutParams(layoutParam);

		// 获取主界面的TextView
		listViewNullText = (TextView) findViewById(R.id.listview_nulltext);
		// 初始化数据加载icon控件
		initLoadingLayout();
		// 初始化ListView控件
		initListView();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.d(this.toString(), "firstVisibleItem+visibleItemCount=="
						+ "totalItemCount－－－－" + firstVisibleItem + "+"
						+ visibleItemCount + "==" + totalItemCount);
				// Skips events before the first onResume and events where the first visible row
				// has not moved since the last load started.
				if (mLastItem != firstVisibleItem&&sRow!=-1) {
					loadingData(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the list size belong to the loading footer, which sits
				// right after the last notice.
				if (position >= noticeEntityList.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(NoticeSendActivity.this, NoticeSendTab.class);
				intent.putExtra("id", noticeEntityList.get(position).getNoticeID());
				intent.putExtra("title", noticeEntityList.get(position).getTitle());
				intent.putExtra("time", noticeEntityList.get(position).getTime());
				intent.putExtra("content", noticeEntityList.get(position).getContent());
				intent.putExtra("sender", noticeEntityList.get(position).getSender());
				// NoticeSendTab receives an empty type and the flag "-1" for every sent notice.
				intent.putExtra("type", "");
				intent.putExtra("flag", "-1");
				NoticeSendActivity.this.startActivity(intent);
			}

		});
	}

	/**
	 * Requests rows sRow through sRow+perRow-1 and returns the response string. It returns null
	 * when the response is empty or any exception occurs; exceptions are only logged. It runs on
	 * the loader thread.
	 */
	private String getNoticeList() {
		SoapObject rpc = new SoapObject(SoapParam.targetNS, "mGetSendedNotice");
		// Sends only the part of PORT_ID before the first "@@".
		rpc.addProperty("portid", LogParam.PORT_ID.split("@@")[0]);
		rpc.addProperty("meid", StaticParam.MEID);
		rpc.addProperty("imsi", StaticParam.IMSI);
		rpc.addProperty("cert", "-1");
		rpc.addProperty("sRow", sRow);
		rpc.addProperty("eRow", sRow+perRow-1);
		rpc.addProperty("key", "");
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(
				SoapParam.LOG_LOGIN_URL);
		try {
			// The SOAPAction is the namespace followed directly by the method name.
			transport.call(SoapParam.targetNS + "mGetSendedNotice", envelope); 
			String result = null;
			if (envelope.getResponse() != null) {
				result = (String) envelope.getResponse();
			}
			if (result != null) { 
				return result.toString();
			} 
		} catch (SocketTimeoutException e) { 
			Log.e(this.toString(), e.toString()); 
		} catch (Exception e) {
			Log.e(this.toString(), e.toString()); 
		}
		return null; 
	}

	/**
	 * 初始化ListView控件
	 */
	private void initListView() {
		// The adapter shares noticeEntityList rather than a copy.
		mListViewAdapter = new NoticeSendAdapter(NoticeSendActivity.this, noticeEntityList);
		listView.setAdapter(mListViewAdapter);
	}

	/**
	 * 初始化数据加载icon控件
	 */
	private void initLoadingLayout() {
		mLoadLayout = new LinearLayout(this);
		mLoadLayout.setMinimumHeight(60);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLoadLayout.setBackgroundColor(Color.BLACK);

		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		mLoadLayout.addView(progressBar, mProgressBarLayoutParams);

		TextView loadTV = new TextView(this);
		loadTV.setText("加载中...");
		mLoadLayout.addView(loadTV, mTipContentLayoutParams);
		// This footer stays until a short page arrives or onResume replaces it.
		listView.addFooterView(mLoadLayout);
	}

	private void loadingData(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 当最后处于最后一个条目时加载更多
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			Log.d(this.toString(), "开线程去下载网络数据");
			mLastItem = firstVisibleItem;
			// Only one loader thread per resume runs at a time. Scrolls that arrive while it is
			// alive are ignored.
			if (mThread == null || !mThread.isAlive()) {
				// The generation at start is captured so the handler can tell whether this result
				// is still current.
				final int gen = mLoadGen;
				mThread = new Thread() {
					@Override
					public void run() {
						try {
							perXmlStr = getNoticeList();
							List<NoticeEntity> page = GetSendNoticeXml.PullParseXML(perXmlStr);
							Message msg = new Message();
							msg.what = 1;// 数据发送
							msg.arg1 = gen;
							msg.obj = page;
							handler.sendMessage(msg);
						} catch (Exception e) {
							
							e.printStackTrace();
							// what == 0 reaches the handler's default branch, which shows the
							// failure toast.
							handler.sendEmptyMessage(0);
						}
					}
				};
				mThread.start();
			}
		}
	}
	@Override
	protected void onResume() {
		mLastItem = -1;
		sRow = 1;
		perRow = 10;
		// Invalidates pages from loader threads still running from before.
		mLoadGen++;
		// Forgets any old thread so a new load is not blocked by one whose result will be dropped.
		mThread = null;
		if (mListViewAdapter == null) {
			initLoadingLayout();
			initListView();
		}
		else {
			// The old footer is removed before a new one is built, so there is only one. The
			// footer is also restored if a short page had removed it.
			listView.removeFooterView(mLoadLayout);
			initLoadingLayout(); 
		}
		// With the list empty, only the footer is visible, so the next onScroll sees first +
		// visible == total and starts loading row 1.
		noticeEntityList.clear();
		mListViewAdapter.notifyDataSetChanged();
		listView.setSelection(1);
		super.onResume();
	}
}
