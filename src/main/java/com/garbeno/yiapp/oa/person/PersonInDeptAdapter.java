/*
 * Supplies a list view with one row per person, showing name and position, and a row button that
 * opens PersonInDeptInfo for that person. getCount, getItem and getItemId all index straight into
 * the list passed to the constructor, so that list's order sets the row order and its size sets
 * the row count. getView builds each row, reads the person at that position through getItem, and
 * on a tap copies the person's numbers, name and position into Intent extras whose keys
 * PersonInDeptInfo reads back in its onCreate.
 */
package com.garbeno.yiapp.oa.person;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.DensityUtil;
import com.garbeno.yiapp.oa.entity.PersonDao;

import java.util.List;

public class PersonInDeptAdapter extends BaseAdapter {
	/**
	 * Backing data, held by reference rather than copied, so changes to it appear only after the
	 * list is told to redraw.
	 */
	private List<PersonDao> personList;
	/**
	 * Used both to inflate each row and to start the detail activity from a row's button.
	 */
	private Context context;
	private String preActivityName;
	@SuppressWarnings("unused")
	private void initPopupWindow(final Context ctx, View myfrom,int length,
			final String telPhone,final String mobilePhone,final String userName,final String position,final String mobile2,
			  final String dh1,final String dh2,final String dh3) {
		View layout = LayoutInflater.from(ctx).inflate(
				R.layout.p_management_function, null);
		
		PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(R.color.p_group_header));  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		 

		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		 
		
