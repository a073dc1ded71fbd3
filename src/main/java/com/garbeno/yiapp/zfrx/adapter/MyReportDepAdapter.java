/*
 * Shows department report rows from ReportDepInfo in six columns, using the same scheme as the
 * base report adapter. Position 0 is a row of fixed column titles, and position p shows list
 * element p-1. getView inflates the department row layout only when no recycled view is passed in.
 * It keeps the six text views in a ListItemView holder stored as the view's tag and reuses that
 * holder on later calls.
 */
package com.garbeno.yiapp.zfrx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.zfrx.yiapp.entity.ReportDepInfo;

import java.util.List;

public class MyReportDepAdapter extends BaseAdapter{

	private List<ReportDepInfo> list;// 信息集合

	private LayoutInflater layoutInflater;
	private Context context;

	public MyReportDepAdapter(Context context, List<ReportDepInfo> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		// Adds the title slot, so an empty list still shows the title row alone.
		return list.size() + 1;
	}

	public Object getItem(int position) {
		// Returns null for the title row and list element position-1 otherwise, the same offset
		// getView uses.
		return position == 0 ? null : list.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = layoutInflater.inflate(R.layout.zfrx_reportdep_item,
					null);

			listItemView.depitem = (TextView) convertView
					.findViewById(R.id.depitem);
			listItemView.deptanswercout = (TextView) convertView
					.findViewById(R.id.deptanswercout);
			listItemView.depoverduecout = (TextView) convertView
					.findViewById(R.id.depoverduecout);

			listItemView.depjiaobancount = (TextView) convertView
					.findViewById(R.id.depjiaobancount);
			listItemView.depdonecout = (TextView) convertView
					.findViewById(R.id.depdonecout);

			listItemView.depstatified = (TextView) convertView
					.findViewById(R.id.depstatified);

			// Stores the holder so that the else branch can recover the six views from a recycled
			// row without looking them up again.
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
        // Both branches write all six views, so no text from a recycled row's earlier use
        // survives.
        if (position == 0) {
        	listItemView.depitem.setText("部门名称");
        	listItemView.deptanswercout.setText("部门答复");
        	listItemView.depoverduecout.setText("答复超期量");
        	listItemView.depjiaobancount.setText("交办量");
        	listItemView.depdonecout.setText("办结量");
        	listItemView.depstatified.setText("满意量");
        } else {
            // These view-to-getter pairings decide which column each value lands in; for example,
            // depoverduecout takes getOverduecout.
            listItemView.depitem.setText(list.get(position-1).getItem());
            listItemView.deptanswercout.setText(list.get(position-1).getDeptanswercout());
            listItemView.depoverduecout.setText(list.get(position-1).getOverduecout());
            listItemView.depjiaobancount.setText(list.get(position-1).getJiaobancount());
            listItemView.depdonecout.setText(list.get(position-1).getDonecout());
            listItemView.depstatified.setText(list.get(position-1).getStatified());

        }
		return convertView;
	}
	public final class ListItemView { // 自定义控件集合
		public TextView depitem;
		public TextView deptanswercout;
		public TextView depoverduecout;
		public TextView depjiaobancount;
		public TextView depdonecout;
		public TextView depstatified;

	}
}
