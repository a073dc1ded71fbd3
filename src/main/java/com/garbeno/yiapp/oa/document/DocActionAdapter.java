/*
 * Renders the action history list built by DocActionTab, turning each DocActionDao into either a
 * group header row or a detail row depending on its bllx value. Negative bllx values mark headers;
 * any other value shows handler, opinion, status and forwarding text.
 */
package com.garbeno.yiapp.oa.document;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.oa.entity.DocActionDao;

import java.util.List;

public class DocActionAdapter extends BaseAdapter {
	private Context context;
	private List<DocActionDao> actionList;

	public DocActionAdapter(Context context, List<DocActionDao> actionList) {
		this.context = context;
		this.actionList = actionList;
	}

	@Override
	public int getCount() {

		return actionList.size();
	}

	@Override
	public Object getItem(int position) {

		return actionList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// bllx must parse as an integer or parseInt throws; a fresh view is inflated on every call
		// and convertView is not reused.
		DocActionDao _dad = actionList.get(position);
		View localView;
		if (Integer.parseInt(_dad.getBllx()) < 0) {
			localView = LayoutInflater.from(context).inflate(
					R.layout.oa_doc_action_item_tag, null);
			TextView tv9 = (TextView) localView
					.findViewById(R.id.doc_action_item_tag_text);
			// Header entries only use bllx: -1, -2 and -3 each pick one of three fixed labels, and
			// any other negative value keeps the layout's default text.
			if (_dad.getBllx().equals("-1")) {
				tv9.setText("拟办流程");
			}
			if (_dad.getBllx().equals("-2")) {
				tv9.setText("批示流程");
			}
			if (_dad.getBllx().equals("-3")) {
				tv9.setText("批阅流程");
			}
		} else {
			localView = LayoutInflater.from(context).inflate(
					R.layout.oa_doc_action_item, null);
			TextView tv = (TextView) localView
					.findViewById(R.id.doc_action_item_blr);
			tv.setText(_dad.getBlr());
			TextView tv2 = (TextView) localView
					.findViewById(R.id.doc_action_item_blyj);
			tv2.setText(_dad.getBlyj());
			// The opinion turns red only when the status text contains the marker after its first
			// character; a match at index 0 returns 0 and is not counted.
			if (_dad.getBldesc().indexOf("进行中") > 0) {
				tv2.setTextColor(Color.argb(255, 200, 0, 0));
			}
			TextView tv3 = (TextView) localView
					.findViewById(R.id.doc_action_item_bldesc);
			tv3.setText(_dad.getBldesc());
			TextView tv4 = (TextView) localView
					.findViewById(R.id.doc_action_item_zfdesc);
			tv4.setText(_dad.getZfdesc());
		}
		return localView;
	}

}
