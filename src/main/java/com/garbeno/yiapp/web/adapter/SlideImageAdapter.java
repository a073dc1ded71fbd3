/*
 * Pages through a list of prepared views. The adapter keeps the caller's own list, so views the
 * caller adds to that list appear once the caller notifies the adapter.
 */
package com.garbeno.yiapp.web.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 焦点图轮换适配器：页面由调用者加入同一列表后再通知刷新
 */
public class SlideImageAdapter extends PagerAdapter {
	private ArrayList<View> imagePageViews;

	public SlideImageAdapter(ArrayList<View> imagePageViews) {
		this.imagePageViews = imagePageViews;
	}

	@Override
	public int getCount() {
		return imagePageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = imagePageViews.get(position);
		// A view can have only one parent, so a view must not already be attached elsewhere when
		// its page is created.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
