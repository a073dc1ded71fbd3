package com.garbeno.yiapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 新闻列表控件（布局文件中使用）
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
