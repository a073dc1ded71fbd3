/*
 * Shows the NoticeEntity list owned by NoticeSendActivity as rows, each with the title, a fixed
 * read icon and the first ten characters of the time. getView inflates a new row on every call and
 * does not reuse convertView.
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

public class NoticeSendAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private Context context;
	/**
	 * Shared with the activity, so getCount reflects appends as soon as notifyDataSetChanged is
	 * called.
	 */
	private List<NoticeEntity> list;
	
	public NoticeSendAdapter(Context context, List<NoticeEntity> list) {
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
		// The position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.notice_item, null);

		TextView title = (TextView) view.findViewById(R.id.n_title);
		TextView time = (TextView) view.findViewById(R.id.n_time);
		
		NoticeEntity notice = list.get(position);

		title.setText(notice.getTitle());
		// Keeps the first ten characters of the time string, which must be at least that long or
		// substring throws.
		String str = notice.getTime().substring(0, 10);
		time.setText(str);	
		Drawable unReadImg = context.getResources().getDrawable(
				R.drawable.doc_list_readed);
		title.setCompoundDrawablePadding(16);
		title.setCompoundDrawablesWithIntrinsicBounds(unReadImg, null, null,
				null);

		return view;
	}

}
