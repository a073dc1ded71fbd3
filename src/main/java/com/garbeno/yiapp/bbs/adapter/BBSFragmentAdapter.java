/*
 * Binds a list of BBSFragmentinfo items to bbs_fragment_item rows, showing a title, an info line,
 * and labelled topic and post counts. A new row is inflated and its four TextViews are cached in a
 * ListItemView stored as the row's tag. A recycled row gets its holder back from that tag, so each
 * call only sets text.
 */
package com.garbeno.yiapp.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.entity.BBSFragmentinfo;

import java.util.List;

public class BBSFragmentAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<BBSFragmentinfo> list;
	private Context context;

	public BBSFragmentAdapter(Context context, List<BBSFragmentinfo> list) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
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

		// The position doubles as the id, so ids shift whenever the list changes.
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ListItemView listItemView;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = layoutInflater.inflate(R.layout.bbs_fragment_item,
					null);

			listItemView.title = (TextView) convertView
					.findViewById(R.id.bbs_fragment_title);

			listItemView.info = (TextView) convertView
					.findViewById(R.id.bbs_fragment_info);

			listItemView.count = (TextView) convertView
					.findViewById(R.id.bbs_fragment_count);
			listItemView.post = (TextView) convertView
					.findViewById(R.id.bbs_fragment_post);

			// The tag lets later calls on this row skip the four findViewById lookups.
			convertView.setTag(listItemView);

		} else {

			listItemView = (ListItemView) convertView.getTag();

		}

		// Adds a label prefix to the value, e.g. a count of 12 shows "主题：12".
		listItemView.count.setText("主题："+list.get(position).getCount());
		listItemView.post.setText("帖子："+list.get(position).getPost());
		listItemView.title.setText(list.get(position).getTitle());
		listItemView.info.setText(list.get(position).getInfo());

		return convertView;

	}

	/**
	 * Holds one row's views; getView reads and writes the fields directly.
	 */
	public final class ListItemView {

		public TextView title;
		public TextView info;
		public TextView count;
		public TextView post;

		public TextView getPost() {
			return post;
		}

		public void setPost(TextView post) {
			this.post = post;
		}

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

		public TextView getInfo() {
			return info;
		}

		public void setInfo(TextView info) {
			this.info = info;
		}

		public TextView getCount() {
			return count;
		}

		public void setCount(TextView count) {
			this.count = count;
		}

	}

}
