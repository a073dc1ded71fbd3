package com.garbeno.yiapp.leave.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.leave.entity.LeaveCheckDao;

import java.util.List;

/**
 * 审批人看到的请假申请列表：申请人、事由、起止日期和审批情况。沿用调用者的列表，调用者改完后notifyDataSetChanged
 */
public class LeaveCheckAdapter extends LeaveAdapter {

	private LayoutInflater layoutInflater;

	public LeaveCheckAdapter(Context context, List<LeaveCheckDao> list) {
		super(context, list);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = layoutInflater.inflate(R.layout.leavecheck_list_item, null);
		TextView tv_title = (TextView) vi.findViewById(R.id.tv_title);
		TextView tv_info = (TextView) vi.findViewById(R.id.tv_info);
		LeaveCheckDao ld = getList().get(position);
		tv_title.setText(ld.getUserName() + "（" + ld.getDepName() + "）：" + ld.getReason());
		String str = ld.getApproveStrMulti() == null ? "" : ld.getApproveStrMulti()
				.replace("：：\n", "").replace("：：", "");
		tv_info.setText(ld.getLeaveDate() + "至" + ld.getReturnDate() + "\n" + str);
		return vi;
	}
}
