package com.garbeno.yiapp.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * ViewPager 上方的标题栏：每页一个标题，点击切换页面，当前页高亮。
 */
public class TitleIndicator extends LinearLayout {

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void init(List<IndicatorFragmentActivity.TabInfo> tabs, final ViewPager pager) {
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			TextView title = new TextView(getContext());
			title.setText(tabs.get(i).name);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(16);
			title.setPadding(0, 20, 0, 20);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView title = (TextView) getChildAt(i);
			title.setTextColor(i == position ? Color.WHITE : Color.parseColor("#1F5A96"));
			title.setBackgroundColor(i == position ? Color.parseColor("#1F5A96") : Color.parseColor("#DDE6F0"));
		}
	}
}
