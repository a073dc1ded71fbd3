/*
 * Shows one tab of the document lists inside DocActivity's tab host, loading rows page by page
 * from a SOAP method chosen by the current tab tag. Each onResume resets the paging window and
 * clears the list. Scroll callbacks then notice that the list end is visible and start a
 * background thread that calls getDocList and parses the XML. The thread posts the rows to
 * handler, which on the UI thread advances sRow, appends new rows and drops the loading footer
 * when a page comes back short. A generation counter raised in onResume lets the handler discard
 * loads begun before it.
 */
package com.garbeno.yiapp.oa.document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.DensityUtil;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.xml.GetDocumentXml;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DocTabWidget extends Activity {

	private LinearLayout mLoadLayout;// 底部加载提示布局
	private Thread mThread;// 分页加载、刷新数据的线程
	ListView listView;
	TextView listViewNullText;

	List<DocEntity> docEntityList = new ArrayList<DocEntity>();
	List<DocEntity> perResult;
	private DocAdapter mListViewAdapter;
	private Context mContext;
	String soapMethod;
	private int mTabHostBottomHeight = 42; // 底部选项卡的高度（dp）
	/**
	 * Not reset in onResume, so the height shrink happens once per activity instance.
	 */
	private boolean firstFlag = true; // 只执行一次 重算列表高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.oa_common_list);

		listView = (ListView) findViewById(R.id.lv_notice);
		listViewNullText = (TextView) findViewById(R.id.listview_nulltext);

		// getParent() must be a DocActivity; the cast throws if this activity is hosted anywhere
		// else.
		String tag = ((DocActivity) getParent()).getTabHost()
				.getCurrentTabTag();// 获取当前tab标签
		if (tag.equals("0")) {
			soapMethod = "mGetDocument";
		} else if (tag.equals("1")) {
			soapMethod = "mGetDocumentYb";
		} else {
			soapMethod = "mGetDocumentLz";
		}

		// 滑动监听
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// mLastItem holds the first visible row from when the last load started, so
				// repeated callbacks at that position start no further load.
				if (mLastItem == firstVisibleItem) {// 第一个item位置未改变，不加载
					return;
				} else if (sRow == -1) {// 尚未初始化
					return;
				} else {
					loadingData(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});

		// 点击"公事"的列表事件
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The footer sits at position docEntityList.size(), for example position 10 when
				// ten rows are loaded, and has no entity behind it.
				if (position >= docEntityList.size()) {// 点击的是底部加载提示
					return;
				}
				Intent intent = new Intent();
				intent.setClass(DocTabWidget.this, DocView.class);
				intent.putExtra("docuID",
						docEntityList.get(position).getDocuID());
				intent.putExtra("dbType",
						docEntityList.get(position).getDbType());
				intent.putExtra("hasAttach",
						docEntityList.get(position).isHasAttach());
				startActivity(intent);

			}

		});
		Log.d(toString(), "----------onCreate()-----------end.");
	}

	/**
	 * 重新计算 listView的高度，减去底部选项卡的高度
	 */
	public void setListViewHeight(ListView listView) {

		// Works from the current measured height, so it only makes sense after layout; if dip2px
		// gives 63 px for 42 dp, an 800 px list becomes 737 px.
		ViewGroup.LayoutParams linearParams = listView.getLayoutParams(); // 取当前的布局参数
		int top = listView.getHeight();
		int px = DensityUtil.dip2px(mContext, mTabHostBottomHeight);
		int height = top - px;

		linearParams.height = height;
		listView.setLayoutParams(linearParams); // 应用设置好的布局参数
	}

	private String getDocList() {
		String result = null;
		SoapObject rpc = new SoapObject(SoapParam.targetNS, soapMethod);
		rpc.addProperty("meid", StaticParam.MEID);
		rpc.addProperty("imsi", StaticParam.IMSI);
		rpc.addProperty("cert", StaticParam.CERT_DATA);
		rpc.addProperty("sRow", sRow);
		// Inclusive row window: with sRow 1 and perRow 10 this asks for rows 1 to 10, and the next
		// call asks for 11 to 20.
		rpc.addProperty("eRow", sRow + perRow - 1);
		rpc.addProperty("key", "");
		Log.e(toString() + ":", "sRow=" + sRow + ",eRow"
				+ (sRow + perRow - 1));
		// The window moves on only once the handler applies the rows, so a failed call asks for
		// the same rows again.

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE ht = new HttpTransportSE(SoapParam.WS_URL);

		try {
			ht.call((SoapParam.targetNS + soapMethod), envelope);
			if (envelope.getResponse() != null) {
				result = (String) envelope.getResponse();
			}
			if (result != null) {
				return result.toString();
			}

		} catch (SocketTimeoutException e) {
			Log.e(toString(), e.toString());
			throw new RuntimeException(e);
		} catch (Exception e) {
			Log.e(toString(), e.toString());
			throw new RuntimeException(e);
		}
		// Null on an empty response; a failed call throws so the caller reports it.
		return null;
	}

	private void initListView() {
		String tag = ((DocActivity) getParent()).getTabHost()
				.getCurrentTabTag();// 获取当前tab标签
		mListViewAdapter = new DocAdapter(this, docEntityList, listView, tag);
		listView.setAdapter(mListViewAdapter);
	}

	private void initLoadingLayout() {

		mLoadLayout = new LinearLayout(this);
		mLoadLayout.setMinimumHeight(72);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLoadLayout.setBackgroundColor(Color.BLACK);
		// 设置子控件的padding属性
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		mLoadLayout.addView(progressBar, mProgressBarLayoutParams);

		TextView textMount = new TextView(this);
		textMount.setText("加载中...");
		textMount.setTextColor(Color.WHITE);
		mLoadLayout.addView(textMount, mTipContentLayoutParams);

		// As a footer it counts in totalItemCount, which lets the bottom check in loadingData fire
		// even when no rows are loaded yet.
		listView.addFooterView(mLoadLayout);
	}

	private int mLastItem = -1;
	int sRow = -1;
	int perRow = 10;
	private int mLoadGeneration = 0;

	// 滑动到底部时分页加载数据
	private void loadingData(final View view, final int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Right after onResume only the footer is present, so 0 + 1 == 1 holds; since mLastItem is
		// -1, the first page is requested as soon as the list reports its scroll position.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {// 滚动至底部，开始分页加载数据
			mLastItem = firstVisibleItem;
			// Allows only one live load thread, but onResume nulls mThread so a new load can start
			// while an older one still runs.
			if (mThread == null || !mThread.isAlive()) {
				// Captured before the thread starts, so the message carries the generation the
				// load began in rather than the one current when it finishes.
				final int generation = mLoadGeneration;
				mThread = new Thread() {
					@Override
					public void run() {
						Log.d(toString(), "开线程去下载网络数据");
						Message message = new Message();
						message.arg1 = generation;
						try {
							perXmlStr = getDocList();
							// The parsed rows travel in the message and are stored in perResult by
							// the handler once the message arrives.
							message.obj = GetDocumentXml.PullParseXML(perXmlStr);
							message.what = 1;
						} catch (Exception e) {
							e.printStackTrace();
							message.what = -1;
						}
						handler.sendMessage(message);
					}
				};
				mThread.start();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results of a load started before the last onResume are dropped.
			if (msg.arg1 != mLoadGeneration) {
				return;
			}
			switch (msg.what) {
			case 1:
				perResult = (List<DocEntity>) msg.obj;
				if (perResult != null) {
					// The window advances only on a non-null page, for example from 11 to 21 after
					// rows 11 to 20 arrive; a null page leaves it so the same rows are asked for
					// again.
					sRow += perRow;
					// A page shorter than perRow is taken as the last one, so the loading footer
					// is removed.
					if (perResult.size() < perRow) {
						listView.removeFooterView(mLoadLayout);
					}
					for (int i = 0; i < perResult.size(); i++) {
						// contains relies on DocEntity's equals, so entities already listed from
						// an overlapping page are not added twice.
						if (!docEntityList.contains(perResult.get(i))) {
							docEntityList.add(perResult.get(i));
						}
					}
					Log.e(toString() + ":", "重新加载，并更新列表的数据！DocTabWidget.this.perResult.size()"
							+ perResult.size());
					mListViewAdapter.notifyDataSetChanged();
					// Returns to the row recorded when the load started so the view does not jump
					// after rows are appended.
					listView.setSelection(mLastItem);

					// 判断是否显示listViewNullText
					if (docEntityList.size() < 1) {
						listViewNullText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						listViewNullText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

					// 第一次加载时，重新计算列表高度
					if (firstFlag) {
						setListViewHeight(listView);
						firstFlag = false;
					}

				}
				break;
			default:
				Toast.makeText(getApplicationContext(),
						"数据加载失败，请确保网络、服务正常！", Toast.LENGTH_LONG).show();
				Log.e(toString() + ":onCreate()", "数据加载失败，请确保网络、服务正常！");
				break;
			}
		}
	};

	private String perXmlStr = "";
	private final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onResume() {
		super.onResume();

		// A load still running from before may finish, but its result is dropped.
		mLoadGeneration++;
		mThread = null;
		mLastItem = -1;
		// Restarts paging at the first page; with the list cleared below, each resume reloads from
		// scratch.
		sRow = 1;
		perRow = 10;
		Log.e(toString(), "protected void onResume()");
		if (mListViewAdapter == null) {
			initLoadingLayout();
			initListView();
		} else {
			// The old footer may already be gone after a short page; a fresh one is added so
			// paging can resume, leaving exactly one footer.
			listView.removeFooterView(mLoadLayout);
			initLoadingLayout();
		}
		docEntityList.clear();
		mListViewAdapter.notifyDataSetChanged();
		listView.setSelection(1);
	}
}
