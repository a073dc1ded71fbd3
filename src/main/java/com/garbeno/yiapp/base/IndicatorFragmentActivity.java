package com.garbeno.yiapp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.garbeno.yiapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页 + ViewPager 的基类：子类在 supplyTabs 中给出各页，返回默认页。
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements OnPageChangeListener {

	protected List<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected ViewPager mPager;
	protected TitleIndicator mIndicator;
	protected int mCurrentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mCurrentTab = supplyTabs(mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				TabInfo tab = mTabs.get(position);
				if (tab.fragment == null) {
					try {
						tab.fragment = (Fragment) tab.clss.newInstance();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				return tab.fragment;
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}
		});
		// 各页内有 LocalActivityManager，保留全部页面不重建
		mPager.setOffscreenPageLimit(mTabs.size());
		mPager.setOnPageChangeListener(this);
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		mIndicator.init(mTabs, mPager);
		mPager.setCurrentItem(mCurrentTab);
		mIndicator.select(mCurrentTab);
	}

	/** 添加各标签页，返回默认显示的页序号 */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentTab = position;
		mIndicator.select(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** 一个标签页：序号、标题和页面的 Fragment 类 */
	public static class TabInfo {
		public int id;
		public String name;
		public Class<?> clss;
		public Fragment fragment;

		public TabInfo(int id, String name, Class<?> clss) {
			this.id = id;
			this.name = name;
			this.clss = clss;
		}
	}
}
