/*
 * Shows the forum group list as a paged ListView, fetching 20 rows per request on a worker thread
 * and appending them on the UI thread. initLoadData resets the paging cursor sRow and the loading
 * footer, loadingData starts one background request, and the Handler parses the reply left in the
 * shared jsonResult field. An idle scroll that reaches the footer asks for the next page; removing
 * the footer, which happens on a short page or an error, ends paging. Tapping a row publishes the
 * forum's id, cate value and name both in StaticParam and as intent extras, then opens
 * BBSListActivity.
 */
package com.garbeno.yiapp.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.activity.BBSListActivity;
import com.garbeno.yiapp.bbs.adapter.BBSFragmentAdapter;
import com.garbeno.yiapp.bbs.dao.BBSFragmentDao;
import com.garbeno.yiapp.bbs.entity.BBSFragmentinfo;
import com.garbeno.yiapp.common.StaticParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainBBSFragment extends Fragment {
	private View fragmentView = null;
	private ListView mListView;
	private BBSFragmentAdapter mListViewAdapter;
	private LinearLayout mMoreLayout;
	private Context mContext;
	private Thread mThread;
	private int mLastItem = -1;
	/**
	 * 1-based start of the next page; -1 until initLoadData sets it to 1, then advanced by 20 in
	 * the Handler after each page that leaves the list non-empty.
	 */
	private int sRow = -1;
	private List<BBSFragmentinfo> mEntityList = new ArrayList<BBSFragmentinfo>();
	public static Boolean bbs_login = false;
	private final LinearLayout.LayoutParams mLoadingLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Written by the worker thread and read by the Handler after message 1, so it only ever holds
	 * the latest reply.
	 */
	private JSONObject jsonResult;
	@Override
		public void onCreate(Bundle savedInstanceState) {
			mContext = getActivity();
			super.onCreate(savedInstanceState);

		}

	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			// The inflated view is kept across view recreation; it must be detached from its old
			// parent before being returned, since a view can have only one parent, and the early
			// return also skips the reset and first load.
			if(fragmentView != null){
				ViewGroup vg = (ViewGroup) fragmentView.getParent();
				if(vg != null){
					vg.removeView(fragmentView);
				}
				return fragmentView;
			}
			fragmentView = inflater.inflate(R.layout.bbs_fragment, null);
			mListView = (ListView)fragmentView.findViewById(R.id.bbsfragment);
			mListView.getHeight();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener (){
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					// A negative id is skipped, which is how the footer row can report itself; any
					// other id is used directly as the index into mEntityList.
					if(id < 0){
						return;
					}
					Intent localIntent = new Intent();
					localIntent.setClass(getActivity(), BBSListActivity.class);
					StaticParam.ForumID = mEntityList.get((int)id).getId();
					localIntent.putExtra("ForumID", StaticParam.ForumID);
					StaticParam.category = mEntityList.get((int)id).getCate();
					localIntent.putExtra("cate", StaticParam.category);
					StaticParam.ForumName = mEntityList.get((int)id).getForumName();
					localIntent.putExtra("ForumName", StaticParam.ForumName);
					startActivity(localIntent);
				}
			});
			mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
				public void onScrollStateChanged(AbsListView view, int scrollState){
					// Fetches the next page only when scrolling has stopped, the footer is still
					// attached (so more pages may exist), the first page is already in, and the
					// last row, the footer, is visible.
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getFooterViewsCount() > 0 && !mEntityList.isEmpty() && view.getLastVisiblePosition() == view.getCount() - 1){
						loadingData();
					}
				}
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
				}
			});
			// Resets paging, then requests the first page right away instead of waiting for a
			// scroll.
			initLoadData();
			loadingData();
			return fragmentView;
		}
	private void initLoadData(){
		mLastItem = -1;
		sRow = 1;
		// On the first call the footer is added before setAdapter, which older ListView versions
		// require; later calls swap in a fresh footer instead.
		if(mListViewAdapter==null){
			initMoreLayout();
			mListViewAdapter = new BBSFragmentAdapter(mContext, mEntityList);
			mListView.setAdapter(mListViewAdapter);
		}else{
			mListView.removeFooterView(mMoreLayout);
			initMoreLayout();
		}
		mEntityList.clear();
		mListViewAdapter.notifyDataSetChanged();
		mListView.setSelection(1);
	}
	private void initMoreLayout(){
		mMoreLayout = new LinearLayout(mContext);
		mMoreLayout.setMinimumHeight(60);
		mMoreLayout.setGravity(Gravity.CENTER);
		mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar _pb = new ProgressBar(mContext);
		_pb.setPadding(0, 0, 15, 0);
		mMoreLayout.addView(_pb, mLoadingLayoutParams);
		TextView localTextView = new TextView(mContext);
		localTextView.setText("数据载入中...");
		mMoreLayout.addView(localTextView, mLoadingLayoutParams);
		mListView.addFooterView(mMoreLayout);
	}
	private void loadingData(){
		// Only one request runs at a time; a call made while the thread is alive is dropped, not
		// queued.
		if ((mThread == null) || (!mThread.isAlive())){
			mThread = new Thread(){
				@Override
				public void run(){
					try {
						JSONObject param = new JSONObject();
						// The server range is 0-based and inclusive: sRow 1 sends 0 to 19, and
						// after one full page sRow 21 sends 20 to 39.
						param.put("sRow", sRow-1);
						param.put("eRow", sRow-1 + 20-1);
						jsonResult = BBSFragmentDao.getDate("m_getGroupsList", param);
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

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{	
			switch (msg.what){
				case 1:
					try{
						// A null reply or a non-zero errorCode removes the footer, which also
						// stops any further scroll-triggered loads.
						if(jsonResult!=null&&jsonResult.getInt("errorCode") == 0){
							JSONObject result = jsonResult.getJSONObject("result");
							JSONArray normal = result.getJSONArray("BBSgroupsArray");
							// Fewer than 20 rows marks the last page, so the footer is dropped and
							// the scroll listener no longer fires a load.
							if(normal.length() < 20){
								mListView.removeFooterView(mMoreLayout);
							}
							for (int i = 0; i < normal.length(); i++)	{
								JSONObject _perRow = normal.getJSONObject(i);
								BBSFragmentinfo bfri = new BBSFragmentinfo();
								bfri.setCount(_perRow.getString("TotalThreads"));
								bfri.setTitle(_perRow.getString("ForumName"));
								// The description's markup fragments are rewritten into plain text
								// before display.
								bfri.setInfo(_perRow.getString("ForumDescription").replace("等<br>", "等,").replace("&#32;", "  "));
								bfri.setPost(_perRow.getString("TotalPosts"));
								bfri.setId(_perRow.getString("ForumID"));
								bfri.setCate(_perRow.getString("TotalCategorys"));
								bfri.setForumName(_perRow.getString("ForumName"));
								// Duplicates, as judged by BBSFragmentinfo.equals, are not
								// appended twice.
								if (!mEntityList.contains(bfri)) {
									mEntityList.add(bfri);
								}
							}
							mListViewAdapter.notifyDataSetChanged();
							mListView.setSelection(mLastItem);
							if (mEntityList.size()<1) {
								mListView.setVisibility(View.GONE);
							}else{
								sRow+=20;
								mListView.setVisibility(View.VISIBLE);
							}
						}else{
							mListView.removeFooterView(mMoreLayout);
						}
					} catch (JSONException e) {
						// Parse errors are only logged; the footer stays, so once the list has
						// rows a later idle scroll to the bottom retries the same sRow.
						Log.e("BaseFragment - Handler handler - JSONException", e.getLocalizedMessage());
					} catch (Exception e) {
						Log.e("BaseFragment - Handler handler - Exception", e.getLocalizedMessage());
					}
					break;
				// Message 0 comes from a failed request; removing the footer ends paging until the
				// view is rebuilt.
				default:
					String str = "数据加载失败，请确保网络、服务正常！";
					Log.e(mContext.getClass().getName(), str);
					mListView.removeFooterView(mMoreLayout);
			}
		}
	};
}
