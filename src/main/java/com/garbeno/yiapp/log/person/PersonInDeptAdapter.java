/*
 * Backs a list of the people in one department: each row shows a person's name and position, and
 * its button opens PersonInDeptInfo with that person's phone numbers and details as intent extras.
 * getView builds each row from personList and reads _deptName when the button is clicked.
 * initPopupWindow builds a separate popup for up to five numbers, each with dial, text and
 * copy-to-clipboard buttons, placed above or below the view that was tapped.
 */
package com.garbeno.yiapp.log.person;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.DensityUtil;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.PersonDao;

import java.util.List;

public class PersonInDeptAdapter extends BaseAdapter {
	/**
	 * Used to inflate layouts, start activities, fetch the clipboard service and show toasts.
	 */
	private Context context;
	/**
	 * Department name used as the lookup key for queryGroupID and forwarded as the "deptName"
	 * extra.
	 */
	private String _deptName;
	/**
	 * Backs getCount and getItem, so indexes passed to them must lie in 0..size-1.
	 */
	private List<PersonDao> personList;
	private String preActivityName;

	public PersonInDeptAdapter(Context context, List<PersonDao> objects,
			String isWhichActivity, String deptName) {
		this.context = context;
		personList = objects;
		this._deptName = deptName;
		this.preActivityName = isWhichActivity;
	}

