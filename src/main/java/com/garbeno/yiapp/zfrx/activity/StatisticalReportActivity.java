/*
 * Lets the user choose a date range and then open one of five reports; each report button starts a
 * report activity with the range and a type string. Four report types share
 * StatisticalReportBaseInfoActivity and differ only in the type extra, while the department report
 * goes to StatisticalReportDepInfoActivity. The date fields and their pickers use managed dialog
 * ids, with the range defaulting to January 1 of the current year through today.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.MyTime;

/**
 * 统计报表：选择统计时段和报表
 */
public class StatisticalReportActivity extends Activity {
	/**
	 * Managed dialog ids passed to showDialog; onCreateDialog builds the matching picker.
	 */
	private static final int DATE_START = 1;
	private static final int DATE_END = 2;

	EditText et_start = null;
	EditText et_end = null;

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's month is zero-based and goes to MyTime.getDate as given.
			et_start.setText(MyTime.getDate(year, monthOfYear, dayOfMonth));
		}
	};

	DatePickerDialog.OnDateSetListener onDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			et_end.setText(MyTime.getDate(year, monthOfYear, dayOfMonth));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfrx_statisticalreport);
		initTopNav();

		et_start = (EditText) findViewById(R.id.reportStarData);
		et_end = (EditText) findViewById(R.id.reportEndData);
		// 默认统计当年1月1日至今天
		et_start.setText(String.valueOf(MyTime.getCurrentYear()) + "-01-01");
		et_end.setText(MyTime.getCurrentDate());
		((Button) findViewById(R.id.reportPickstarData)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_START);
			}
		});
		((Button) findViewById(R.id.reportPickendData)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_END);
			}
		});

		// For the four reports that share one activity, the type extra is the only thing that
		// tells them apart.
		setReport(R.id.appealFromReport, StatisticalReportBaseInfoActivity.class, "appealFrom");// 诉求来源
		setReport(R.id.appealTypeReport, StatisticalReportBaseInfoActivity.class, "appealType");// 诉求类型
		setReport(R.id.workloadReport, StatisticalReportBaseInfoActivity.class, "workload");// 工作量
		setReport(R.id.hotItemsReport, StatisticalReportBaseInfoActivity.class, "hotItems");// 热点事项
		setReport(R.id.departmentHandleReport, StatisticalReportDepInfoActivity.class, "department");// 部门办理
	}

	/**
	 * 报表按钮：以统计时段和报表类型打开报表
	 */
	private void setReport(int buttonId, final Class<?> cls, final String type) {
		((Button) findViewById(buttonId)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(StatisticalReportActivity.this, cls);
				// Dates are read at click time, not when the listener is set, so later edits to
				// either field are the ones sent.
				intent.putExtra("startTime", et_start.getText().toString());
				intent.putExtra("endTime", et_end.getText().toString());
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_START:
			// Starts on January 1 of the current year; DatePickerDialog counts months from 0.
			dialog = new DatePickerDialog(this, onDateSetListener, MyTime.getCurrentYear(), 0, 1);
			break;
		case DATE_END:
			// Starts on today, with the month lowered by one to the picker's zero-based count.
			dialog = new DatePickerDialog(this, onDateSetListener2, MyTime.getCurrentYear(),
					MyTime.getCurrentMonth() - 1, MyTime.getCurrentDay());
			break;
		}
		return dialog;
	}

	/**
	 * Sets the title, makes back finish the activity and hides the refresh button.
	 */
	private void initTopNav() {
		TextView _mTV = (TextView) findViewById(R.id.top_title);
		_mTV.setText("统计报表");
		ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton _mIBRef = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		_mIBRef.setVisibility(View.GONE);
	}
}
