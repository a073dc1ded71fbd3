/*
 * Shows a person's LogPersonalDao entries in log_plist_item rows, each with cleaned content and a
 * month-day label built from add_time. Rows are recycled through a ListItemView holder kept in the
 * view tag, so view lookups run only when a row is first inflated.
 */
package com.garbeno.yiapp.log.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.log.entity.LogPersonalDao;

import java.util.List;

public class LogPersonalListAdapter extends BaseAdapter {
	private static final String TAG = "DocAdapter";
	private Context context;
	private List<LogPersonalDao> list;
	LayoutInflater inflater;
	private String currentTabTag;
	private ListView mListView;

	public LogPersonalListAdapter(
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
			 convertView.setTag(listItemView);
		 }else {
			 listItemView=(ListItemView)convertView.getTag(); 
		 }
			String ac=list.get(position).getContent();
			String pm=list.get(position).getPm_content();
			// Null content is shown as five spaces followed by the text "null".
			if(ac==null||ac.length()==0){
				listItemView.ac.setText("     "+list.get(position).getContent());			
			}else{
				// Only newlines and spaces are removed here, unlike the LogDao adapters, so a
				// literal "null" inside the content stays visible.
				String am_content_temp=list.get(position).getContent().replace("\n", "").replace(" ", "");
				String am_content=CommFunc.ToDBC(am_content_temp.trim());
				listItemView.ac.setText("      "+am_content.trim());	
			}
			// add_time needs at least three "-" separated parts. For "A-B-C" the label is "B月C日",
			// and fewer parts throw ArrayIndexOutOfBoundsException.
			String[] temp_time=list.get(position).getAdd_time().split("-");
			listItemView.time.setText(temp_time[1]+"月"+temp_time[2]+"日");

		return convertView;
	}

	public final class ListItemView {
		public TextView ac;
		public TextView pc;
		public TextView time;
	}

}