	/**
	 * Inflates the popup layout, shows it next to v, then binds five rows of call, message and
	 * copy buttons, one row per number in the order telPhone, mobilePhone, mobile2, dh1, dh2. Each
	 * number must be non-null: equals is called on it below and toString in the copy handlers.
	 */
	private void initPopupWindow(final Context context, View v,
			int markTextViewID, final String telPhone,
			final String mobilePhone, String userName, String telHome,
			final String mobile2, final String dh1, final String dh2,
			String position) {
		View convertView = LayoutInflater
				.from(context)
				.inflate(R.layout.p_management_function, null);
		PopupWindow mPopupWindow = new PopupWindow(convertView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.p_background));
		// A background drawable is set above together with outside touchable and focusable, so a
		// touch outside the popup can dismiss it.
		mPopupWindow.setOutsideTouchable(true);
		// 设定窗口显示或者隐藏的动画。
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.update();
		// 设置使popupwindow可触摸
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// The popup was created a few lines earlier, so this check is true on every call.
		if (!mPopupWindow.isShowing()) {// 判断是否正在显示
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Converts the screen y from pixels to dp so the 250 threshold means the same on every
			// screen density. On a 2.0 density screen, y = 600 px gives 300 dp, so the popup opens
			// above the row.
			int currentYdip = DensityUtil.px2dip(PersonInDeptAdapter.this.context, location[1]);
			// Measuring before the popup is shown makes getMeasuredHeight available for the
			// above-the-row position.
			convertView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// 靠下的条目在其上方显示，否则在其下方显示
			if (currentYdip > 250) {
				// Puts the popup's top edge at the row's top minus the popup height, so it ends
				// where the row begins. For a row at y = 900 with a 400 px popup, the top lands at
				// 500.
				mPopupWindow
						.showAtLocation(v, Gravity.TOP, location[0],
								location[1] - convertView.getMeasuredHeight());
			} else {
				// Rows higher on the screen get the popup directly below them, with no offset.
				mPopupWindow.showAsDropDown(v, 0, 0);
			}
		}
		// 获取剪贴板管理服务
		final ClipboardManager clipboard = (ClipboardManager) PersonInDeptAdapter.this.context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		Button chat = (Button) convertView
				.findViewById(R.id.management_function_chat);
		chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		Button call1 = (Button) convertView
				.findViewById(R.id.management_function_call_1);
		// ACTION_DIAL only opens the dialer with the number filled in. No call is placed, so the
		// app needs no call permission.
		call1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + telPhone));
				context.startActivity(intent);
			}
		});
		Button msg1 = (Button) convertView
				.findViewById(R.id.management_function_msg_1);
		// The smsto: scheme opens a messaging app addressed to the number, with an empty message
		// body.
		msg1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + telPhone));
				context.startActivity(intent);

			}
		});
		Button copy1 = (Button) convertView
				.findViewById(R.id.management_function_copy_1);
		// Copies the number as plain text and echoes it in a toast. An empty number copies an
		// empty string.
		copy1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 将号码复制到剪贴板
				clipboard.setText(telPhone.toString());
				Toast.makeText(PersonInDeptAdapter.this.context, telPhone + " 号码复制成功，请 [粘贴] 使用",
						Toast.LENGTH_SHORT).show();
			}
		});

		// Rows 2 to 5 repeat row 1's pattern, bound to mobilePhone, mobile2, dh1 and dh2 in that
		// order.
		Button call2 = (Button) convertView
				.findViewById(R.id.management_function_call_2);
		call2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + mobilePhone));
				context.startActivity(intent);
			}
		});
		Button msg2 = (Button) convertView
				.findViewById(R.id.management_function_msg_2);
		msg2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + mobilePhone));
				context.startActivity(intent);
			}
		});
		Button copy2 = (Button) convertView
				.findViewById(R.id.management_function_copy_2);
		copy2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 将号码复制到剪贴板
				clipboard.setText(mobilePhone.toString());
				Toast.makeText(PersonInDeptAdapter.this.context, mobilePhone + " 号码复制成功，请 [粘贴] 使用",
						Toast.LENGTH_SHORT).show();
			}
		});
		Button call3 = (Button) convertView
				.findViewById(R.id.management_function_call_3);
		call3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + mobile2));
				context.startActivity(intent);
			}
		});
		Button msg3 = (Button) convertView
				.findViewById(R.id.management_function_msg_3);
		msg3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + mobile2));
				context.startActivity(intent);
			}
		});
		Button copy3 = (Button) convertView
				.findViewById(R.id.management_function_copy_3);
		copy3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 将号码复制到剪贴板
				clipboard.setText(mobile2.toString());
				Toast.makeText(PersonInDeptAdapter.this.context, mobile2 + " 号码复制成功，请 [粘贴] 使用",
						Toast.LENGTH_SHORT).show();
			}
		});
		Button call4 = (Button) convertView
				.findViewById(R.id.management_function_call_4);
		call4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + dh1));
				context.startActivity(intent);
			}
		});
		Button msg4 = (Button) convertView
				.findViewById(R.id.management_function_msg_4);
		msg4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + dh1));
				context.startActivity(intent);
			}
		});
		Button copy4 = (Button) convertView
				.findViewById(R.id.management_function_copy_4);
		copy4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 将号码复制到剪贴板
				clipboard.setText(dh1.toString());
				Toast.makeText(PersonInDeptAdapter.this.context, dh1 + " 号码复制成功，请 [粘贴] 使用",
						Toast.LENGTH_SHORT).show();
			}
		});
		Button call5 = (Button) convertView
				.findViewById(R.id.management_function_call_5);
		call5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + dh2));
				context.startActivity(intent);
			}
		});
		Button msg5 = (Button) convertView
				.findViewById(R.id.management_function_msg_5);
		msg5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + dh2));
				context.startActivity(intent);
			}
		});
		Button copy5 = (Button) convertView
				.findViewById(R.id.management_function_copy_5);
		copy5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 将号码复制到剪贴板
				clipboard.setText(dh2.toString());
				Toast.makeText(PersonInDeptAdapter.this.context, dh2 + " 号码复制成功，请 [粘贴] 使用",
						Toast.LENGTH_SHORT).show();
			}
		});

		TextView userNam = (TextView) convertView.findViewById(R.id.p_userName);
		userNam.setText(userName);

		TextView tel = (TextView) convertView.findViewById(R.id.p_telPhone);
		// An empty number shows the "(号码为空)" placeholder instead of a blank, but its buttons still
		// act on the empty string.
		if (telPhone.equals("")) {
			tel.setText("(号码为空)");
		} else {
			tel.setText(telPhone);
		}
		TextView mobile = (TextView) convertView
				.findViewById(R.id.p_mobilePhone);
		if (mobilePhone.equals("")) {
			mobile.setText("(号码为空)");
		} else {
			mobile.setText(mobilePhone);
		}

		TextView mobileTV = (TextView) convertView.findViewById(R.id.p_mobile2);
		if (mobile2.equals("")) {
			mobileTV.setText("(号码为空)");
		} else {
			mobileTV.setText(mobile2);
		}

		TextView dh1TV = (TextView)convertView.findViewById(R.id.p_dh1);
		if (dh1.equals("")) {
			dh1TV.setText("(号码为空)");
		} else {
			dh1TV.setText(dh1);
		}
		TextView dh2TV = (TextView)convertView.findViewById(R.id.p_dh2);
		if (dh2.equals("")) {
			dh2TV.setText("(号码为空)");
		} else {
			dh2TV.setText(dh2);
		}
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself, so ids change whenever the list is reordered or items are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call without reusing convertView. Inflating with a null
		// parent means the root layout's own layout_ parameters are not applied.
		View view = LayoutInflater.from(context).inflate(
				R.layout.person_indept_item, null);
		// The cast holds because personList only contains PersonDao.
		final PersonDao pd = (PersonDao) getItem(position);
		TextView t = (TextView) view.findViewById(R.id.childto);
		String s=pd.getUserName();
		if(s.length()==3){
			t.setText(pd.getUserName());
		}else{
			t.setText(pd.getUserName() + " ");
		}
		t.setText(pd.getUserName());
		TextView pos = (TextView) view.findViewById(R.id.person_indept_position);
		pos.setText(pd.getPosition());
		final Button btn = (Button) view.findViewById(R.id.child_btn);
		// On click, opens the database, looks up the group ID for _deptName and queries the group
		// name with it. It closes the helper before starting the activity, so each click opens and
		// closes one helper.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatabaseHelper dbHelper = new DatabaseHelper(
						context.getApplicationContext());
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				int groupID = dbHelper.queryGroupID(db, _deptName);
				dbHelper.queryGroupName(db, groupID);
				dbHelper.close();
				// The extras copy every phone field plus name, ID, position and department.
				// Renaming a key string changes the name under which the target activity receives
				// that value.
				Intent intent = new Intent(context, PersonInDeptInfo.class);
				intent.putExtra("TelPhone", pd.getTelPhone());
				intent.putExtra("MobilePhone", pd.getMobilePhone());
				intent.putExtra("UserName", pd.getUserName());
				intent.putExtra("pID", pd.getpID());
				intent.putExtra("Mobile2", pd.getMobile2());
				intent.putExtra("Dh1", pd.getDh1());
				intent.putExtra("Dh2", pd.getDh2());
				intent.putExtra("TelHome", pd.getTelHome());
				intent.putExtra("Position", pd.getPosition());
				intent.putExtra("deptName", _deptName);
				// groupName is always sent as an empty string.
				intent.putExtra("groupName", "");
				context.startActivity(intent);
			}
		});
		return view;
	}
}
