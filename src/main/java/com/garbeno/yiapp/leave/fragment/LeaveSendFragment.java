/*
 * Shows three leave-request lists as tabs in one fragment (unchecked, checked and all requests),
 * each tab an activity run by a LocalActivityManager. onCreateView inflates leave_main, wires the
 * title bar, then creates the manager, binds it with tabHost.setup and adds tabs tagged "0" to
 * "2". The lifecycle callbacks are passed on to the manager, so the tab activities resume, pause
 * and are destroyed along with the fragment. Tapping the title opens the sender_popwindow popup,
 * whose rows rename the title and switch tabs; the add button is hidden here.
 */
package com.garbeno.yiapp.leave.fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.leave.activity.LeaveAddActivity;
import com.garbeno.yiapp.leave.activity.LeaveAllListActivity;
import com.garbeno.yiapp.leave.activity.LeaveCheckedListActivity;
import com.garbeno.yiapp.leave.activity.LeaveUncheckListActivity;
import com.garbeno.yiapp.log.fragment.BaseFragment;

/**
 * <p>Description:申请假
 */
public class LeaveSendFragment extends BaseFragment {
	LocalActivityManager localActivityManager; // 子面板管理器
	TabHost tabHost; // 选项卡组件
	TabWidget tabWidget; // 选项卡页面标题组件
	private ImageButton back_btn; // 返回按钮
	private TextView top_title; // 标题
	private ImageButton ib_date; // 日历按钮
	private ImageButton ib_add;
	private PopupWindow popupWindow;
	int year; // 年
	int month; // 选中月份
	int day; // 选中日期
	/**
	 * findTabView and initView need mMainView, so inflation comes first; the manager must be
	 * created and dispatched before tabHost.setup is given it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		/* 页面布局 */
		mMainView = inflater.inflate(R.layout.leave_main, container, false);
		/* 查找控件 */
		findTabView();
		/* 初始化布局 */
		initView();
		// 初始化子面板管理
		// 参数：初始化本地Activity管理器.参数为activity和标识，用来保存和恢复views的状态
		localActivityManager = new LocalActivityManager(getActivity(), true);
		// 调用--初始化
		localActivityManager.dispatchCreate(savedInstanceState);
		// 选项卡设置空间与子面板管理器关联
		tabHost.setup(localActivityManager);
		// 获取本地资源对象
		Resources resources = getResources();
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab
		// 未审
		intent = new Intent();
		// Tab content is an Intent, which TabHost starts through the manager passed to setup, so
		// the setup call must come before any addTab.
		intent.setClass(getActivity(), LeaveUncheckListActivity.class);
		// The tags "0", "1" and "2" match the ones passed to setCurrentTabByTag in the popup handlers.
		spec = tabHost.newTabSpec("0").setIndicator("0",
				resources.getDrawable(R.drawable.icon)).setContent(intent);
		// The first added tab becomes current, which matches the starting title "待批申请".
		tabHost.addTab(spec);
		// 已审
		intent = new Intent();
		intent.setClass(getActivity(), LeaveCheckedListActivity.class);
		spec = tabHost.newTabSpec("1");
		spec.setIndicator("1", resources.getDrawable(R.drawable.icon));
		spec.setContent(intent);
		tabHost.addTab(spec);
		// 全部
		intent = new Intent();
		// The third tab lists all requests; the popup's third row selects it by tag "2".
		intent.setClass(getActivity(), LeaveAllListActivity.class);
		spec = tabHost.newTabSpec("2");
		spec.setIndicator("2", resources.getDrawable(R.drawable.icon));
		spec.setContent(intent);
		tabHost.addTab(spec);
		return mMainView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Resumes the current tab's activity together with the fragment.
		localActivityManager.dispatchResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Passes whether the host activity is finishing to the manager as it pauses the tab
		// activities.
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}
	@Override
	public void onDestroyView() {
		// Tab activities are destroyed before the view; each later onCreateView creates a new
		// manager and new tabs.
		localActivityManager.dispatchDestroy(getActivity().isFinishing());
		super.onDestroyView();
	}
	/**
	 * Looks up the framework tab ids that TabHost expects; valid only after mMainView is inflated.
	 */
	public void findTabView() {
		tabHost = (TabHost) mMainView.findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) mMainView.findViewById(android.R.id.tabs);
	}
	// 查找控件
	private void initView() {
		top_title = (TextView) mMainView.findViewById(R.id.top_title);
		// The starting title matches tab "0", and tapping the title opens the popup.
		top_title.setText("待批申请");
		top_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		ib_add = (ImageButton) mMainView.findViewById(R.id.ib_add);
		// Hidden in this fragment, so its listener does not fire while it stays gone.
		ib_add.setVisibility(View.GONE);
		ib_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LeaveAddActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Creates a fresh popup from sender_popwindow on every title tap, anchored to rl_top rather
	 * than the tapped view.
	 */
	private void showPopupWindow(View v) {
		final View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.sender_popwindow, null);
		// The handlers below close this local popup.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Background plus outside-touchable lets a touch outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		/* 显示悬浮窗 */
		View v_base = mMainView.findViewById(R.id.rl_top);
		int location[] = new int[2];
		v_base.getLocationOnScreen(location);
		// Screen rectangle of the top bar, built from its on-screen position and size.
		Rect anchor_rect = new Rect(location[0], location[1], location[0]
				+ v_base.getWidth(), location[1] + v_base.getHeight());
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Centres the popup horizontally: a 1080-pixel screen and a 400-pixel popup give (1080 -
		// 400) / 2 = 340.
		int xoff = (width - contentView.getMeasuredWidth()) / 2;
		int height = contentView.getMeasuredHeight();
		// Middle of the top bar: at y=0 with height 120, bottom 120 minus 60 gives 60.
		int position_y = anchor_rect.bottom - anchor_rect.height() / 2;
		// With NO_GRAVITY the two offsets place the popup's top-left corner in window coordinates.
		popupWindow.showAtLocation(v_base, Gravity.NO_GRAVITY, xoff,
				position_y);
		// Each row sets the title, switches to the tab with the same tag and closes the popup.
		LinearLayout ll_1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
		ll_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_title.setText("待批申请");
				tabHost.setCurrentTabByTag("0");// 设置选项卡焦点
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		LinearLayout ll_2 = (LinearLayout) contentView.findViewById(R.id.ll_2);
		ll_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_title.setText("已批申请");
				tabHost.setCurrentTabByTag("1");// 设置选项卡焦点
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		// The last row selects tag "2", the all-requests tab, and titles it "全部申请".
		LinearLayout ll_3 = (LinearLayout) contentView.findViewById(R.id.ll_3);
		ll_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_title.setText("全部申请");
				tabHost.setCurrentTabByTag("2");// 设置选项卡焦点
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
}
