package com.garbeno.yiapp.leave.fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.leave.activity.LeaveAddActivity;
import com.garbeno.yiapp.leave.activity.PersonalLeaveListActivity;
import com.garbeno.yiapp.log.fragment.BaseFragment;

/**
 * <p>Description:单位工作人员的请假外出：我的申请，及新的申请
 */
public class LeavePersonalFragment extends BaseFragment {
	LocalActivityManager localActivityManager;																// 子面板管理器
	TabHost tabHost;																						// 选项卡组件

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.leave_main, container, false);
		tabHost = (TabHost) mMainView.findViewById(android.R.id.tabhost);
		((TextView) mMainView.findViewById(R.id.top_title)).setText("我的申请");
		ImageButton ib_add = (ImageButton) mMainView.findViewById(R.id.ib_add);
		ib_add.setVisibility(View.VISIBLE);
		ib_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), LeaveAddActivity.class));
			}
		});
		localActivityManager = new LocalActivityManager(getActivity(), true);
		localActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(localActivityManager);
		// 我的申请
		Intent intent = new Intent(getActivity(), PersonalLeaveListActivity.class);
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator("0",
				getResources().getDrawable(R.drawable.icon)).setContent(intent));
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		localActivityManager.dispatchDestroy(getActivity().isFinishing());
		super.onDestroyView();
	}
}
