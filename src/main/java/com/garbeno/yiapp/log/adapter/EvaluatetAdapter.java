/*
 * Binds a list of Evaluate entries to rows of the evaluate_plist_item layout, one row per entry in
 * list order, showing each entry's time and content. getView reuses recycled rows through a
 * ListItemView holder stored as the view tag, so the two findViewById lookups run only when a row
 * is first inflated.
 */
package com.garbeno.yiapp.log.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.log.entity.Evaluate;

import java.util.List;

public class EvaluatetAdapter extends BaseAdapter {

	private Context context;
	private List<Evaluate> list;
	LayoutInflater inflater;

	public EvaluatetAdapter( Context context,
			List<Evaluate> list) {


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

	/**
	 * Both text fields are set on every call, whether the row is reused or new, so a recycled row
	 * never shows the previous entry's text.
	 */
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ListItemView listItemView=null;
		 if (convertView == null) {
			 listItemView=new ListItemView();
			 convertView=inflater.inflate(R.layout.evaluate_plist_item, null);
			 listItemView.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			 listItemView.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			 convertView.setTag(listItemView);
		 }else {
			 listItemView=(ListItemView)convertView.getTag(); 
		 }
		 listItemView.tv_time.setText(list.get(position).getTime());
		 listItemView.tv_content.setText(list.get(position).getContent());

		return convertView;
	}

	public final class ListItemView {
		public TextView tv_time;
		public TextView tv_content;

	}
}
