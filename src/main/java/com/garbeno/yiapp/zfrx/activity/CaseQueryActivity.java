/*
 * Collects case search criteria and passes them as intent extras to CaseQueryListViewActivity:
 * keyword, department, date range and two spinner filters. The department choices are read from
 * the local database when the screen is created, and picking one fills the text field and stores
 * its id in deptid. The two date fields start at January 1 of the current year and today. Each
 * field has a picker dialog created through the managed dialog ids DATE_START and DATE_END, and
 * the picker's listener writes the chosen date back into the matching field.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.MyTime;
import com.garbeno.yiapp.oa.DatabaseHelper;
import com.garbeno.yiapp.oa.entity.DeptDao;

import java.util.List;

/**
 * 办件查询条件：关键字、诉求来源、办理状态、办理部门、交办时间（从、到）
 */
public class CaseQueryActivity extends Activity {
	/**
	 * Ids passed to showDialog; onCreateDialog maps each to one date picker.
	 */
	private static final int DATE_START = 1;
	private static final int DATE_END = 2;

	/**
	 * Stays null until a department is picked; picking the first entry sets it to the empty
	 * string.
	 */
	String deptid;// 办理部门ID，未选择时为null
	/**
	 * deptID and deptName are parallel arrays with the all-departments entry at index 0; the
	 * dialog's which index selects from both.
	 */
	String[] deptID = null;// 部门ID
	String[] deptName = null;// 部门名称
	EditText et_start = null;
	EditText et_end = null;

	/**
	 * et_start is assigned in onCreate before any picker can open, so it is non-null when this
	 * runs.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePickerDialog gives a zero-based month (January is 0), and it is passed to
			// MyTime.getDate unchanged.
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
		setContentView(R.layout.zfrx_casequery);
		initTopNav();
		// Must run before the department button can be clicked, since the dialog reads deptName
		// and deptID.
		initDeptData();

		final EditText et_dept = (EditText) findViewById(R.id.zfrx_casequery_etPubDept);
		Button btnDept = (Button) findViewById(R.id.zfrx_casequery_btnPubDept);
		btnDept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(CaseQueryActivity.this).setTitle("请选择办理部门")
						.setItems(deptName, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								et_dept.setText(deptName[which]);
								deptid = deptID[which];
							}
						}).show();
			}
		});

		et_start = (EditText) findViewById(R.id.queryStarData);
		et_end = (EditText) findViewById(R.id.queryEndData);
		// 默认查询当年1月1日至今天
		et_start.setText(String.valueOf(MyTime.getCurrentYear()) + "-01-01");
		et_end.setText(MyTime.getCurrentDate());
		((Button) findViewById(R.id.queryPickstarData)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// showDialog builds the dialog through onCreateDialog only on first use and reuses
				// it afterwards, so the picker's initial date is fixed when it is first built.
				showDialog(DATE_START);
			}
		});
		((Button) findViewById(R.id.queryPickendData)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_END);
			}
		});

		final Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);// 诉求来源
		final Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);// 办理状态
		Button btnQuery = (Button) findViewById(R.id.caseQueryButton);
		btnQuery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CaseQueryActivity.this, CaseQueryListViewActivity.class);
				// The keyword is trimmed; the dates are sent as the fields hold them, without
				// trimming or checks.
				intent.putExtra("keyword", ((EditText) findViewById(R.id.keywordText)).getText().toString().trim());
				// Null if no department was chosen, empty string for the all-departments entry.
				intent.putExtra("deptid", deptid);
				intent.putExtra("startTime", et_start.getText().toString());
				intent.putExtra("endTime", et_end.getText().toString());
				// 第一项为“全部”，不作为条件
				intent.putExtra("condition_1", spinner1.getSelectedItemPosition() > 0 ? spinner1.getSelectedItem().toString() : "");
				intent.putExtra("condition_2", spinner2.getSelectedItemPosition() > 0 ? spinner2.getSelectedItem().toString() : "");
				startActivity(intent);
			}
		});
	}

	/**
	 * 部门列表，第一项为所有部门
	 */
	private void initDeptData() {
		DatabaseHelper dbHelper = new DatabaseHelper(CaseQueryActivity.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<DeptDao> depList = dbHelper.queryDept(db);
		db.close();
		// One slot longer than the department list to make room for the leading entry; with 3
		// departments both arrays have length 4, and department i lands at index i+1.
		deptID = new String[depList.size() + 1];
		deptName = new String[depList.size() + 1];
		// An empty id for the all-departments entry, so choosing it sends an empty deptid rather
		// than null.
		deptID[0] = "";
		deptName[0] = " - 所有部门 - ";
		for (int i = 0; i < depList.size(); i++) {
			deptID[i + 1] = depList.get(i).getDeptID();
			deptName[i + 1] = depList.get(i).getDeptName();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_START:
			// Opens at January 1 of the current year, since month 0 is January in
			// DatePickerDialog.
			dialog = new DatePickerDialog(this, onDateSetListener, MyTime.getCurrentYear(), 0, 1);
			break;
		case DATE_END:
			// Opens at today; subtracting one turns a 1-based month into the picker's zero-based
			// count.
			dialog = new DatePickerDialog(this, onDateSetListener2, MyTime.getCurrentYear(),
					MyTime.getCurrentMonth() - 1, MyTime.getCurrentDay());
			break;
		}
		// Any other id yields null.
		return dialog;
	}

	/**
	 * Titles the shared top bar, makes its back button finish this activity and hides the refresh
	 * button.
	 */
	private void initTopNav() {
		TextView _mTV = (TextView) findViewById(R.id.top_title);
		_mTV.setText("办件查询");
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
