/*
 * An Android screen that searches a personnel directory in the app's local SQLite database as the
 * user types. Each text change runs queryPerson, wraps the results in a new SearchListAdapter and
 * posts message 1 or 2 to mHandler, which shows or hides the list. Each row shows a display name,
 * rebuilding any name that contains "null" from department and section lookups. Its details button
 * opens PersonInDeptInfo with the person's numbers and a department and group parsed from the
 * bracketed part of the name. isGw is fixed in onCreate and passed to every query. initPopupWindow
 * builds a popup with dial, SMS and copy actions for up to five numbers.
 */
package com.garbeno.yiapp.log.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.DensityUtil;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.PersonDao;

import java.util.List;

@SuppressLint("InflateParams")
public class SearchPernonnel extends BaseActivity {
	private EditText searchEdit;
	private ListView personnelList;
	private TextView resultText;
	/**
	 * Current search results, replaced on every non-empty search. The adapter holds this same
	 * list, so names it repairs are written into these entries.
	 */
	private List<PersonDao> pern;
	SearchListAdapter adapter;
	/**
	 * Read from the launching intent in onCreate, which calls equals on it, so the intent must
	 * carry this extra.
	 */
	private String preActivityName;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views. Message 1 means results exist; message 2 means the query was empty or matched
	 * nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// adapter is never null here, because afterTextChanged assigns it before it sends
				// message 1.
				adapter.notifyDataSetChanged();
				personnelList.setVisibility(View.VISIBLE);
				resultText.setVisibility(View.VISIBLE);
				break;
			case 2:
				// resultText is made visible for both messages; only the list's visibility
				// differs.
				personnelList.setVisibility(View.GONE);
				resultText.setVisibility(View.VISIBLE);
				break;


			}
		};
	};
	/**
	 * Passed to queryPersonKey as isShowGWGroup. onCreate sets "0" when opened from MsgActivity
	 * and "1" otherwise.
	 */
	String isGw = "1";// 是否显示国网群组的人员

	// 弹出对话框=============================================================================
	/**
	 * 对话框菜单具体项
	 * 
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initPopupWindow(final Context context, final View v,
			final int idx, final String telPhone, final String mobilePhone,
			String userName, String telHome, String mobile2, final String dh1,
			final String dh2, final String dh3) {
		// Builds a popup of contact actions for one person. Buttons 1 to 5 act on telPhone,
		// mobilePhone, mobile2, dh1 and dh2, in that order.
		View pView = LayoutInflater.from(context).inflate(
				R.layout.p_management_function, null);
		final PopupWindow pop = new PopupWindow(pView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.p_background));
		pop.setOutsideTouchable(true);// 空白回收
		pop.setAnimationStyle(android.R.style.Animation_Dialog);// 对话框动画
		pop.update();
		pop.setTouchable(true);
		pop.setFocusable(true);
		// The popup was created just above, so it is not yet showing and this block always runs.
		if (!pop.isShowing()) {

			int currentYdip;// 锚点在屏幕上的纵坐标(dip)
			// 判断向上还是向下弹出
			int location[] = new int[2];
			v.getLocationOnScreen(location);
			// location[1] is the anchor's top edge in screen pixels. DensityUtil.px2dip converts
			// it, and the 250 threshold is compared in that converted unit.
			currentYdip = DensityUtil.px2dip(v.getContext(), location[1]);

			// Anchors low on the screen open the popup upward. Otherwise it drops down below the
			// anchor.
			if (currentYdip > 250) {
				// 向上弹出
				pView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				// The view is not laid out yet, so it is measured first to get its natural height.
				// With the anchor top at y=900px and a measured height of 400px, the popup's top
				// is placed at 500px, so its bottom meets the anchor.
				pop.showAtLocation(v, Gravity.TOP, location[0], location[1]
						- pView.getMeasuredHeight());
			} else {
				// 向下弹出
				pop.showAsDropDown(v, 0, 0);
			}
		}

		// 复制粘贴
		final ClipboardManager copy = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// 聊天
		Button management_function_chat = (Button) pView
				.findViewById(R.id.management_function_chat);
		management_function_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		Button management_function_call_1 = (Button) pView
				.findViewById(R.id.management_function_call_1);
		management_function_call_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ telPhone));
				context.startActivity(intent);
			}
		});
		Button management_function_msg_1 = (Button) pView
				.findViewById(R.id.management_function_msg_1);
		management_function_msg_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_SENDTO with an smsto: URI opens a message composer addressed to the
				// number.
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
						+ telPhone));
				context.startActivity(it);

			}
		});
		Button management_function_copy_1 = (Button) pView
				.findViewById(R.id.management_function_copy_1);
		management_function_copy_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Puts the number on the clipboard, then a toast repeats the number so the user
				// can see what was copied.
				copy.setText(telPhone.toString()); // 复制
				Toast.makeText(SearchPernonnel.this,
						telPhone + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT)
						.show();
			}
		});
		Button management_function_call_2 = (Button) pView
				.findViewById(R.id.management_function_call_2);
		management_function_call_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ mobilePhone));
				context.startActivity(intent);
			}
		});
		Button management_function_msg_2 = (Button) pView
				.findViewById(R.id.management_function_msg_2);
		management_function_msg_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
						+ mobilePhone));
				context.startActivity(it);
			}
		});
		Button management_function_copy_2 = (Button) pView
				.findViewById(R.id.management_function_copy_2);
		management_function_copy_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				copy.setText(mobilePhone.toString()); // 复制
				Toast.makeText(SearchPernonnel.this,
						mobilePhone + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT)
						.show();
			}
		});
		// ////////////////////////=============移动电话2
		Button management_function_call_3 = (Button) pView
				.findViewById(R.id.management_function_call_3);
		management_function_call_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ mobile2));
				context.startActivity(intent);
			}
		});
		Button management_function_msg_3 = (Button) pView
				.findViewById(R.id.management_function_msg_3);
		management_function_msg_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
						+ mobile2));
				context.startActivity(it);
			}
		});
		Button management_function_copy_3 = (Button) pView
				.findViewById(R.id.management_function_copy_3);
		management_function_copy_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				copy.setText(mobile2.toString()); // 复制
				Toast.makeText(SearchPernonnel.this,
						mobile2 + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT)
						.show();
			}
		});
		// /////////////////////////=============电话
		Button management_function_call_4 = (Button) pView
				.findViewById(R.id.management_function_call_4);
		management_function_call_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ dh1));
				context.startActivity(intent);
			}
		});
		Button management_function_msg_4 = (Button) pView
				.findViewById(R.id.management_function_msg_4);
		management_function_msg_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
						+ dh1));
				context.startActivity(it);
			}
		});
		Button management_function_copy_4 = (Button) pView
				.findViewById(R.id.management_function_copy_4);
		management_function_copy_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				copy.setText(dh1.toString()); // 复制
				Toast.makeText(SearchPernonnel.this,
						dh1 + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		// //////////////=======电话2
		Button management_function_call_5 = (Button) pView
				.findViewById(R.id.management_function_call_5);
		management_function_call_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ dh2));
				context.startActivity(intent);
			}
		});
		Button management_function_msg_5 = (Button) pView
				.findViewById(R.id.management_function_msg_5);
		management_function_msg_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
						+ dh2));
				context.startActivity(it);
			}
		});
		Button management_function_copy_5 = (Button) pView
				.findViewById(R.id.management_function_copy_5);
		management_function_copy_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				copy.setText(dh2.toString()); // 复制
				Toast.makeText(SearchPernonnel.this,
						dh2 + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		TextView tv_userName = (TextView) pView.findViewById(R.id.p_userName);
		tv_userName.setText(userName);

		TextView tv_telPhone = (TextView) pView.findViewById(R.id.p_telPhone);
		// equals is called on each number, so all five must be non-null. An empty number shows the
		// placeholder text instead of a blank label.
		if (telPhone.equals(""))
			tv_telPhone.setText("(号码为空)");
		else
			tv_telPhone.setText(telPhone + "");
		TextView tv_mobilePhone = (TextView) pView
				.findViewById(R.id.p_mobilePhone);
		if (mobilePhone.equals(""))
			tv_mobilePhone.setText("(号码为空)");
		else
			tv_mobilePhone.setText(mobilePhone + "");
		TextView tv_mobile2 = (TextView) pView.findViewById(R.id.p_mobile2);
		if (mobile2.equals(""))
			tv_mobile2.setText("(号码为空)");
		else
			tv_mobile2.setText(mobile2 + "");
		TextView tv_dh1 = (TextView) pView.findViewById(R.id.p_dh1);
		if (dh1.equals(""))
			tv_dh1.setText("(号码为空)");
		else
			tv_dh1.setText(dh1 + "");
		TextView tv_dh2 = (TextView) pView.findViewById(R.id.p_dh2);
		if (dh2.equals(""))
			tv_dh2.setText("(号码为空)");
		else
			tv_dh2.setText(dh2 + "");

	}

	/**
	 * Adapts the search results to list rows. getView may rewrite entries' user names, and because
	 * the list is shared by reference, the activity's pern sees those changes.
	 */
	class SearchListAdapter extends BaseAdapter {
		private List<PersonDao> pern;
		private Context context;

		public SearchListAdapter(Context c, List<PersonDao> p) {
			this.context = c;
			this.pern = p;
		}

		@Override
		public int getCount() {
			return pern.size();
		}

		@Override
		public Object getItem(int position) {
			return pern.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, so ids are only stable until the next
			// search replaces the list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row. The details listener below therefore captures this
			// row's position only.
			final View personView = LayoutInflater.from(context).inflate(
					R.layout.p_search_list_context, null);
			// _name is an activity field used as scratch space. It is set here and read below
			// within the same getView call, which runs on the UI thread.
			_name = pern.get(position).getUserName();

			// A display name that contains the text "null" has it replaced. ksname is the text
			// after the last comma, with the final character dropped. For "Li(Office,Team1)" the
			// prefix "Li(Office,Team1" is cut at index 10, giving "Team1". Indices taken from the
			// full name still fit the shortened one, because only the last character is removed.
			// Without a section part the null is dropped; with one, the department is found
			// through the section's parent section. The row keeps the repaired name for 详情.
			if (_name.contains("null")) {
				String ksname = _name.substring(0, _name.length() - 1)
						.substring(_name.lastIndexOf(",") + 1);
				if (!_name.contains(",")) {// 直接删除null
					_name = _name.replace("null", "");
				} else {
					// A database connection is opened and closed for each row that needs repair.
					// The lookups chain section name to section id, then to the section's name and
					// department id, then to the department's name. For example, "Li(null,Team1)"
					// becomes "Li(Dept,Sec,Team1)", where Dept and Sec are the looked-up names.
					DatabaseHelper dbHelper = new DatabaseHelper(SearchPernonnel.this.getApplicationContext());
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					String ksid = dbHelper.queryBmksParentid(db, ksname);
					String bmksnameByParentid = dbHelper.queryBmksksbm(db, ksid);
					String bmksDepid = dbHelper.queryBmksdepID(db, ksid);
					String departName = dbHelper.queryDeptNameByID(db, bmksDepid);
					db.close();
					_name = _name.replace("null", departName + ","
								+ bmksnameByParentid);
				}
				// After this write-back, a later getView for the same row normally finds no "null"
				// and skips the database lookups.
				pern.get(position).setUserName(_name);
			}

			TextView userName = (TextView) personView.findViewById(R.id.searchpersonnel_list_context_name);
			userName.setText(_name);
			ImageView userPhoto = (ImageView) personView.findViewById(R.id.searchpersonnel_list_context_photo);
			Button personDetailsBtn = (Button) personView.findViewById(R.id.searchpersonnel_list_context_btn);
			personDetailsBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The person is read from the list when the button is clicked, so the click
					// sees any name repair already written back.
					PersonDao pd = pern.get(position);
					Intent intent = new Intent(SearchPernonnel.this, PersonInDeptInfo.class);
					intent.putExtra("TelPhone", pd.getTelPhone());
					intent.putExtra("MobilePhone", pd.getMobilePhone());
					String assignmentName = pd.getUserName();
					// The name must contain "(", or substring(0, -1) throws. For
					// "Li(Office,Team1)", the UserName extra is "Li".
					int bracketIndex = assignmentName.indexOf("(");
					assignmentName = assignmentName.substring(0, bracketIndex);
					intent.putExtra("UserName", assignmentName);
					intent.putExtra("pID", pd.getpID());
					intent.putExtra("Mobile2", pd.getMobile2());
					intent.putExtra("Dh1", pd.getDh1());
					intent.putExtra("Dh2", pd.getDh2());
					intent.putExtra("TelHome", pd.getTelHome());
					intent.putExtra("Position", pd.getPosition());
					if (pd.getUserName().contains(",")) {
						String username2 = pd.getUserName();
						// For "Li(Office,Sec,Team1)", the group is the text after the last comma,
						// "Team1". The department runs from after the last "(" up to the first comma,
						// "Office".
						String gnameString = username2.substring(0,username2.length() - 1).substring(username2.lastIndexOf(",") + 1);
						// Both indices are taken from the full name and both lie before its last
						// character, so they still fit the shortened string.
						String dnameString = username2.substring(0,username2.length() - 1).substring(username2.lastIndexOf("(") + 1,username2.indexOf(","));
						DatabaseHelper dbHelper = new DatabaseHelper(
								SearchPernonnel.this
										.getApplicationContext());
						SQLiteDatabase db = dbHelper.getReadableDatabase();
						dbHelper.queryGroupID(db, dnameString);
						db.close();
						// For "Li(Office,Sec,Team1)", the extras are groupName "Team1" and
						// deptName "Office".
						intent.putExtra("groupName", gnameString);
						intent.putExtra("deptName", dnameString);
					} else {
						String username2 = pd.getUserName();
						// Without a comma, the department is everything between the last "(" and
						// the final character. "Wang(Office)" gives "Office", and groupName is
						// sent as an empty string.
						String dnameString = username2.substring(0,username2.length() - 1).substring(username2.lastIndexOf("(") + 1);
						DatabaseHelper dbHelper = new DatabaseHelper(SearchPernonnel.this.getApplicationContext());
						SQLiteDatabase db = dbHelper.getReadableDatabase();
						int dID = dbHelper.queryGroupID(db, dnameString);
						dbHelper.queryGroupName(db, dID);
						db.close();
						intent.putExtra("groupName", "");
						intent.putExtra("deptName", dnameString);
					}
					startActivity(intent);
				}
			});
			return personView;
		}
	}

	/**
	 * Opens a readable database, runs the keyword search with the isGw flag and closes the
	 * database before returning the list.
	 */
	private List<PersonDao> queryPerson(String searchContent,
			String isShowGWGroup) {
		DatabaseHelper dbHelper = new DatabaseHelper(
				this.getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<PersonDao> ref = dbHelper.queryPersonKey(db, searchContent,
				isShowGWGroup);
		db.close();
		return ref;
	}

	/**
	 * Scratch name shared across the steps of one getView call. Nothing outside the adapter reads
	 * it.
	 */
	private String _name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.p_search);
		preActivityName = getIntent().getStringExtra("preActivityName");
		// Opening from MsgActivity selects "0", which changes which group's members the search
		// returns.
		if (preActivityName.equals("MsgActivity"))
			isGw = "0";
		else
			isGw = "1";
		searchEdit = (EditText) this.findViewById(R.id.searchpersonnel_searchedit);
		personnelList = (ListView) this.findViewById(R.id.searchpersonnel_list);
		resultText = (TextView) this.findViewById(R.id.searchpersonnel_nulltext);
		// The search runs synchronously on the UI thread after every edit. Each non-empty search
		// builds a new adapter over the new results instead of updating the old one.
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Only truly empty text skips the query. Text of only spaces is not empty here, so
				// it is trimmed to "" and still queried.
				if (TextUtils.isEmpty(searchEdit.getText())) {
					mHandler.sendEmptyMessage(2);
				} else {
					pern = queryPerson(searchEdit.getText().toString().trim(),isGw);
					adapter = new SearchListAdapter(SearchPernonnel.this, pern);
					personnelList.setAdapter(adapter);
					// Visibility changes are posted rather than applied directly, so they take
					// effect after this callback returns.
					if (pern.size() > 0) {
						mHandler.sendEmptyMessage(1);
					} else
						mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		ImageButton rigthmenu = (ImageButton)this
				.findViewById(R.id.listview_search_ib);
		// The search button is hidden with GONE, which frees its space in the top bar.
		rigthmenu.setVisibility(View.GONE);
		TextView titText = (TextView) this.findViewById(R.id.top_title);
		titText.setText("通讯录搜索");
		ImageButton backBtnIm = (ImageButton) this.findViewById(R.id.back_btn);
		backBtnIm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchPernonnel.this.finish();
			}
		});
		ImageButton refreshIb = (ImageButton) this .findViewById(R.id.top_nav_ib_refresh);
		// INVISIBLE hides the refresh button but keeps its space, so the title's position does not
		// shift.
		refreshIb.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen explicitly, and the key event is still passed on to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
