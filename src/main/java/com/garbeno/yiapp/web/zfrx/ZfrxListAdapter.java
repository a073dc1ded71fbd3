/*
 * Adapts the activity's entry list to ListView rows. The adapter reads the same list instance the
 * activity fills, so changes show after notifyDataSetChanged. getItemId returns the position,
 * which ZfrxListAct uses as an index into that list. Each row shows the title and a line joining
 * department, type, source and reply date with two spaces.
 */
package com.garbeno.yiapp.web.zfrx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;

import java.util.List;

public class ZfrxListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private Context context;
	private List<ZfrxListEntity> list;

	public ZfrxListAdapter(Context context, List<ZfrxListEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		ZfrxListEntity _zle = list.get(position);
		// 获取布局layout文件
		View view = inflater.inflate(R.layout.web_main_newslist_item, null);
		
		//title数据处理
		TextView _tv1 = (TextView) view.findViewById(R.id.tv_webMain_newsTitle);
		_tv1.setText(_zle.getTitle());

		//部门、类型、来源及回复时间信息处理
		TextView _tv2 = (TextView) view.findViewById(R.id.tv_webMain_newsDate);
		String t = _zle.getDepartName() + "  " + _zle.getTitleType() + "  " + _zle.getTitleFrom() + "  " + _zle.getReplyDate();
		_tv2.setText(t);

		return view;
	}

}
