package com.garbeno.yiapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 公文正文显示控件
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
