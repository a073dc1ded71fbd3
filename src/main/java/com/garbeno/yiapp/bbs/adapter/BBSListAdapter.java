/*
 * Binds BBSListinfo items to bbs_list_item rows, showing a title, browse and reply counts, a date
 * and a dep field, plus an icon chosen from the item's postpic key. Rows are recycled through a
 * ListItemView holder kept in the view's tag, so views are looked up once per inflated row. On
 * each bind, the text fields are reset and the icon background is picked by comparing postpic
 * against a fixed set of names.
 */
package com.garbeno.yiapp.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.entity.BBSListinfo;

import java.util.List;

public class BBSListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<BBSListinfo> list;
	private Context context;

	public BBSListAdapter(Context context, List<BBSListinfo> list) {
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

		// The position is used as the id, so ids are not stable across list changes.
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ListItemView listItemView;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = layoutInflater.inflate(R.layout.bbs_list_item,
					null);

			listItemView.title = (TextView) convertView
					.findViewById(R.id.bbs_list_title);

			listItemView.browse = (TextView) convertView
					.findViewById(R.id.bbs_list_browse);

			listItemView.reply = (TextView) convertView
					.findViewById(R.id.bbs_list_reply);

			listItemView.date = (TextView) convertView
					.findViewById(R.id.bbs_list_date);

			listItemView.dep = (TextView) convertView
					.findViewById(R.id.bbs_list_dep);

			listItemView.postpic = (ImageView) convertView.findViewById(R.id.bbs_post_pic);

			// Stores the holder so recycled rows skip the six view lookups.
			convertView.setTag(listItemView);

		} else {

			listItemView = (ListItemView) convertView.getTag();

		}

		listItemView.title.setText(list.get(position).getTitle());
		listItemView.browse.setText(list.get(position).getBrowse());
		listItemView.reply.setText(list.get(position).getReply());
		listItemView.date.setText(list.get(position).getDate());
		listItemView.dep.setText(list.get(position).getDep());
		// Each postpic key selects the drawable of the same name, e.g. "topic_hot" gives
		// R.drawable.topic_hot. equals is called on getPostpic, so it must not be null. A key
		// matching none of the eight names leaves the background unchanged; on a recycled row,
		// that is the icon of the item it showed before.
		if (list.get(position).getPostpic().equals("topic_announce")) {
			listItemView.postpic.setBackgroundResource(R.drawable.topic_announce);
		}else if (list.get(position).getPostpic().equals("topic_pinned2")) {
			listItemView.postpic.setBackgroundResource(R.drawable.topic_pinned2);
		}else if (list.get(position).getPostpic().equals("topic_pinned")) {
			listItemView.postpic.setBackgroundResource(R.drawable.topic_pinned);
		}else if (list.get(position).getPostpic().equals("topic_popular")) {
			listItemView.postpic.setBackgroundResource(R.drawable.topic_popular);
		}else if (list.get(position).getPostpic().equals("topic_locked")) {
			listItemView.postpic.setBackgroundResource(R.drawable.topic_locked);
		}else if (list.get(position).getPostpic().equals("topic_poll")) {
			listItemView.postpic.setBackgroundResource(R.drawable.topic_poll);
		}else if (list.get(position).getPostpic().equals("topic_hot")) {
			listItemView.postpic.setBackgroundResource(R.drawable.topic_hot);
		}else if (list.get(position).getPostpic().equals("topic")) {
			listItemView.postpic.setBackgroundResource(R.drawable.topic);
		}

		return convertView;

	}

	/**
	 * Cache of one row's views, filled once in getView when the row is inflated.
	 */
	public final class ListItemView {

		public TextView title;
		public TextView browse;
		public TextView reply;
		public TextView date;
		public TextView dep;
		public ImageView postpic;
		public ImageView getPostpic() {
			return postpic;
		}

		public void setPostpic(ImageView postpic) {
			this.postpic = postpic;
		}

		public TextView getDep() {
			return dep;
		}

		public void setDep(TextView dep) {
			this.dep = dep;
		}

		public TextView getDate() {
			return date;
		}

		public void setDate(TextView date) {
			this.date = date;
		}

		public TextView getBrowse() {
			return browse;
		}

		public void setBrowse(TextView browse) {
			this.browse = browse;
		}

		public TextView getReply() {
			return reply;
		}

		public void setReply(TextView reply) {
			this.reply = reply;
		}

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}


	}

}
