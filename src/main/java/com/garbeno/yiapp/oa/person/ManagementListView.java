/*
 * Reuses the log module's grouped list view under the OA package, adding nothing to it.
 */
package com.garbeno.yiapp.oa.person;

import android.content.Context;
import android.util.AttributeSet;

/**
 * OA通讯录的分组列表，与日志模块的固定组头列表相同
 */
public class ManagementListView extends com.garbeno.yiapp.log.person.ManagementListView {

	public ManagementListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
