/*
 * Focusable popup that shows the person_popwindow layout at wrap-content width and height.
 */
package com.garbeno.yiapp.log.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.garbeno.yiapp.R;

/**
 * 个人日志标题下拉菜单（person_popwindow），各行点击交给宿主的 OnclickTestListener
 */
public class PersonPopupWindow extends PopupWindow {

	public PersonPopupWindow(Activity context) {
		super(LayoutInflater.from(context).inflate(R.layout.person_popwindow, null), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// The popup gets a non-null white background and outside touches are allowed, so a tap
		// outside the popup or Back dismisses it.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
	}
}
