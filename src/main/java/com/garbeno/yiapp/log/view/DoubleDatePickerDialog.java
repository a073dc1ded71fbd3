/*
 * An AlertDialog holding one DatePicker from date_picker_dialog, with confirm and cancel buttons
 * that both route to onClick. Only the positive button reports the chosen year, 0-based month and
 * day to the callback. When isDayVisible is false, the picker's internal child found by the system
 * id "day" is hidden, so only year and month show.
 */
package com.garbeno.yiapp.log.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.garbeno.yiapp.R;

/**
 * 日期选择对话框；isDayVisible 为 false 时只选年月
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final DatePicker mDatePicker_start;
	private final OnDateSetListener mCallBack;

	/** 选定日期后回调，月份从 0 起 */
	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
	}

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		mCallBack = callBack;
		setButton(BUTTON_POSITIVE, context.getText(R.string.confirm), this);
		setButton(BUTTON_NEGATIVE, context.getText(R.string.cancel), this);
		View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
		setView(view);
		mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
		// A null listener means the dialog gets no per-change callbacks, and the values are read
		// only on confirm.
		mDatePicker_start.init(year, monthOfYear, dayOfMonth, null);
		if (!isDayVisible) {
			// Depends on the platform picker's internal view ids. If no view is found under that
			// id, the day column stays visible.
			View day = mDatePicker_start.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			if (day != null) {
				day.setVisibility(View.GONE);
			}
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		// Cancel, and a positive tap with no callback, do nothing here beyond the dialog's normal
		// dismissal.
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			// Clearing focus first commits a value still being typed into a spinner field before
			// it is read.
			mDatePicker_start.clearFocus();
			mCallBack.onDateSet(mDatePicker_start, mDatePicker_start.getYear(), mDatePicker_start.getMonth(),
					mDatePicker_start.getDayOfMonth());
		}
	}
}
