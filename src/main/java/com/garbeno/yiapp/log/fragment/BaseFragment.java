/*
 * Fragment base that keeps the attaching Activity as mContext for subclasses. mMainView is a
 * shared slot that subclasses fill.
 */
package com.garbeno.yiapp.log.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 首页各标签页的基类
 */
public class BaseFragment extends Fragment {
	protected View mMainView;
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext stays null until onAttach runs, so subclasses must not use it earlier.
		mContext = activity;
	}
}
