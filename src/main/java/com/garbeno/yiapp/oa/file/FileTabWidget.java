/*
 * Builds a search form for incoming documents and starts DocSearchResultTabWidget with the
 * document number, title, date range, sending department and read/instruct mode as Intent extras.
 * The department comes from a dialog holding an expandable list. Its groups and departments are
 * read once from DatabaseHelper when the activity is created, and picking a department fills the
 * text box and pubDept. The two date buttons open managed DatePickerDialogs whose listeners write
 * into et_start and et_end, and the radio group sets docYfYs. All of this state lives in fields
 * and is read back only when the search button is pressed.
 */
package com.garbeno.yiapp.oa.file;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.MyTime;
import com.garbeno.yiapp.oa.DatabaseHelper;
import com.garbeno.yiapp.oa.entity.DeptDao;
import com.garbeno.yiapp.oa.entity.GroupDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义对话框查询
 * 
 *
 */
public class FileTabWidget extends Activity {
	/**
	 * Department ID sent as the "pubDept" extra; it stays null until a department is picked in the
	 * dialog, so a search without a pick passes null.
	 */
	String pubDept;//来文单位
	/**
	 * Read/instruct mode sent as "docYfYs": 0 while no radio button has been checked, then 1 for
	 * radio0 or 2 for radio1.
	 */
	private int docYfYs = 0;// 是否阅示
	// 创建下拉对话框
	private Dialog dialogMarketList;
	private View viewList;

	private ExpandableListView elvForDialog;// 对话框中的“可扩展List”
	private Button btnShowDialog;// “XXX对话框”按钮

	String[] deptID = null;// 来文单位ID
	String[] deptName = null;// 来文单位名称
	/**
	 * Row view last picked in the department dialog, kept so its highlight can be undone on the
	 * next pick; null before the first pick.
	 */
	private View viewListLastSelected;// 当前选中的item
	private EditText editText1;// 用于显示当前选中的item内容
	
	// 显示对话框
	private static final int DATE_START = 1;
	private static final int DATE_END = 2;

	private Button show_start = null;
	private Button show_end = null;
	EditText et_start = null;
	EditText et_end = null;
	
