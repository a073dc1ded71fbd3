/*
 * Shows one contact's details. onCreate copies the person's strings from the starting Intent's
 * extras into fields, sets up the top bar, gives each of five numbers a call, text and copy
 * button, and fills the text views. The button listeners read the fields only when tapped, and
 * nothing changes the fields after onCreate, so they act on the values given at launch. The extras
 * are expected under the keys PersonInDeptAdapter puts, and the numbers, position, department and
 * group are compared with "" before display, so those values must be present and non-null.
 */
package com.garbeno.yiapp.oa.person;

import android.app.Activity;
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

/**
 * 该Class用于显示联系人的详情   
 */ 
public class PersonInDeptInfo extends Activity {
	/**
	 * Contact values filled from the Intent extras in onCreate; the button listeners below read
	 * them at click time.
	 */
	private String TelPhone;	
	private String MobilePhone;
	private String UserName;
	private String pID;
	private String Mobile2;
	private String Dh1;
	private String Dh2;
	private String Dept;
	private String Fax;
	private String TelHome;
	private String Position;
	private String deptName;
	private String  groupName;
	private Context context;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must run before setContentView, since window features cannot be requested once content
		 // is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题  
		setContentView(R.layout.oa_perison_indept);	
		
		//获取传递过来的数据 
		Bundle bundle=this.getIntent().getExtras(); 
		// getExtras returns null when the activity is started without extras, so this screen needs
		// an Intent like the one PersonInDeptAdapter builds; any key missing from the bundle
		// leaves its field null.
		TelPhone = bundle.getString("TelPhone");
		MobilePhone = bundle.getString("MobilePhone");
		UserName = bundle.getString("UserName");
		pID = bundle.getString("pID");
		Mobile2 = bundle.getString("Mobile2");
		Dh1 = bundle.getString("Dh1");
		Dh2 = bundle.getString("Dh2");
		Dept = bundle.getString("Dept");
		Fax = bundle.getString("Fax");
		TelHome  = bundle.getString ("TelHome");
		Position =bundle.getString("Position");
		
		// When launched from PersonInDeptAdapter these two arrive as empty strings, so their text
		// views below show blank.
		deptName = bundle.getString("deptName");
		groupName = bundle.getString("groupName"); 
		
		//初始化上导航栏
		initTopNav();	 
		
