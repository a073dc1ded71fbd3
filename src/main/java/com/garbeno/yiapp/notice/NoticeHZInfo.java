/*
 * Shows the NoticeHZ records for one notice, whose id comes from the launching intent's "id"
 * extra, fetched from the SOAP method mGetSendedNoticeHZ. When the ListView is scrolled to its
 * end, loadingData starts a worker thread unless one is still running. That thread calls
 * getNoticeList, parses the reply with GetNoticeHZXml into perResult and posts to handler, which
 * merges the rows into noticeEntityList on the UI thread. Loading can begin only after onResume
 * has changed sRow from -1 to 1, and each resume empties the list and replaces the loading footer.
 */
package com.garbeno.yiapp.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.garbeno.yiapp.log.xml.GetNoticeHZXml;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NoticeHZInfo extends BaseActivity {

	ListView listView;

	TextView listViewNullText;

	private NoticeHZAdapter mListViewAdapter;

	private LinearLayout mLoadLayout;

	private Thread mThread;

	private String noticeID;

	/**
	 * Built on the UI thread with the default constructor, so handleMessage runs on that thread
	 * and may update the views that the worker thread must not touch.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the loader thread posts here: what 1 with a result, what 0 when the load fails,
			// which shows the failure toast.
			case 1:// 成功返回数据
				if (perResult != null) {
					// 取出查询到的数据，添加到集合容器中
					if (perResult.size() < perRow) {
						// A batch smaller than perRow counts as the last one, so the loading
						// footer is removed; with perRow 10, a 7-row reply removes it and a 10-row
						// reply keeps it.
						listView.removeFooterView(mLoadLayout);
					}
					for (int j = 0; j < perResult.size(); j++) {
						// contains relies on NoticeHZ equality, so rows already shown by an
						// earlier load are not added twice.
						if (!noticeEntityList.contains(perResult.get(j)))
							noticeEntityList.add(perResult.get(j));
					}
					// 更新listview
					mListViewAdapter.notifyDataSetChanged();
					// Returns to the first visible position saved in loadingData, so the list
					// stays where the user was after the data change.
					listView.setSelection(mLastItem);
					// 数据计数
					if (noticeEntityList.size() < 1) {
						listViewNullText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						listViewNullText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:// 失败等异常返回
				Toast.makeText(getApplicationContext(), "数据加载失败，请确保网络、服务正常！",
						Toast.LENGTH_LONG).show();
				Log.e(toString() + ":onCreate()",
						"数据加载失败，请确保网络、服务正常！");
				break;
			}
		}
	};

	/**
	 * First visible position at the most recent load trigger; -1 means none yet, so the first
	 * scroll event at any position passes the check in onScroll.
	 */
	private int mLastItem = -1;

	/**
	 * Works only as an on-switch: -1 blocks loading from onScroll until onResume sets it to 1, and
	 * it is never sent to the server.
	 */
	int sRow = -1;

	int perRow = 10;

	private final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	private final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Backing list handed to the adapter in initListView; only handler and onResume change it,
	 * both on the UI thread.
	 */
	List<NoticeHZ> noticeEntityList = new ArrayList<NoticeHZ>();

	/**
	 * Written by the worker thread and read by handler once message 1 arrives.
	 */
	List<NoticeHZ> perResult;

	String perXmlStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.notice_list);
		// The extras must be present with an "id" entry, which identifies the notice whose records
		// are requested.
		noticeID = this.getIntent().getExtras().getString("id");
		listView = (ListView) findViewById(R.id.lv_notice);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		listViewNullText = (TextView) findViewById(R.id.listview_nulltext);
		initLoadingLayout();
		initListView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.d(toString(), "firstVisibleItem+visibleItemCount=="
						+ "totalItemCount－－－－" + firstVisibleItem + "+"
						+ visibleItemCount + "==" + totalItemCount);
				// Ignores repeated events for the same top position, and every event before
				// onResume turns loading on.
				if (mLastItem != firstVisibleItem && sRow!=-1) {
					loadingData(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	/**
	 * Sends the device identifiers, a cert of "-1" and noticeID, and returns the response string;
	 * it returns null when the response is empty or when any exception, timeouts included, is
	 * thrown and logged.
	 */
	private String getNoticeList() {
		SoapObject request = new SoapObject(SoapParam.targetNS,
				"mGetSendedNoticeHZ");
		// Only the text before the first "@@" in LogParam.PORT_ID is sent; with no "@@" the whole
		// value goes out.
		request.addProperty("portid", LogParam.PORT_ID.split("@@")[0]);
		request.addProperty("meid", StaticParam.MEID);
		request.addProperty("imsi", StaticParam.IMSI);
		request.addProperty("cert", "-1");
		request.addProperty("noticeid", noticeID);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTran = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);
		try {
			httpTran.call(SoapParam.targetNS + "mGetSendedNoticeHZ", envelope);
			String string = null;
			if (envelope.getResponse() != null)
				string = (String) envelope.getResponse();
			if (string != null)
				return string.toString();
		} catch (SocketTimeoutException e) {
			Log.e(this.toString(), e.toString());
		} catch (Exception e) {
			Log.e(this.toString(), e.toString());
		}
		return null;
	}

	private void initListView() {
		mListViewAdapter = new NoticeHZAdapter(NoticeHZInfo.this, noticeEntityList);
		listView.setAdapter(mListViewAdapter);
	}

	/**
	 * Builds a footer row with a spinner and a loading label and appends it to the ListView, so
	 * anyone rebuilding it must first remove the old one, as onResume does.
	 */
	private void initLoadingLayout() {
		mLoadLayout = new LinearLayout(this);
		mLoadLayout.setMinimumHeight(60);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLoadLayout.setBackgroundColor(Color.BLACK);

		ProgressBar mProgressBar = new ProgressBar(this);
		mProgressBar.setPadding(0, 0, 15, 0);
		mLoadLayout.addView(mProgressBar, mProgressBarLayoutParams);

		TextView mTipContent = new TextView(this);
		mTipContent.setText("加载中...");

		mLoadLayout.addView(mTipContent, mTipContentLayoutParams);
		listView.addFooterView(mLoadLayout);
	}

	private void loadingData(AbsListView view, int firstVisibleItem,
			final int visibleItemCount, int totalItemCount) {
		// Loads only when the last visible row is the last item; for example, 5 first + 6 visible
		// == 11 total (10 rows plus the footer) triggers a load, while 4 + 6 does not.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			Log.d(NoticeHZInfo.this.toString(), "开线程去下载网络数据");
			mLastItem = firstVisibleItem;
			// While a load is still running no second thread starts, though mLastItem has already
			// moved to the new position.
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread() {
					@Override
					public void run() {
						try {
							perXmlStr = getNoticeList();
							perResult = GetNoticeHZXml.PullParseXML(perXmlStr);
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							// If parsing throws, perResult keeps its previous value and only the
							// failure message is posted.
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
		// Resets the paging state and turns loading on, then empties the list so rows are fetched
		// again once scrolling reaches the footer.
		mLastItem = -1;
		sRow = 1;
		perRow = 10;
		if (mListViewAdapter == null) {
			initLoadingLayout();
			initListView();
		} else {
			// onCreate has already built the adapter, so resumes take this branch: the old footer
			// is dropped before initLoadingLayout adds a fresh one, leaving exactly one.
			listView.removeFooterView(mLoadLayout);
			initLoadingLayout();
		}
		noticeEntityList.clear();
		mListViewAdapter.notifyDataSetChanged();
		listView.setSelection(1);
		super.onResume();
	}

}