	// 日期选择监听器（当前执行该方法的对话框）
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			et_start.setText(MyTime.getDate(year, monthOfYear, dayOfMonth));// “发文日期”文本框
		}
	};
	
	// 日期选择监听器（当前执行该方法的对话框）
	DatePickerDialog.OnDateSetListener onDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			et_end.setText(MyTime.getDate(year, monthOfYear, dayOfMonth));// “发文日期”文本框
		}
	};
	
	private void initSpinnerData() {
		DatabaseHelper dbHelper = new DatabaseHelper(FileTabWidget.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		depList = dbHelper.queryDept(db);// 查询

		db.close();

		// 创建对应长度的数组
		deptID = new String[depList.size() + 1];
		deptName = new String[depList.size() + 1];

		deptID[0] = "";
		deptName[0] = " - 所有部门 - ";

		for (int i = 0; i < depList.size(); i++) {
			deptID[i + 1] = depList.get(i).getDeptID();
			deptName[i + 1] = depList.get(i).getDeptName();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oa_doc_search);// 设置文本对话框的布局文件

		editText1 = (EditText) findViewById(R.id.doc_et_pubDept);// 显示文件、信息的来文单位
		btnShowDialog = (Button) findViewById(R.id.btn_pubDept);// 显示下拉对话框的按钮
		btnShowDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialogMarketList is built by createExpandableListViewDialog later in onCreate,
				// which finishes before any click can be delivered, so it is set by the time this
				// runs.
				dialogMarketList.show();
			}
		});

		createExpandableListViewDialog();//创建“来文单位”对话框（可扩展列表）
		
		et_start = (EditText) findViewById(R.id.doc_et_dateStart);// 来文时间（开始）
		et_end = (EditText) findViewById(R.id.doc_et_dateEnd);// 来文时间（结束）

		// 设置默认的文本框内容
		et_start.setText(String.valueOf(MyTime.getCurrentYear()) + "-01-01");
		// Together with the line above, the range defaults to the first of January of the current
		// year through the current date.
		et_end.setText(MyTime.getCurrentDate());

		Button btnSearch = (Button) findViewById(R.id.doc_search);// 申明按钮对象
		btnSearch.setOnClickListener(new View.OnClickListener() {//按钮响应事件

					public void onClick(View v) {// 当用户点击“查询”按钮时

						EditText doc_no = (EditText) findViewById(R.id.doc_et_no);// 文号
						String no = doc_no.getText().toString();

						EditText doc_title = (EditText) findViewById(R.id.doc_et_title);// 正文标题
						String title = doc_title.getText().toString();

						String pubDateStart = et_start.getText().toString();// 文件/信息的来文日期（开始）
						String pubDateEnd = et_end.getText().toString();// 文件/信息的来文日期（结束）
						

						Intent mIntent = new Intent();// 构建新意图
						mIntent.setClass(FileTabWidget.this,DocSearchResultTabWidget.class);// 设置意图对象

						// 附加参数
						mIntent.putExtra("no", no);
						mIntent.putExtra("title", title);
						mIntent.putExtra("pubDateStart", pubDateStart);
						mIntent.putExtra("pubDateEnd", pubDateEnd);
						mIntent.putExtra("pubDept", pubDept);// 机构ID
						mIntent.putExtra("docYfYs", docYfYs);// 阅示状态

						FileTabWidget.this.startActivity(mIntent);// 开始新意图
					}
				});

		mRadioGroup=(RadioGroup)findViewById(R.id.radioGroup1);
		mRadio1=(RadioButton)findViewById(R.id.radio0);
		mRadio2=(RadioButton)findViewById(R.id.radio1);
		//绑定RadioGroup的事件监听器
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup arg0, int arg1)
			{
				// arg1 is the ID of the newly checked button; matching it against the two buttons
				// maps it to 1 or 2, and any other ID leaves docYfYs unchanged.
				if(arg1 == mRadio1.getId())
				{
					docYfYs=1;//要阅
				}
				else if(arg1 == mRadio2.getId())
				{
					docYfYs=2;//要示
				}
			}
		});
		
		show_start = (Button) findViewById(R.id.btn_dateStart);
		show_start.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// showDialog calls onCreateDialog only the first time for an id; the Activity
				// keeps that dialog and shows it again later, so the picker's starting date is
				// fixed at first open.
				showDialog(DATE_START);
			}
		});
		show_end = (Button) findViewById(R.id.btn_dateEnd);
		show_end.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_END);
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// An id other than DATE_START or DATE_END matches no case and null is returned.
		Dialog dialog = null;
		switch (id) {
		case DATE_START:
			// Month 0 and day 1 select January 1 because DatePickerDialog counts months from zero,
			// matching et_start's default text.
			dialog = new DatePickerDialog(this, onDateSetListener,
					MyTime.getCurrentYear(), 0, 1);
			break;
		case DATE_END:
			// The month is lowered by one to fit DatePickerDialog's zero-based months, so the
			// picker opens on the current date like et_end's default.
			dialog = new DatePickerDialog(this, onDateSetListener2,
					MyTime.getCurrentYear(), MyTime.getCurrentMonth() - 1,
					MyTime.getCurrentDay());
			break;
		}
		return dialog;
	}
	
	private List<DeptDao> depList;// 部门

	// 二级List列表的参数
	List<GroupDao> listGroup = new ArrayList<GroupDao>();// 所属机构集合
	/**
	 * One inner list per group, at the same index as its group in listGroup; the child click
	 * handler relies on this pairing to look up the picked department.
	 */
	List<List<DeptDao>> listChild = new ArrayList<List<DeptDao>>();// 所属机构集合内的部门集合
	
	/**
	 * 创建来文单位的可扩展对话框（二级）
	 */
	private void createExpandableListViewDialog() {
		// Inflated with no parent because the view is handed to the Dialog rather than attached to
		// this activity's layout.
		viewList = getLayoutInflater().inflate(
				R.layout.oa_doc_search_expandablelist, null);
		dialogMarketList = new Dialog(this);
		dialogMarketList.setContentView(viewList);// 这里调用的是dialog.setContentView，而不是setContentView
		dialogMarketList.setTitle("请选择来文单位");

		elvForDialog = (ExpandableListView) viewList
				.findViewById(R.id.elvForDialog);

		DatabaseHelper dbHelper = new DatabaseHelper(
				getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		listGroup = dbHelper.queryGroup(db, "0");

		listChild = new ArrayList<List<DeptDao>>();
		for (int i = 0; i < listGroup.size(); i++) {// 循环一级列表
			List<DeptDao> listBean = dbHelper.queryDept(db, listGroup.get(i)
					.getGroupID(), "0");// 查询二级列表
			listChild.add(listBean);
		}

		// Closed only after the loop, because every group's department query reuses this same
		// connection.
		db.close();

		// 在对话框上设置数据适配器
		ExpandableListAdapter mAdapter = new ExpandableListAdapter(this,// 上下文
				listGroup,// 一级列表数据
				listChild);// 二级列表数据
		elvForDialog.setAdapter(mAdapter);
		// 隶属于第几个的哪一个
		elvForDialog
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id)
							throws RuntimeException {
						// Logs the previously picked row; before any pick viewListLastSelected is
						// null, the call throws inside the try and the catch logs it.
						try {
							Log.v("FileTabWidget", "@setOnGroupClickListener");
							Log.v("FileTabWidget", ""
									+ viewListLastSelected.toString());
							Log
									.v("FileTabWidget", ""
											+ ((TextView) viewListLastSelected)
													.getText());
						} catch (Exception e) {
							Log.v("FileTabWidget", "ERROR@onCreate: "
									+ e.toString());
						}
						// Returning false lets ExpandableListView run its default expand or
						// collapse of the clicked group.
						return false;// 表示打开对应的列表
					}
				});

		// 隶属于第几个的哪一个
		elvForDialog
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) throws RuntimeException {

						elvForDialog.clearChildFocus(viewListLastSelected);

						// Resets the previous pick to no background and black text; on the first
						// pick there is no previous view and the empty catch absorbs the
						// exception.
						try {
							Log.v("FileTabWidget", "@setOnChildClickListener");
							viewListLastSelected.setBackgroundDrawable(null);
							((TextView) viewListLastSelected)
									.setTextColor(Color.BLACK);
						} catch (Exception e) {
						}

						((TextView) v).setTextColor(Color.WHITE);

						viewListLastSelected = v;

						// groupPosition and childPosition index listChild in the same order the
						// adapter received, so the name shown and the ID stored belong to the same
						// department.
						editText1.setText(listChild.get(groupPosition).get(
								childPosition).getDeptName());
						pubDept = listChild.get(groupPosition).get(
								childPosition).getDeptID();// 传递到下一个窗口
						// Closing the dialog returns to the form; the chosen name and ID stay in
						// their fields for the next search.
						dialogMarketList.dismiss();
						return false;
					}
				});
	}
	//收文方式（阅/示）
	private RadioGroup mRadioGroup;  
		private RadioButton mRadio1; 
	private RadioButton mRadio2;

}