		// One clipboard service is shared by all five copy buttons; this text-based
		// ClipboardManager holds plain text only.
		final ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		
		// The five numbers each get a call, a message and a copy button, with ids ending _1 to _5
		// in this order: TelPhone, MobilePhone, Mobile2, Dh1, Dh2.
		Button btn_p_call_1=(Button)findViewById(R.id.management_function_call_1);
		btn_p_call_1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in, so "tel:" plus
				// 12345 gives tel:12345 and the user still has to press call; no call permission
				// is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+TelPhone));  
				startActivity(intent);
			}
		});
				
		Button btn_p_msg_1=(Button)findViewById(R.id.management_function_msg_1);
		btn_p_msg_1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// SENDTO with an smsto: URI opens a messaging app addressed to this number, with
				// an empty message body.
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+TelPhone));
				startActivity(intentMessage); 
			}
		});
		
		Button btn_p_copy_1=(Button)findViewById(R.id.management_function_copy_1);
		btn_p_copy_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Puts the number on the clipboard and confirms with a short toast naming it; an
				// empty number copies an empty string.
				cmb.setText(TelPhone.toString());
				Toast.makeText(PersonInDeptInfo.this, TelPhone+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});
		
		Button btn_p_call_2=(Button)findViewById(R.id.management_function_call_2);
		btn_p_call_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same dial and message pattern as the first group, now for MobilePhone.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+MobilePhone));  
				startActivity(intent);
			}
		});
		
		Button btn_p_msg_2=(Button)findViewById(R.id.management_function_msg_2);
		btn_p_msg_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+MobilePhone));
				startActivity(intentMessage); 
				
			}
		});
		
		Button btn_m_copy_2=(Button)findViewById(R.id.management_function_copy_2);
		btn_m_copy_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(MobilePhone.toString());
				Toast.makeText(PersonInDeptInfo.this, MobilePhone+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});
		
		Button btn_p_call_3=(Button)findViewById(R.id.management_function_call_3);
		btn_p_call_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Third group uses Mobile2; the fourth and fifth below repeat this for Dh1 and
				// Dh2.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+Mobile2));  
				startActivity(intent);
			}
		});
		
		Button btn_p_msg_3=(Button)findViewById(R.id.management_function_msg_3);
		btn_p_msg_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+Mobile2));
				startActivity(intentMessage); 
			}
		});
		
		Button btn_p4_copy_3=(Button)findViewById(R.id.management_function_copy_3);
		btn_p4_copy_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(Mobile2.toString());
				Toast.makeText(PersonInDeptInfo.this, Mobile2+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		
		Button btn_p5_call_4=(Button)findViewById(R.id.management_function_call_4);
		btn_p5_call_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+Dh1));  
				startActivity(intent);
			}
		});
		
		Button btn_p5_msg_4=(Button)findViewById(R.id.management_function_msg_4);
		btn_p5_msg_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+Dh1));
				startActivity(intentMessage); 
			}
		});
		
		Button btn_p5_copy_4=(Button)findViewById(R.id.management_function_copy_4);
		btn_p5_copy_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(Dh1.toString());
				Toast.makeText(PersonInDeptInfo.this, Dh1+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		
		Button btn_p_call_5=(Button)findViewById(R.id.management_function_call_5);
		btn_p_call_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+Dh2));  
				startActivity(intent);
			}
		});
		
		Button btn_p_msg_5=(Button)findViewById(R.id.management_function_msg_5);
		btn_p_msg_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+Dh2));
				startActivity(intentMessage); 
				
			}
		});
		
		Button btn_p_copy_5=(Button)findViewById(R.id.management_function_copy_5);
		btn_p_copy_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(Dh2.toString());
				Toast.makeText(PersonInDeptInfo.this, Dh2+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});
		
		// The name is set as given, with no empty check.
		TextView tv_p_username= (TextView) findViewById(R.id.contactName);
		tv_p_username.setText(UserName);
		
		TextView tv_p_telPhone= (TextView) findViewById(R.id.p_telPhone);
		// An empty number leaves the field blank; TelPhone must not be null, because equals is
		// called on it.
		if(TelPhone.equals("")){
			tv_p_telPhone.setText("");
		}else{
			tv_p_telPhone.setText(TelPhone);
		}
		TextView tv_p_mobilePhone= (TextView) findViewById(R.id.p_mobilePhone);
		if(MobilePhone.equals("")){
			tv_p_mobilePhone.setText("");
		}else{
			tv_p_mobilePhone.setText(MobilePhone);
		}
		
		TextView tv_p_mobile2= (TextView) findViewById(R.id.p_mobile2);
		if(Mobile2.equals("")){
			tv_p_mobile2.setText("");
		}else{
			tv_p_mobile2.setText(Mobile2);
		}
		
		
		TextView tv_p_dh1= (TextView) findViewById(R.id.p_dh1);
		if(Dh1.equals("")){
			tv_p_dh1.setText("");
		}else{
			tv_p_dh1.setText(Dh1);
		}
		
		TextView tv_m_dh2= (TextView) findViewById(R.id.p_dh2);
		if(Dh2.equals("")){
			tv_m_dh2.setText("");
		}else{
			tv_m_dh2.setText(Dh2);
		}
		
		// Position, deptName and groupName follow the same blank-or-value rule as the numbers.
		TextView tv_position =(TextView)findViewById(R.id.jobEt);
		if(Position.equals("")){
			tv_position.setText("");
		}else{
			tv_position.setText(Position);
		}
		TextView tv_ks_name =(TextView)findViewById(R.id.tv_ks_name);
		if(deptName.equals("")){
			tv_ks_name.setText("");
		}else{
			tv_ks_name.setText(deptName);
		}
		TextView tv_group =(TextView)findViewById(R.id.deptEt);
		if(groupName.equals("")){
			tv_group.setText("");
		}else{
			tv_group.setText(groupName);
		}
		
	}
	/**
	 * 初始化上导航栏
	 */
	private void initTopNav(){
		// Fills the shared top bar: sets the title, makes the back button close this screen, and
		// hides the refresh button.
		TextView topTv = (TextView) findViewById(R.id.top_title);
		topTv.setText("联系人详情");

		//返回按钮事件
		ImageButton topBackBtn = (ImageButton) findViewById(R.id.back_btn);
		topBackBtn.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// finish returns to whichever screen started this one.
				PersonInDeptInfo.this.finish();
			}
		});
		//隐藏刷新按钮
		ImageButton topRefreshBtn = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		// GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
		topRefreshBtn.setVisibility(View.GONE); 
	}
	
	 
}
