/*
 * Shows a paged list of notices fetched from the SOAP method mGetNotice and opens NoticeView for a
 * tapped item. onResume resets paging to row 1, raises mLoadGen, clears the list and installs a
 * fresh loading footer. Scrolling to the bottom calls loadingData, which starts one worker thread
 * that fetches the XML, parses it with GetNoticeXml.PullParseXML, and posts a what=1 message
 * tagged with the generation it started under. The handler drops messages from older generations,
 * advances sRow by perRow, appends entries not already present, and removes the footer after a
 * short page. A failed request posts what=0, which shows a toast.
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
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.xml.GetNoticeXml;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UnReadTabWidget extends BaseActivity {

	ListView listView;
	TextView listViewNullText;
	private NoticeAdapter mListViewAdapter;

	/**
	 * Holds the single in-flight loader. onResume nulls it, so a new load may start while an older
	 * thread is still running; that thread's page is then discarded by the generation check.
	 */
	private Thread mThread;
	/**
	 * Created during activity construction, so handleMessage runs on the UI thread. The loader
	 * sends what==1 with a result and what==0 when the request fails.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// gen is captured when the thread is created. After onResume raises mLoadGen from
				// 3 to 4, a page tagged 3 is ignored.
				if (msg.arg1 != mLoadGen) {
					break;
				}
				// A null page changes nothing: sRow is not advanced and the footer stays, so a
				// later load requests the same rows again.
				perResult = (List<NoticeEntity>) msg.obj;
				if (perResult != null) {
					// sRow moves forward only when a page has arrived.
					sRow += perRow;
					// 服务端已无更多数据可加载
					if (perResult.size() < perRow) {
						// A page shorter than perRow, for example 7 < 10, is treated as the last
						// one, so the loading footer is taken off.
						listView.removeFooterView(mLoadLayout);
					}
					for (int i = 0; i < perResult.size(); i++) {
						// contains uses NoticeEntity.equals, so entries that compare equal to an
						// existing one are not added twice.
						if (!noticeEntityList.contains(perResult.get(i))) {
							noticeEntityList.add(perResult.get(i));
						}
					}
					mListViewAdapter.notifyDataSetChanged();

					// Scrolls back to the first visible item recorded when this load began.
					listView.setSelection(mLastItem);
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
				// Reached by the what=0 messages that getNoticeList sends on failure, and by any
				// other what value.
				Toast.makeText(getApplicationContext(), "数据加载失败，请确保网络、服务正常！", Toast.LENGTH_LONG).show();
				Log.e(this.toString() + ":" + "onCreate()", "数据加载失败，请确保网络、服务正常！");
				break;
			}
		}
	};

	private LinearLayout mLoadLayout;
	// ListView的最后条目
	private int mLastItem = -1;
	// 开始查询行数
	int sRow = -1;
	// 每次查询条目数
	int perRow = 10;
	/**
	 * Generation counter raised on each resume; loader messages carry it in arg1.
	 */
	private int mLoadGen = 0;
	// 加载条默认布局参数
	private final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	// 加载中文内容默认布局参数
	private final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * The adapter's backing list, changed only in the handler and in onResume, both on the UI
	 * thread.
	 */
	List<NoticeEntity> noticeEntityList = new ArrayList<NoticeEntity>();
	List<NoticeEntity> perResult;
	/**
	 * Written by the worker thread and passed straight to the parser.
	 */
	String perXmlStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.notice_list);

		listView = (ListView) findViewById(R.id.lv_notice);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		listViewNullText = (TextView) findViewById(R.id.listview_nulltext);

		// 列表项和其底下的加载条
		initLoadingLayout();
		// 列表项和Adapter
		initListView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.d(toString(), "firstVisibleItem+visibleItemCount==totalItemCount－－－－" + firstVisibleItem + "+"
						+ visibleItemCount + "==" + totalItemCount);
				// 判断停止位置不是同一位置
				// sRow==-1说明该ListView初次加载
				if ((mLastItem != firstVisibleItem) && (sRow != -1)) {
					// sRow stays -1 until the first onResume sets it to 1. After a resume the list
					// holds only the footer, so 0+1==1 in loadingData and the first page is
					// requested from here.
					loadingData(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The footer sits at position noticeEntityList.size(), so tapping the loading row
				// does nothing.
				if (arg2 >= noticeEntityList.size()) {
					return;
				}
				Intent intent = new Intent();
				// 指定intent要启动的类
				intent.setClass(UnReadTabWidget.this, NoticeView.class);
				// 传递通知数据
				intent.putExtra("title", noticeEntityList.get(arg2).getTitle());
				intent.putExtra("time", noticeEntityList.get(arg2).getTime());
				intent.putExtra("content", noticeEntityList.get(arg2).getContent());
				intent.putExtra("type", noticeEntityList.get(arg2).getType());
				// NoticeView sends a receipt only when this flag is "0".
				intent.putExtra("flag", noticeEntityList.get(arg2).getFlag());
				intent.putExtra("sender", noticeEntityList.get(arg2).getSender());
				intent.putExtra("noticeID", noticeEntityList.get(arg2).getNoticeID());
				startActivity(intent);
			}
		});
	}

	// SOAP
	private String getNoticeList() {
		SoapObject soapObject = new SoapObject(SoapParam.targetNS, "mGetNotice");// 目标命名空间，方法名为mGetNotice
		soapObject.addProperty("account", StaticParam.PORT_ID.split("@@")[0]);
		soapObject.addProperty("meid", StaticParam.MEID);
		soapObject.addProperty("imsi", StaticParam.IMSI);
		soapObject.addProperty("cert", StaticParam.CERT_DATA);
		soapObject.addProperty("sRow", sRow);
		// The row range is inclusive: sRow 11 with perRow 10 requests rows 11 to 20.
		soapObject.addProperty("eRow", sRow + perRow - 1);
		soapObject.addProperty("key", "");
		SoapSerializationEnvelope ssEnvelope = new SoapSerializationEnvelope(SoapParam.VER);
		ssEnvelope.dotNet = SoapParam.dotNet;
		ssEnvelope.setOutputSoapObject(soapObject);

		// 创建 HttpTransportSE 对象，指定WEB服务的URL
		HttpTransportSE httpStream = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);

		try {
			// 调用WEBService
			httpStream.call(SoapParam.targetNS + "mGetNotice", ssEnvelope);
			// 使用getResponse方法获得WebService方法的返回结果
			Object resutl = null;
			if (ssEnvelope.getResponse() != null) {
				resutl = (String) ssEnvelope.getResponse();
			}

			if (resutl != null) {
				return resutl.toString();
			} else {
				return null;
			}
		} catch (SocketTimeoutException e) {
			Log.e(toString(), e.toString());
			// Failure is reported to the UI through what=0, and null is returned to the caller.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			Log.e(toString(), e.toString());
			handler.sendEmptyMessage(0);
		}

		return null;
	}

	private void initListView() {
		mListViewAdapter = new NoticeAdapter(UnReadTabWidget.this, noticeEntityList);
		listView.setAdapter(mListViewAdapter);
	}

	private void initLoadingLayout() {
		mLoadLayout = new LinearLayout(UnReadTabWidget.this);
		mLoadLayout.setMinimumHeight(60);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLoadLayout.setBackgroundColor(Color.BLACK);
		ProgressBar pb = new ProgressBar(UnReadTabWidget.this);
		pb.setPadding(0, 0, 15, 0);
		mLoadLayout.addView(pb, mProgressBarLayoutParams);
		TextView loadingText = new TextView(UnReadTabWidget.this);
		loadingText.setText("加载中...");
		mLoadLayout.addView(loadingText, mTipContentLayoutParams);
		// Each call builds a new footer, so onResume removes the old one before calling this
		// again.
		listView.addFooterView(mLoadLayout);
	}

	private void loadingData(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚动到列表底部时加载下一页
		if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
			/** 新线程 */
			Log.d(toString(), "开线程去下载网络数据");
			// Recording the position first makes later onScroll calls at the same position skip
			// loadingData.
			mLastItem = firstVisibleItem;
			// At most one load thread per resume runs at a time.
			if ((mThread == null) || (!mThread.isAlive())) {
				// Captured on the UI thread so the message carries the generation in effect when
				// the load began.
				final int gen = mLoadGen;
				mThread = new Thread() {
					@Override
					public void run() {
						try {
							// Runs off the UI thread. The parsed page travels in the message and is
							// stored in perResult by the handler.
							perXmlStr = getNoticeList();

							List<NoticeEntity> page = GetNoticeXml.PullParseXML(perXmlStr);

							Message message = new Message();
							message.what = 1;
							message.arg1 = gen;
							message.obj = page;
							// The handler delivers the page on the UI thread, where the list and
							// adapter are updated.
							handler.sendMessage(message);

						} catch (Exception e) {
							// No message is sent on this path, so the list and footer stay as they
							// were.
							e.printStackTrace();
						}
					}
				};
				mThread.start();
			}
		}
	}

	@Override
	protected void onResume() {
		/** 先把 mLastItem 置为无效值 -1，并重置查询行数 */
		mLastItem = -1;
		// Rows are counted from 1, so the first request asks for rows 1 to 10.
		sRow = 1;
		perRow = 10;
		// Invalidates any page still in flight from before this resume.
		mLoadGen++;
		mThread = null;
		if (mListViewAdapter == null) {
			// 初始化视图
			initLoadingLayout();
			initListView();
		} else {
			// Replaces the footer with a fresh one, since it may have been removed after a short
			// page.
			listView.removeFooterView(mLoadLayout);
			initLoadingLayout();
		}
		noticeEntityList.clear();
		mListViewAdapter.notifyDataSetChanged();
		// Runs after the list is cleared and the adapter is notified, so the view is empty when
		// scrolled here.
		listView.setSelection(1);
		super.onResume();
	}
}