		if (!popupWindow.isShowing()) {
			 int[] location = new int[2];
			 myfrom.getLocationOnScreen(location);
			 int currentYdip=DensityUtil.px2dip(context, location[1]);
			 if(currentYdip>250){
				 popupWindow.showAtLocation(myfrom, Gravity.TOP, location[0],location[1]-popupWindow.getHeight());
			 }else{
				 popupWindow.showAsDropDown(myfrom, 0, 0); 
			 }
		}
		
		
		/*获取复制、粘贴用*/ 
		final ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		Button btn_p_call_1=(Button)layout.findViewById(R.id.management_function_call_1);
		btn_p_call_1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telPhone));  
				ctx.startActivity(intent);
			}
		});
				
		Button btn_p_msg_1=(Button)layout.findViewById(R.id.management_function_msg_1);
		btn_p_msg_1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+telPhone));
				ctx.startActivity(intentMessage); 
			}
		});
		
		Button btn_p_copy_1=(Button)layout.findViewById(R.id.management_function_copy_1);
		btn_p_copy_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(telPhone.toString());
				Toast.makeText(context, telPhone+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});
		
		Button btn_p_call_2=(Button)layout.findViewById(R.id.management_function_call_2);
		btn_p_call_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobilePhone));  
				ctx.startActivity(intent);
			}
		});
		
		Button btn_p_msg_2=(Button)layout.findViewById(R.id.management_function_msg_2);
		btn_p_msg_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+mobilePhone));
				ctx.startActivity(intentMessage); 
				
			}
		});
		
		Button btn_m_copy_2=(Button)layout.findViewById(R.id.management_function_copy_2);
		btn_m_copy_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(mobilePhone.toString());
				Toast.makeText(context, mobilePhone+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});
		
		Button btn_p_call_3=(Button)layout.findViewById(R.id.management_function_call_3);
		btn_p_call_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile2));  
				ctx.startActivity(intent);
			}
		});
		
		Button btn_p_msg_3=(Button)layout.findViewById(R.id.management_function_msg_3);
		btn_p_msg_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+mobile2));
				ctx.startActivity(intentMessage); 
			}
		});
		
		Button btn_p4_copy_3=(Button)layout.findViewById(R.id.management_function_copy_3);
		btn_p4_copy_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(mobile2.toString());
				Toast.makeText(context, mobile2+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		
		Button btn_p5_call_4=(Button)layout.findViewById(R.id.management_function_call_4);
		btn_p5_call_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+dh1));  
				ctx.startActivity(intent);
			}
		});
		
		Button btn_p5_msg_4=(Button)layout.findViewById(R.id.management_function_msg_4);
		btn_p5_msg_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+dh1));
				ctx.startActivity(intentMessage); 
			}
		});
		
		Button btn_p5_copy_4=(Button)layout.findViewById(R.id.management_function_copy_4);
		btn_p5_copy_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(dh1.toString());
				Toast.makeText(context, dh1+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});

		
		Button btn_p_call_5=(Button)layout.findViewById(R.id.management_function_call_5);
		btn_p_call_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+dh2));  
				ctx.startActivity(intent);
			}
		});
		
		Button btn_p_msg_5=(Button)layout.findViewById(R.id.management_function_msg_5);
		btn_p_msg_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMessage = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+dh2));
				ctx.startActivity(intentMessage); 
				
			}
		});
		
		Button btn_p_copy_5=(Button)layout.findViewById(R.id.management_function_copy_5);
		btn_p_copy_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(dh2.toString());
				Toast.makeText(context, dh2+" 号码复制成功，请 [粘贴] 使用", Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView tv_p_username= (TextView) layout.findViewById(R.id.p_userName);
		tv_p_username.setText(userName);
		TextView tv_p_telPhone= (TextView) layout.findViewById(R.id.p_telPhone);
		if(telPhone.equals("")){
			tv_p_telPhone.setText("(号码为空)");
		}else{
			tv_p_telPhone.setText(telPhone);
		}
		TextView tv_p_mobilePhone= (TextView) layout.findViewById(R.id.p_mobilePhone);
		if(mobilePhone.equals("")){
			tv_p_mobilePhone.setText("(号码为空)");
		}else{
			tv_p_mobilePhone.setText(mobilePhone);
		}
		
		TextView tv_p_mobile2= (TextView) layout.findViewById(R.id.p_mobile2);
		if(mobile2.equals("")){
			tv_p_mobile2.setText("(号码为空)");
		}else{
			tv_p_mobile2.setText(mobile2);
		}
		
		
		TextView tv_p_dh= (TextView) layout.findViewById(R.id.p_dh1);
		if(dh1.equals("")){
			tv_p_dh.setText("(号码为空)");
		}else{
			tv_p_dh.setText(dh1);
		}
		
		TextView tv_m_dh2= (TextView) layout.findViewById(R.id.p_dh2);
		if(dh2.equals("")){
			tv_m_dh2.setText("(号码为空)");
		}else{
			tv_m_dh2.setText(dh2);
		}


		
		

	}

	/**
	 * Stores the arguments without checks; a null list makes getCount throw the first time the
	 * list lays out.
	 */
	public PersonInDeptAdapter(Context context, List<PersonDao> personList,String preActivityName) {
		this.context = context;
		this.personList = personList;
		this.preActivityName=preActivityName;
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows, and getView is then never called.
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		// The list view passes positions from 0 to getCount()-1, so the get stays in range while
		// the list is unchanged.
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so a row's id shifts when people are added or removed ahead of
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every call; with a null parent, layout attributes on the row
		// XML's root are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.person_indept_item, null);
		// Declared final so the click listener below can read it later; each row's listener holds
		// its own person.
		final PersonDao pd = (PersonDao) getItem(position);
		TextView userName = (TextView) view.findViewById(R.id.childto);
		userName.setText(pd.getUserName());
		TextView userPositon = (TextView) view.findViewById(R.id.person_indept_position);
		userPositon.setText(pd.getPosition());
		Button btn = (Button) view.findViewById(R.id.child_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extra keys here must match the names PersonInDeptInfo passes to getString; a
				// mismatched key reaches that screen as null, and its equals checks on that value
				// then throw.
				Intent in = new Intent(context, PersonInDeptInfo.class);
				in.putExtra("TelPhone", pd.getTelPhone());
				in.putExtra("MobilePhone", pd.getMobilePhone());
				in.putExtra("UserName", pd.getUserName());
				in.putExtra("pID", pd.getpID());
				in.putExtra("Mobile2", pd.getMobile2());
				in.putExtra("Dh1", pd.getDh1());
				in.putExtra("Dh2", pd.getDh2());
				in.putExtra("TelHome",pd.getTelHome());
				in.putExtra("Position", pd.getPosition());
				// Department and group are sent as empty strings, which the detail screen shows as
				// blank fields; they must not be null, because that screen calls equals on them.
				in.putExtra("deptName", "");
				in.putExtra("groupName", "");
				context.startActivity(in);
			}
		});

		return view;
	}

}
