/*
 * Shows three leave-request lists as tabs inside one fragment, each tab being an activity run by a
 * LocalActivityManager. onCreateView inflates the layout, looks up the tab host and title bar,
 * then creates the manager, binds it to the tab host and adds tabs tagged "0", "1" and "2". The
 * fragment's resume, pause and view-destroy callbacks are passed on to the manager, so the tab
 * activities follow the fragment's lifecycle. Tapping the title opens a popup whose rows rename
 * the title and switch tabs, and the add button opens the form for a new leave request.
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
import com.garbeno.yiapp.leave.activity.LeaveCheckedListActivity;
import com.garbeno.yiapp.leave.activity.LeaveUncheckListActivity;
import com.garbeno.yiapp.leave.activity.PersonalLeaveListActivity;
import com.garbeno.yiapp.log.fragment.BaseFragment;

/**
 * <p>Description:审核假
 */
public class LeaveCheckFragment extends BaseFragment {
	LocalActivityManager localActivityManager;																// 子面板管理器
	TabHost tabHost;																						// 选项卡组件
	TabWidget tabWidget;																					// 选项卡页面标题组件
	private ImageButton back_btn;																			// 返回按钮
	private TextView top_title;																			// 标题
	private ImageButton ib_date;																			// 日历按钮
	private ImageButton ib_add;
	private PopupWindow popupWindow;
	int year;																								// 年
	int month;																								// 选中月份

	int day;																								// 选中日期
	/**
	 * Order matters here: findTabView and initView read views from mMainView, so the layout is
	 * inflated first, and the manager must exist and be dispatched before tabHost.setup receives
	 * it.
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
		localActivityManager = new LocalActivityManager(getActivity(), true);// 初始化子面板管理
																			// 参数：初始化本地Activity管理器.参数为activity和标识，用来保存和恢复views的状态
		localActivityManager.dispatchCreate(savedInstanceState);// 调用--初始化
		tabHost.setup(localActivityManager);// 选项卡设置空间与子面板管理器关联
		Resources resources = getResources();// 获取本地资源对象
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab
		// 未审
		intent = new Intent();
		intent.setClass(getActivity(), LeaveUncheckListActivity.class);
		// The tag and the indicator label are the same digit; the popup rows select tabs by this
		// tag, so changing a tag here needs the same change in showPopupWindow.
		spec = tabHost.newTabSpec("0").setIndicator("0",
				resources.getDrawable(R.drawable.icon)).setContent(intent);
		// The first tab added becomes the current one, which matches the title "待批申请" set in
		// initView.
		tabHost.addTab(spec);
		// 已审
		intent = new Intent();
		intent.setClass(getActivity(), LeaveCheckedListActivity.class);
		spec = tabHost.newTabSpec("1");
		spec.setIndicator("1", resources.getDrawable(R.drawable.icon));
		spec.setContent(intent);
		tabHost.addTab(spec);
		//我的申请
		intent = new Intent();
		intent.setClass(getActivity(), PersonalLeaveListActivity.class);
		spec = tabHost.newTabSpec("2");
		spec.setIndicator("2", resources.getDrawable(R.drawable.icon));
		spec.setContent(intent);
		tabHost.addTab(spec);
		return mMainView;
	}
	/**
	 * Without this forward, the current tab's activity would stay paused after the fragment comes
	 * back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Tells the manager whether the host activity is finishing when it pauses the tab
		// activities.
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}
	@Override
	public void onDestroyView() {
		// The tab activities are destroyed before the fragment's view goes away; the next
		// onCreateView builds a new manager and fresh tabs.
		localActivityManager.dispatchDestroy(getActivity().isFinishing());
		super.onDestroyView();
	}
	/**
	 * Uses the framework ids that TabHost expects in its layout; must run after mMainView is
	 * inflated.
	 */
	public void findTabView() {
		tabHost = (TabHost) mMainView.findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) mMainView.findViewById(android.R.id.tabs);
	}
	// 查找控件
	private void initView() {
		top_title = (TextView) mMainView.findViewById(R.id.top_title);
		top_title.setText("待批申请");
		top_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		ib_add = (ImageButton) mMainView.findViewById(R.id.ib_add);
		// Visible in this fragment; each tap starts a new LeaveAddActivity.
		ib_add.setVisibility(View.VISIBLE);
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
	 * Builds a new popup on every title tap; placement comes from the top bar rl_top, not from the
	 * tapped view.
	 */
	private void showPopupWindow(View v) {
		final View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.checker_popwindow, null);
		// This local popup is the one each row handler below closes.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// A background together with outside-touchable lets a tap outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		/* 显示悬浮窗 */
		View v_base = mMainView.findViewById(R.id.rl_top);
		int location[] = new int[2];
		v_base.getLocationOnScreen(location);
		// Screen-space bounds of the top bar, from its on-screen origin plus its width and height.
		Rect anchor_rect = new Rect(location[0], location[1], location[0]
				+ v_base.getWidth(), location[1] + v_base.getHeight());
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// This is half of the screen width minus the popup width, both in pixels. For example,
		// 360 and 180 give 90.
		int xoff = (width - contentView.getMeasuredWidth()) / 2;
		int height = contentView.getMeasuredHeight();
		// Vertical centre of the top bar: for a bar at y=50 with height 100, bottom 150 minus 50
		// gives 100, so the popup's top edge sits halfway down the bar.
		int position_y = anchor_rect.bottom - anchor_rect.height() / 2;
		// With NO_GRAVITY, xoff and position_y are used as the popup's top-left offsets in the
		// window.
		popupWindow.showAtLocation(v_base, Gravity.NO_GRAVITY, xoff,
				position_y);
		// Each row sets the title text, selects the tab with the matching tag and closes the
		// popup.
		LinearLayout ll_r = (LinearLayout) contentView.findViewById(R.id.ll_r);
		ll_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_title.setText("待批申请");
				tabHost.setCurrentTabByTag("0");// 设置选项卡焦点
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		LinearLayout ll_z = (LinearLayout) contentView.findViewById(R.id.ll_z);
		ll_z.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_title.setText("已批申请");
				tabHost.setCurrentTabByTag("1");// 设置选项卡焦点
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		// The third row selects tag "2", the PersonalLeaveListActivity tab.
		LinearLayout ll_my = (LinearLayout) contentView.findViewById(R.id.ll_my);
		ll_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_title.setText("我的申请");
				tabHost.setCurrentTabByTag("2");// 设置选项卡焦点
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
}
