/*
 * Shows a NoticeHZ list as rows of item_noticehz. Each row shows the name and the status text, and
 * for the status "已接收" it also shows a line with the receipt type and the read time.
 */
package com.garbeno.yiapp.notice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;

import java.util.List;

public class NoticeHZAdapter extends BaseAdapter {
	private List<NoticeHZ> list;  
	private Context context;
	LayoutInflater inflater;  
	public NoticeHZAdapter(Context context,List<NoticeHZ> list) {  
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
		// Each call inflates a new row, so the red colour and the hidden info line set below never
		// carry over to another item.
		View view = inflater.inflate(R.layout.item_noticehz,null);
		TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
		TextView tv_state=(TextView)view.findViewById(R.id.tv_state);
		TextView tv_info=(TextView)view.findViewById(R.id.tv_info);
		NoticeHZ item = list.get(position);
		tv_name.setText(item.getName());
		tv_state.setText(item.getStatus());
		// Status "已接收" is drawn in red with the receipt type and read time below. Other statuses
		// hide that line.
		if("已接收".equals(item.getStatus())){
			tv_state.setTextColor(Color.argb(255, 200, 0, 0));
			// The receipt type and the read time are joined by three spaces.
			tv_info.setText(item.getHztype()+"   "+item.getReadtime());
		}else{
			tv_info.setVisibility(View.GONE);
		}
		return view;
	}  

}
