/*
 * Shows a paged news list for one menu entry and, for menu "0", a header of sliding focus images
 * above it. onCreate maps the menuSeq argument to a list ID and measures the focus image size.
 * onCreateView builds the list once, adds the header and a loading footer, and resets the paging
 * state. Scrolling to the last row starts one background thread that posts a row range to the
 * server and leaves the reply in jsonResult. The handler then parses that reply on the UI thread,
 * appends new rows and focus slides, and advances sRow.
 */
package com.garbeno.yiapp.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.common.DensityUtil;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.custom.MyListView;
import com.garbeno.yiapp.custom.SlideImageLayout;
import com.garbeno.yiapp.web.adapter.SlideImageAdapter;
import com.garbeno.yiapp.web.adapter.WebMainNewsAdapter;
import com.garbeno.yiapp.web.entity.WebMainNewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表（首页带焦点图轮换）
 */
public class BaseFragment extends Fragment {

	private String menuSeq = "";          //菜单
	private String menuListID = "";       //菜单对应的ListID
	private Context mContext;
	private MyListView mListView;
	private WebMainNewsAdapter mListViewAdapter;
	private List<WebMainNewsEntity> mEntityList = new ArrayList<WebMainNewsEntity>();
	
	private Thread mThread;

	/**
	 * Written by the loader thread and read by the handler after message 1; only one loader runs
	 * at a time, so the handler reads the reply of the latest request.
	 */
	private JSONObject jsonResult;
	private View fragmentView = null;

	private LinearLayout mMoreLayout;

