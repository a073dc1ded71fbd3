/*
 * Lists a user's own LogPersonalDao entries in log_plist_item rows with cleaned content and a
 * month-day label, and tints that label by the entry's outside and holiday flags. Rows are
 * recycled through a ListItemView holder stored as the view tag, so view lookups run only when a
 * row is first inflated.
 */
package com.garbeno.yiapp.log.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.log.entity.LogPersonalDao;

import java.util.List;

//个人日志列表适配器
public class LogUserListAdapter extends BaseAdapter {
	private Context context;
	private List<LogPersonalDao> list;
	LayoutInflater inflater;
	private String currentTabTag;
	private ListView mListView;

	public LogUserListAdapter(
			Context context,
			List<LogPersonalDao> list) {


		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list=list;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		ListItemView listItemView=null;
		 if (convertView == null) {
			 listItemView=new ListItemView();
			 convertView=inflater.inflate(R.layout.log_plist_item, null);
			 listItemView.ac=(TextView)convertView.findViewById(R.id.amcontent);
			 listItemView.time=(TextView)convertView.findViewById(R.id.log_time);
			 listItemView.ll_bg=(LinearLayout)convertView.findViewById(R.id.ll_bg);
			 convertView.setTag(listItemView);
		 }else {
			 listItemView=(ListItemView)convertView.getTag();
			 
		 }
			// Null content is shown as five spaces followed by "null". Otherwise newlines and
			// spaces are removed, ToDBC is applied, and six spaces are prefixed.
			String ac=list.get(position).getContent();
			String pm=list.get(position).getPm_content();
			if(ac==null||ac.length()==0){
				listItemView.ac.setText("     "+list.get(position).getContent());			
			}else{
				String am_content_temp=list.get(position).getContent().replace("\n", "").replace(" ", "");
				String am_content=CommFunc.ToDBC(am_content_temp.trim());
				listItemView.ac.setText("      "+am_content.trim());	
			}
			// For an add_time of the form "A-B-C" the label reads "B月C日". Fewer than three parts
			// throw ArrayIndexOutOfBoundsException.
			String[] temp_time=list.get(position).getAdd_time().split("-");
			listItemView.time.setText(temp_time[1]+"月"+temp_time[2]+"日");
			
			//外出和节假日的日期用不同背景色标记
			if(list.get(position).getIs_outside().equals("1")||list.get(position).getIs_holiday().equals("1")){
				if(list.get(position).getIs_outside().equals("1")&&list.get(position).getIs_holiday().equals("1")){
					listItemView.time.setBackgroundColor(Color.parseColor("#4dd7d7d7"));
				}else{
					if(list.get(position).getIs_holiday().equals("1")){
					listItemView.time.setBackgroundColor(Color.parseColor("#4dd7d7d7"));
					}else{
					listItemView.time.setBackgroundColor(Color.parseColor("#4dff9f89"));
					}
				}
			}else{
			listItemView.time.setBackgroundColor(Color.parseColor("#fff3f3f3"));
			}

		return convertView;
	}

	public final class ListItemView {
		public TextView ac;
		public TextView pc;
		public TextView time;
		public LinearLayout ll_bg;
	}

}
