/*
 * Shows one contact's details, taken from the extras of the intent that started this screen, and
 * gives dial, text and copy buttons for five numbers. onCreate must read every extra into the
 * fields before anything else happens, because the click listeners read those fields when they are
 * tapped. After the buttons are wired, the same fields fill the text views. initTopNav sets the
 * title bar: the back button closes the screen and the refresh button is removed.
 */
package com.garbeno.yiapp.log.person;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.log.activity.BaseActivity;

/**
 * Every field is set once in onCreate from a string extra of the same or similar key, and is then
 * only read.
 */
public class PersonInDeptInfo extends BaseActivity {

	private String TelPhone; // 电话1
	private String MobilePhone; // 电话2
	private String UserName; // 姓名
	private String pID; // 信息
	private String Mobile2; // 电话3
	private String Dh1; // 短号1
	private String Dh2; // 短号2
	private String Dept; // 所属机构
	private String Fax; // 传真号码
	private String TelHome; // 家庭电话
	private String Position; // 职位
	private String deptName;// 处室
	private String groupName;// 部门
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oa_perison_indept);

		// getString returns null for any key that the caller did not put into the extras.
		Bundle bundle = this.getIntent().getExtras();
		TelPhone = bundle.getString("TelPhone");
		MobilePhone = bundle.getString("MobilePhone");
		UserName = bundle.getString("UserName");
		pID = bundle.getString("pID");
		Mobile2 = bundle.getString("Mobile2");
		Dh1 = bundle.getString("Dh1");
		Dh2 = bundle.getString("Dh2");
		Dept = bundle.getString("Dept");
		Fax = bundle.getString("Fax");
		TelHome = bundle.getString("TelHome");
		Position = bundle.getString("Position");
		deptName = bundle.getString("deptName");
		groupName = bundle.getString("groupName");

		// Runs after setContentView because initTopNav looks up views in this layout.
		initTopNav();

		// 获取剪贴板管理服务
		final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// Button rows 1 to 5 use TelPhone, MobilePhone, Mobile2, Dh1 and Dh2, in that order, and
		// each row has call, msg and copy buttons.
		Button call1 = (Button) findViewById(R.id.management_function_call_1);
		call1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no calling permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + TelPhone));
				startActivity(intent);
			}
		});

		Button msg1 = (Button) findViewById(R.id.management_function_msg_1);
		msg1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An smsto: URI with ACTION_SENDTO opens a messaging app already addressed to this
				// number.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TelPhone));
				startActivity(intent);
			}
		});

		Button copy1 = (Button) findViewById(R.id.management_function_copy_1);
		copy1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the older android.text ClipboardManager, whose setText puts plain text on
				// the system clipboard; the toast then shows the copied number.
				clipboard.setText(TelPhone.toString());
				Toast.makeText(PersonInDeptInfo.this, TelPhone + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		Button call2 = (Button) findViewById(R.id.management_function_call_2);
		call2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MobilePhone));
				startActivity(intent);
			}
		});

		Button msg2 = (Button) findViewById(R.id.management_function_msg_2);
		msg2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + MobilePhone));
				startActivity(intent);
			}
		});

		Button copy2 = (Button) findViewById(R.id.management_function_copy_2);
		copy2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clipboard.setText(MobilePhone.toString());
				Toast.makeText(PersonInDeptInfo.this, MobilePhone + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT)
						.show();
			}
		});

		Button call3 = (Button) findViewById(R.id.management_function_call_3);
		call3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Mobile2));
				startActivity(intent);
			}
		});

		Button msg3 = (Button) findViewById(R.id.management_function_msg_3);
		msg3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Mobile2));
				startActivity(intent);
			}
		});

		Button copy3 = (Button) findViewById(R.id.management_function_copy_3);
		copy3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clipboard.setText(Mobile2.toString());
				Toast.makeText(PersonInDeptInfo.this, Mobile2 + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		Button call4 = (Button) findViewById(R.id.management_function_call_4);
		call4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Dh1));
				startActivity(intent);
			}
		});

		Button msg4 = (Button) findViewById(R.id.management_function_msg_4);
		msg4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Dh1));
				startActivity(intent);
			}
		});

		Button copy4 = (Button) findViewById(R.id.management_function_copy_4);
		copy4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clipboard.setText(Dh1.toString());
				Toast.makeText(PersonInDeptInfo.this, Dh1 + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		Button call5 = (Button) findViewById(R.id.management_function_call_5);
		call5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Dh2));
				startActivity(intent);
			}
		});

		Button msg5 = (Button) findViewById(R.id.management_function_msg_5);
		msg5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Dh2));
				startActivity(intent);
			}
		});

		Button copy5 = (Button) findViewById(R.id.management_function_copy_5);
		copy5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clipboard.setText(Dh2.toString());
				Toast.makeText(PersonInDeptInfo.this, Dh2 + " 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		// The name is displayed exactly as received, with no empty check.
		TextView contact = (TextView) findViewById(R.id.contactName);
		contact.setText(UserName);

		TextView p_telphone = (TextView) findViewById(R.id.p_telPhone);
		// The empty check and the else branch both end with the view showing the received value,
		// so an empty number leaves the field blank.
		if (TelPhone.equals("")) {
			p_telphone.setText("");
		} else {
			p_telphone.setText(TelPhone);
		}

		TextView p_mobilePhone = (TextView) findViewById(R.id.p_mobilePhone);
		if (MobilePhone.equals("")) {
			p_mobilePhone.setText("");
		} else {
			p_mobilePhone.setText(MobilePhone);
		}

		TextView p_mobile2 = (TextView) findViewById(R.id.p_mobile2);
		if (Mobile2.equals("")) {
			p_mobile2.setText("");
		} else {
			p_mobile2.setText(Mobile2);
		}

		TextView p_dh1 = (TextView) findViewById(R.id.p_dh1);
		if (Dh1.equals("")) {
			p_dh1.setText("");
		} else {
			p_dh1.setText(Dh1);
		}

		TextView p_dh2 = (TextView) findViewById(R.id.p_dh2);
		if (Dh2.equals("")) {
			p_dh2.setText("");
		} else {
			p_dh2.setText(Dh2);
		}

		TextView p_position = (TextView) findViewById(R.id.jobEt);
		if (Position.equals("")) {
			p_position.setText("");
		} else {
			p_position.setText(Position);
		}
		
		// The text comes from groupName, but it only appears when deptName is non-empty; with
		// deptName "" this view is cleared whatever groupName holds.
		TextView p_dept = (TextView) findViewById(R.id.tv_ks_name);
		if (deptName.equals("")) {
			p_dept.setText("");
		} else {
			p_dept.setText(groupName);
		}
		
		// The same deptName test controls this view, so both department lines are either filled
		// together or cleared together.
		TextView p_group = (TextView) findViewById(R.id.deptEt);
		if (deptName.equals("")) {
			p_group.setText("");
		} else {
			p_group.setText(deptName);
		}

	}

	/**
	 * Sets up the shared top bar for this screen: a fixed title, a back action, and no refresh.
	 */
	private void initTopNav() {
		((TextView) findViewById(R.id.top_title)).setText("联系人详情");

		ImageButton back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() closes this activity, so the user returns to the screen that opened it.
				finish();
			}
		});

		ImageButton refresh = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		// GONE also removes the button's space from the layout, not just its visibility.
		refresh.setVisibility(View.GONE);
	}
}