	private int mLastItem = -1;  // 上次滚动到的位置，重复加载的判断依据
	private int sRow = -1;     // 数据下边界
	/**
	 * Created on the thread that builds the fragment, so messages from the loader thread are
	 * handled there, where views may be changed. Message 1 means a request finished; the reply may
	 * still be null or carry an error, so errorCode is checked first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					try {
						if (jsonResult != null && jsonResult.getInt("errorCode") == 0) {
							JSONObject result = jsonResult.getJSONObject("result");
							JSONArray array;
							int i;
							if (!result.isNull("focus")) { //置顶/焦点新闻
								array = result.getJSONArray("focus");
								for (i = 0; i < array.length(); i++) {
									JSONObject _perRow = (JSONObject) array.get(i);
									WebMainNewsEntity _wmne = new WebMainNewsEntity();
									_wmne.setNewsID(_perRow.getString("newsID"));
									_wmne.setTitle(_perRow.getString("title"));
									_wmne.setImage(_perRow.getString("image"));
									_wmne.setUrl(_perRow.getString("content_url"));
									// contains relies on the entity's equals, so a repeated reply
									// adds no entry that equals one already held.
									if (!mEntityListFocus.contains(_wmne))
										mEntityListFocus.add(_wmne);
								}
								// The slide layout is rebuilt from the whole focus list, and one
								// page view and one indicator dot are appended per entry; the
								// first entry's title is shown until a page change.
								mSlideLayout = new SlideImageLayout(mContext, mEntityListFocus);
								mSlideLayout.setCircleImageLayout(mEntityListFocus.size());
								mImageCircleViews = new ImageView[mEntityListFocus.size()];
								for (i = 0; i < mEntityListFocus.size(); i++) {
									mImagePageViewList.add(mSlideLayout.getSlideImageLayout(mEntityListFocus.get(i).getImage()));
									mImageCircleViews[i] = mSlideLayout.getCircleImageView(i);
									mImageCircleViewGroup.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
								}
								mSlideTitle.setText(mEntityListFocus.get(0).getTitle());
								mSlideImageAdapter.notifyDataSetChanged();
							}
							array = result.getJSONArray("normal"); //一般消息
							// A page shorter than PER_NUMS is taken as the last one, so the
							// loading footer is removed.
							if (array.length() < StaticParam.PER_NUMS) mListView.removeFooterView(mMoreLayout);
							for (i = 0; i < array.length(); i++) {
								JSONObject _perRow = (JSONObject) array.get(i);
								WebMainNewsEntity _wmne = new WebMainNewsEntity();
								_wmne.setNewsID(_perRow.getString("newsID"));
								_wmne.setTitle(_perRow.getString("title"));
								_wmne.setPubDate(_perRow.getString("pubDate"));
								_wmne.setClick(_perRow.getString("click"));
								_wmne.setUrl(_perRow.getString("content_url"));
								if (!mEntityList.contains(_wmne))
									mEntityList.add(_wmne);
							}
							mListViewAdapter.notifyDataSetChanged();
							// Returns to the position that triggered this load so the list does
							// not jump after new rows arrive.
							mListView.setSelection(mLastItem);
							if (mEntityList.size() < 1) {
								mListView.setVisibility(View.GONE);
							} else {
								// Advances the start row only when the list holds rows; e.g. with
								// PER_NUMS of 20, sRow goes 1, 21, 41, and each request asks for
								// sRow through sRow + 19.
								sRow = sRow + StaticParam.PER_NUMS;
								mListView.setVisibility(View.VISIBLE);
							}
						} else {
							// On a null reply or non-zero errorCode the footer is removed so the
							// spinner stops showing; sRow is left unchanged.
							mListView.removeFooterView(mMoreLayout);
						}
					} catch (JSONException e) {
						Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
					} catch (Exception e) {
						Log.e("BaseFragment - Handler handler - Exception", e.getLocalizedMessage());
					}
					break;
				}
				default:
					Log.e(mContext.getClass().getName(), "数据加载失败，请确保网络、服务正常！");
			}
		}
	};
	/**
	 * Shared by the spinner and the text in each footer built by initMoreLayout.
	 */
	private final LinearLayout.LayoutParams mLoadingLayoutParams =
			new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	//首页分页显示
	private final int topNewsNum = 6;
	private SlideImageLayout mSlideLayout;                   // 图片轮换
	private SlideImageAdapter mSlideImageAdapter;            // 图片滚动数据适配器
	private ViewGroup mImageCircleViewGroup;                 // 滚动条点
	private ImageView[] mImageCircleViews;                   // 滚动条点数组
	private ArrayList<View> mImagePageViewList = new ArrayList<View>();//图片滚动View数组
	private TextView mSlideTitle = null;                     // 滚动条文字
	private ViewPager mViewPager;                            // 滚动条
	private View mNewsTopLayout;
	//默认滚动图片
	private int[] slideImages = {R.drawable.web_focus_default,
			R.drawable.web_focus_default,
			R.drawable.web_focus_default,
			R.drawable.web_focus_default,
			R.drawable.web_focus_default
	};
	//默认滚动文字
	private int[] slideTitles = {-1, -1, -1, -1, -1};
	//显示地址
	private String[] slideUrls = {"", "", "", "", ""};
	private List<WebMainNewsEntity> mEntityListFocus = new ArrayList<WebMainNewsEntity>(); //置顶新闻列表
	/**
	 * Screen width in pixels and 180dp converted to pixels, sent as focusW and focusH with the
	 * first request for the focus list.
	 */
	private int focusW;
	private int focusH;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments the fragment uses menu "1"; a menuSeq outside "0" to "5" leaves
		// menuListID empty.
		menuSeq = args != null ? args.getString("menuSeq") : "1";
		mContext = getActivity();
		if (menuSeq.equals("0")) menuListID = StaticParam.NEWS_LIST_YZYW;
		else if (menuSeq.equals("1")) menuListID = StaticParam.NEWS_LIST_BMDT;
		else if (menuSeq.equals("2")) menuListID = StaticParam.NEWS_LIST_SPXW;
		else if (menuSeq.equals("3")) menuListID = StaticParam.NEWS_LIST_GSGG;
		else if (menuSeq.equals("4")) menuListID = StaticParam.NEWS_LIST_ZFWJ;
		else if (menuSeq.equals("5")) menuListID = StaticParam.NEWS_LIST_RSRM;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		focusW = dm.widthPixels;
		focusH = DensityUtil.dip2px(mContext, 180.0F);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept across view recreation, so listeners and data are set up only
		// once. A view can have only one parent, so it is detached from its old container before
		// being returned again.
		if (fragmentView != null) {
			ViewGroup parent = (ViewGroup) fragmentView.getParent();
			if (parent != null) parent.removeView(fragmentView);
			return fragmentView;
		} else {
			fragmentView = inflater.inflate(R.layout.web_main_newslist, null);
			mListView = (MyListView) fragmentView.findViewById(R.id.lv_web_main_news);
			// The header must be added before initLoadData sets the adapter, because older
			// ListView versions reject headers added after setAdapter.
			if (menuSeq.equals("0")) 
				initPagesLayout();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Header and footer rows report a negative id; for data rows the id is used as
					// the index into mEntityList.
					if (id < 0) return; // 焦点图头部与加载尾部不对应数据
					Intent localIntent = new Intent();
					localIntent.setClass(getActivity(), NewsDetailActivity.class);
					localIntent.putExtra("url", mEntityList.get((int) id).getUrl());
					localIntent.putExtra("newsID", mEntityList.get((int) id).getNewsID());
					startActivity(localIntent);
				}
			});
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// sRow of -1 means initLoadData has not run yet. Comparing with mLastItem
					// stops repeated callbacks at the same position from starting another load.
					if (mLastItem != firstVisibleItem && sRow != -1) {
						loadingData(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				}
			});
			initLoadData();
			return fragmentView;
		}
	}

	//轮换图片加载
	private void initPagesLayout() {
		initPagesIndicator();
		mListView.addHeaderView(mNewsTopLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化列表及加载状态
	 */
	private void initLoadData() {
		// mLastItem of -1 differs from any real first visible position, so the next onScroll after
		// this reset can start a load from row 1.
		mLastItem = -1;
		sRow = 1;
		if (mListViewAdapter == null) { //Listview初始化
			// The footer is added before setAdapter for the same ordering reason as the header.
			initMoreLayout();
			mListViewAdapter = new WebMainNewsAdapter(getActivity(), mEntityList);
			mListView.setAdapter(mListViewAdapter);
		} else { //Listview刷新
			mListView.removeFooterView(mMoreLayout);
			initMoreLayout();
		}
		mEntityList.clear();
		mListViewAdapter.notifyDataSetChanged();
		mListView.setSelection(1);
	}

	private void loadingData(AbsListView view, int firstVisibleItem,
	                         int visibleItemCount, int totalItemCount) {
		// Loads only when the last adapter row is on screen, which is the footer while it is
		// attached; e.g. first 5 plus 10 visible equals a total of 15.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			Log.d(this.toString(), "开线程去下载网络数据");
			// Recorded before the thread check, so a scroll that finds a loader still running is
			// not retried at the same position.
			mLastItem = firstVisibleItem;
			// At most one loader thread runs; a new one starts only after the last has finished.
			if (mThread == null || !mThread.isAlive()) {
				mThread = new Thread() {
					public void run() {
						try {
							JSONObject param = new JSONObject();
							param.put("listID", menuListID);
							param.put("sRow", sRow);
							param.put("eRow", sRow + StaticParam.PER_NUMS - 1);
							// Focus images are requested only for the first page of the YZYW list,
							// which matches the header being added only for menu "0".
							if (sRow == 1 && menuListID.equals(StaticParam.NEWS_LIST_YZYW)) {
								param.put("hasFocus", true);
								param.put("focusW", focusW);
								param.put("focusH", focusH);
							}
							// Any failure is only printed, and no message is sent, so the footer
							// stays and the handler is not called.
							jsonResult = CommFunc.postHttpRequest(StaticParam.METHOD_WEB_GETNEWSLIST, param);
							Message localMessage = new Message();
							localMessage.what = 1;
							handler.sendMessage(localMessage);
						} catch (Exception localException) {
							localException.printStackTrace();
						}
					}
				};
				mThread.start();
			}
		}
	}

	//Listview更多层
	private void initMoreLayout() {
		mMoreLayout = new LinearLayout(getActivity());
		mMoreLayout.setMinimumHeight(60);
		mMoreLayout.setGravity(Gravity.CENTER);
		mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar _pb = new ProgressBar(mContext);
		_pb.setPadding(0, 0, 15, 0);
		mMoreLayout.addView(_pb, mLoadingLayoutParams);
		TextView localTextView = new TextView(mContext);
		localTextView.setText("20条载入中...");
		mMoreLayout.addView(localTextView, mLoadingLayoutParams);

		// Added as a footer, this layout is the last adapter row that loadingData watches for.
		mListView.addFooterView(mMoreLayout);
	}

	private void initPagesIndicator() {
		mNewsTopLayout = getActivity().getLayoutInflater().inflate(R.layout.web_main_newstop, null);
		mViewPager = (ViewPager) mNewsTopLayout.findViewById(R.id.image_slide_page);
		mImageCircleViewGroup = (ViewGroup) mNewsTopLayout.findViewById(R.id.layout_circle_images);
		mSlideTitle = (TextView) mNewsTopLayout.findViewById(R.id.tvSlideTitle);

		// The adapter wraps mImagePageViewList itself, so pages the handler appends show up after
		// its notifyDataSetChanged call.
		mSlideImageAdapter = new SlideImageAdapter(mImagePageViewList);
		mViewPager.setAdapter(mSlideImageAdapter); // 设置图片滚动适配器
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
	}

	/** 图片滚动页面改变时的监听器 **/
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Records the page for the slide layout; index also picks the title from
			// mEntityListFocus, whose order matches the pages.
			mSlideLayout.setPageIndex(index); // 设置图片滚动指示记录
			mSlideTitle.setText(mEntityListFocus.get(index).getTitle());
			// Marks the selected dot and resets every other dot to the normal image.
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.web_indicator_dot_selected);
				if (index != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.web_indicator_dot_normal);
				}
			}
		}
	}
}
