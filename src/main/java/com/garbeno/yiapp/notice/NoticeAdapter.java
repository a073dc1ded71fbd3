/*
 * Turns a list of NoticeEntity into rows of the notice_item layout. Each row shows the title, the
 * first ten characters of the time, a label for the type code, and a read-state label with an icon
 * placed before the title.
 */
package com.garbeno.yiapp.notice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<NoticeEntity> list;  
	private Context context;
	LayoutInflater inflater;  
	public NoticeAdapter(Context context,List<NoticeEntity> list) {  
		this.context = context;
		this.list = list;  
		inflater=LayoutInflater.from(context);
	}  
	@Override  
	public int getCount() {  
		return list.size();
	}  
	@Override  
	public Object getItem(int position) {  
		return list.get(position);  
	}  
	@Override  
	public long getItemId(int position) {  
		return position;  
	}  
	@Override   
	public View getView(int position, View convertView, ViewGroup parent) {  
		// A new row is inflated for every position; convertView is not used.
		View view = inflater.inflate(R.layout.notice_item,null);
		TextView tv_title=(TextView)view.findViewById(R.id.n_title);  
		TextView tv_time=(TextView)view.findViewById(R.id.n_time);
		TextView tv_type=(TextView)view.findViewById(R.id.n_type);
		TextView tv_flag=(TextView)view.findViewById(R.id.n_flag);
		NoticeEntity entity = list.get(position);
		tv_title.setText(entity.getTitle());
		// The time string must have at least ten characters; for example, a 19-character value is
		// cut to its first 10.
		String time = entity.getTime().substring(0, 10);
		tv_time.setText(time);

		// Type codes "1", "2" and "3" map to the system, department and general notice labels, and
		// any other value shows the unknown label. getType() must not be null.
		if(entity.getType().equals("1")){
			tv_type.setText("系统公告");
		}else if(entity.getType().equals("2")){
			tv_type.setText("部门公告");
		}else if(entity.getType().equals("3")){
			tv_type.setText("通知公告");
		}else{
			tv_type.setText("未知");
		}
		Drawable drawable =null; 
		// Flag "0" marks an unread notice, with the unread icon and all four texts in bold. Flag
		// "1" uses the read icon. Any other value leaves drawable null, so the title has no icon.
		if(entity.getFlag().equals("0")){
			drawable = context.getResources().getDrawable(R.drawable.doc_list_unread);
			tv_flag.setText("未读");
			tv_title.getPaint().setFakeBoldText(true);
			tv_time.getPaint().setFakeBoldText(true);
			tv_type.getPaint().setFakeBoldText(true);
			tv_flag.getPaint().setFakeBoldText(true);
		}else if(entity.getFlag().equals("1")){
			drawable = context.getResources().getDrawable(R.drawable.doc_list_readed);
			tv_flag.setText("已读");
		}else{
			tv_flag.setText("未知");
		}
		// Leaves 16 pixels between the icon and the title.
		tv_title.setCompoundDrawablePadding(16);
		tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		return view;
	}  
}
