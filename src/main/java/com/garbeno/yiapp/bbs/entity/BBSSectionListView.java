package com.garbeno.yiapp.bbs.entity;

import android.content.Context;
import android.util.AttributeSet;

import com.garbeno.yiapp.log.person.ManagementListView;

/**
 * 论坛版块的分组列表：组头固定在顶部，与通讯录的 ManagementListView 相同
 */
public class BBSSectionListView extends ManagementListView {

	/** 列表的适配器实现此接口，提供固定组头的状态和内容 */
	public interface PersonHeaderAdapter extends ManagementListView.PersonHeaderAdapter {
	}

	public BBSSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
