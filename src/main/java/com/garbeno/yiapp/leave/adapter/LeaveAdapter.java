/*
 * Renders LeaveCheckDao items into leave_list_item rows, with the reason as the title and the
 * cleaned approval text underneath. The adapter holds the caller's list by reference, so changes
 * made through either side affect the other. addList, clearList and removeItem change the list
 * without notifying, so callers must call notifyDataSetChanged afterwards; setList notifies by
 * itself.
 */
package com.garbeno.yiapp.leave.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.leave.entity.LeaveCheckDao;

import java.util.List;

public class LeaveAdapter extends BaseAdapter {

	private List<LeaveCheckDao> list;
	private LayoutInflater layoutInflater;
	private Context context;

	public LeaveAdapter(Context context, List<LeaveCheckDao> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Swaps the backing reference and redraws at once.
	 */
	public void setList(List<LeaveCheckDao> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void addList(List<LeaveCheckDao> list) {
		this.list.addAll(list);
	}
	
	public void clearList(){
		this.list.clear();
	}

	public List<LeaveCheckDao> getList() {
		return list;
	}

	/**
	 * Only checks that the list is non-empty; position must still be within range.
	 */
	public void removeItem(int position) {
		if (list.size() > 0) {
			list.remove(position);
		}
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
		// The id is the position, so ids shift when items are removed or inserted.
		return position;
	}

	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	    // A recycled row is reused when one is passed in, and a new row is inflated only when
	    // convertView is null.
	    View vi=convertView;
	    if(convertView==null)
	      vi = layoutInflater.inflate(R.layout.leave_list_item, null);
	     
	    TextView tv_name = (TextView) vi.findViewById(R.id.tv_title);
	    TextView tv_con = (TextView) vi.findViewById(R.id.tv_info);
	    
	     // Removes each "：：\n" first and then any remaining "：：", so "A：：\nB" displays as "AB".
	     String str2 = list.get(position).getApproveStrMulti().replace("：：\n", "").replace("：：", "");
	    tv_name.setText(list.get(position).getReason());
	    tv_con.setText(str2);
	     
	    
	    return vi;
	 }


	 public final class ListItemView {
		public TextView aAddress;
		public TextView aName;

		public TextView getaAddress() {
			return aAddress;
		}

		public void setaAddress(TextView aAddress) {
			this.aAddress = aAddress;
		}

		public void setaName(TextView aName) {
			this.aName = aName;
		}

		public TextView getaName() {
			return aName;
		}

		public void setcName(TextView cName) {
			this.aName = cName;
		}

		
	}
}
