/*
 * Embeds five activities as tabs tagged "0" to "4" (LogUserListActivity, LogUserWeekActivity,
 * LogUserWeekSuActivity, LogUserMonthActivity, LogUserEvaluateActivity) through a
 * LocalActivityManager, which follows the fragment's resume, pause and destroy. The title opens a
 * popup whose five rows set the title text and switch to the matching tag. The settings button
 * opens a drop-down holding a date chooser and an add entry. Shared static LogParam fields carry
 * state: LOG_YEAR and LOG_MONTH seed the period string LOG_P_TIME, DAILY_WRITE controls whether
 * adding is offered, and RMP_RIGHT chooses which add activity starts. Choosing a date rewrites the
 * LogParam period fields, then switches tabs away and back so the current tab is shown again.
 */
package com.garbeno.yiapp.log.fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.LogAddActivity;
import com.garbeno.yiapp.log.activity.LogReaddActivity;
import com.garbeno.yiapp.log.activity.person.LogPersonsAddActivity;
import com.garbeno.yiapp.log.activity.person.LogPersonsReaddActivity;
import com.garbeno.yiapp.log.activity.user.LogUserEvaluateActivity;
import com.garbeno.yiapp.log.activity.user.LogUserListActivity;
import com.garbeno.yiapp.log.activity.user.LogUserMonthActivity;
import com.garbeno.yiapp.log.activity.user.LogUserWeekActivity;
import com.garbeno.yiapp.log.activity.user.LogUserWeekSuActivity;
import com.garbeno.yiapp.log.view.DoubleDatePickerDialog;

public class PersonalFragment extends BaseFragment {
	TabHost tabHost;
	TabWidget tabWidget;
	/**
	 * Created in onCreateView and destroyed in onDestroy rather than onDestroyView, so the hosted
	 * activities live as long as the fragment.
	 */
	LocalActivityManager localActivityManager;
	// 日志标题
	private TextView top_title;
	// 添加日志按钮
	private ImageButton ib_add;
	// 设置按钮
	private ImageButton ib_set;

	private PopupWindow popupWindow;

	private ImageButton back_btn;
	private ImageButton ib_date;
	// 当前选择的日期
	int year, month, day;

	/** 设置默认时间 **/
	private void setDate() {
		// Rebuilds LOG_P_TIME as year, dash and a two-digit month: month 3 gives the suffix "-03"
		// and month 11 gives "-11".
		year = LogParam.LOG_YEAR;
		month = LogParam.LOG_MONTH;
		day = 1;
		// 日期重新获取
		LogParam.LOG_P_TIME = String.valueOf(year) + '-'
				+ (month < 10 ? "0" + month : month);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.log_ps, container, false);
		// Runs before any tab is added, so LOG_P_TIME is reset from LOG_YEAR and LOG_MONTH before
		// the hosted activities are started.
		setDate();

		findTabView();
		initView();
		localActivityManager = new LocalActivityManager(getActivity(), true);
		localActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(localActivityManager);
		Resources localResources = getResources();
		Intent localIntent1 = new Intent();
		// 打开工作日志
		localIntent1.setClass(getActivity(), LogUserListActivity.class);
		// The first tab added becomes current, which matches the initial title set in initView;
		// tags "0" to "4" are the values the title popup rows select.
		tabHost.addTab(tabHost.newTabSpec("0")
				.setIndicator("0", localResources.getDrawable(R.drawable.icon))
				.setContent(localIntent1));
		Intent localIntent2 = new Intent();
		localIntent2.setClass(getActivity(), LogUserWeekActivity.class);
		TabSpec localTabSpec2 = tabHost.newTabSpec("1");
		localTabSpec2.setIndicator("1", localResources.getDrawable(R.drawable.icon));
		localTabSpec2.setContent(localIntent2);
		tabHost.addTab(localTabSpec2);

		Intent localIntent3 = new Intent();
		localIntent3.setClass(getActivity(), LogUserWeekSuActivity.class);
		TabSpec localTabSpec3 = tabHost.newTabSpec("2");
		localTabSpec3.setIndicator("2", localResources.getDrawable(R.drawable.icon));
		localTabSpec3.setContent(localIntent3);
		tabHost.addTab(localTabSpec3);

		Intent localIntent4 = new Intent();
		localIntent4.setClass(getActivity(), LogUserMonthActivity.class);
		TabSpec localTabSpec4 = tabHost.newTabSpec("3");
		localTabSpec4.setIndicator("3", localResources.getDrawable(R.drawable.icon));
		localTabSpec4.setContent(localIntent4);
		tabHost.addTab(localTabSpec4);

		Intent localIntent5 = new Intent();
		localIntent5.setClass(getActivity(), LogUserEvaluateActivity.class);
		TabSpec localTabSpec5 = tabHost.newTabSpec("4");
		localTabSpec5.setIndicator("4", localResources.getDrawable(R.drawable.icon));
		localTabSpec5.setContent(localIntent5);
		tabHost.addTab(localTabSpec5);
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
	public void onDestroy() {
		super.onDestroy();
		// Destroys the hosted tab activities together with this fragment.
		localActivityManager.dispatchDestroy(getActivity().isFinishing());
	}

	public void findTabView() {
		this.tabHost = ((TabHost) this.mMainView.findViewById(android.R.id.tabhost));
		this.tabWidget = ((TabWidget) this.mMainView.findViewById(android.R.id.tabs));
	}

	private void initView() {
		this.top_title = (TextView) this.mMainView.findViewById(R.id.top_title);
		this.top_title.setText("工作日志");
		this.top_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});

		ib_add = (ImageButton) this.mMainView.findViewById(R.id.ib_add);
		// Only a value of exactly 0 hides the add button; any other value shows it. The settings
		// popup applies the same rule to ll_a.
		if (LogParam.DAILY_WRITE == 0) {
			ib_add.setVisibility(View.GONE);
		} else {
			ib_add.setVisibility(View.VISIBLE);
		}
		this.ib_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// RMP_RIGHT equal to 1 starts the persons variant; every other value starts
				// LogAddActivity.
				if (LogParam.RMP_RIGHT == 1) {
					intent.setClass(getActivity(), LogPersonsAddActivity.class);
				} else {
					intent.setClass(getActivity(), LogAddActivity.class);
				}
				startActivity(intent);
			}
		});

		// 设置按钮
		this.ib_set = (ImageButton) this.mMainView.findViewById(R.id.ib_set);
		this.ib_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLeftPopupWindow(v);
			}
		});

	}
	
	/**
	 * 弹出popupWindow
	 */
	private void showPopupWindow(View v) {
		// 加载布局文件
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.person_popwindow, null);
		
		// 声明PopupWindow并进行设置
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The popup is a final local, which shadows the field, so the row listeners below can
		// dismiss this exact instance.
		popupWindow.setTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		
		// Setting a background lets touches outside the popup and the Back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击外面消失
		popupWindow.setOutsideTouchable(true);

		// 获取基准点
		View v_base = mMainView.findViewById(R.id.rl_top);
		int[] screen_pos = new int[2];
		v_base.getLocationOnScreen(screen_pos);
		Rect anchor_rect = new Rect(screen_pos[0], screen_pos[1],
				screen_pos[0] + v_base.getWidth(), screen_pos[1]
						+ v_base.getHeight());

		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		WindowManager wm = this.getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		contentView.getMeasuredHeight();
		int contentViewWidth = contentView.getMeasuredWidth();
		// The x offset is half of (display width minus popup width) in pixels. y is
		// the vertical centre of rl_top: top 50 and height 100 give 100.
		int xoff = (width - contentViewWidth) / 2;
		int position_y = anchor_rect.bottom - anchor_rect.height() / 2;
		// NO_GRAVITY makes xoff and position_y absolute window coordinates; v_base only supplies
		// the window.
		popupWindow.showAtLocation(v_base, Gravity.NO_GRAVITY, xoff,
				position_y);

		// 切换标签页
		LinearLayout ll_r = (LinearLayout) contentView.findViewById(R.id.ll_r);

		// Each row sets its title string and then its tag. These pairs are the only link between a
		// label and a tab, so they must match the tags added in onCreateView.
		ll_r.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				top_title.setText("工作日志");
				tabHost.setCurrentTabByTag("0");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		LinearLayout ll_z = (LinearLayout) contentView.findViewById(R.id.ll_z);
		ll_z.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				top_title.setText("周计划");
				tabHost.setCurrentTabByTag("1");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		LinearLayout ll_y = (LinearLayout) contentView.findViewById(R.id.ll_y);
		ll_y.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				top_title.setText("单位周总结");
				tabHost.setCurrentTabByTag("2");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		LinearLayout ll_m = (LinearLayout) contentView.findViewById(R.id.ll_m);
		ll_m.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				top_title.setText("月计划");
				tabHost.setCurrentTabByTag("3");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		LinearLayout ll_e = (LinearLayout) contentView.findViewById(R.id.ll_e);
		ll_e.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				top_title.setText("季度评价");
				tabHost.setCurrentTabByTag("4");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * 弹出日志相关设置
	 */
	private void showLeftPopupWindow(View v) {
		// 加载布局文件
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.persons_popwindow, null);
		// 声明PopupWindow并进行设置
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击外面消失
		popupWindow.setOutsideTouchable(true);
		// 在popupwindow显示在原坐标的左下
		popupWindow.showAsDropDown(v, -10, 10);
		// 选择日期
		LinearLayout ll_t = (LinearLayout) contentView.findViewById(R.id.ll_t);
		// The dialog opens at LOG_YEAR and LOG_MONTH - 1, because the listener receives a
		// zero-based month and adds 1 back.
		ll_t.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 弹出日期选择框
				new DoubleDatePickerDialog(getActivity(), 0, new DoubleDatePickerDialog.OnDateSetListener() {
					
					// startMonthOfYear is zero-based: a value of 8 gives the suffix "-09", sets
					// LOG_MONTH to 9, and sets LogTime to startYear * 100 + 9.
					@Override
					public void onDateSet(DatePicker startDatePicker,
							int startYear, int startMonthOfYear,
							int startDayOfMonth) {
						// 获取日历的选择框 以字符形式显示
						LogParam.LOG_P_TIME = (new StringBuilder())
						.append(String.valueOf(startYear))
						.append("-")
						.append((startMonthOfYear + 1) < 10 ? "0"
								+ (startMonthOfYear + 1)
								: (startMonthOfYear + 1)).toString();
						System.out.println("选择时间:" + LogParam.LOG_P_TIME);
						// 页面按时间刷新
						LogParam.LOG_YEAR = startYear;
						LogParam.LOG_MONTH = startMonthOfYear+1;						
						LogParam.LogTime = startYear * 100 + startMonthOfYear + 1;
						year = startYear;
						month = startMonthOfYear;
						// Switching to another tag and back re-shows the current tab after the
						// period changes; selecting the tab that is already current would leave
						// TabHost unchanged.
						String tabTag = tabHost.getCurrentTabTag();
						// A current tag of "0" detours through "1", "1" detours through "0", and
						// tags "2" to "4" detour through "0" before returning to the saved tag.
						if (tabTag.equals("0")) {
							tabHost.setCurrentTabByTag("1");
						} else if (tabTag.equals("1")) {
							tabHost.setCurrentTabByTag("0");
						} else {
							tabHost.setCurrentTabByTag("0");
						}
						tabHost.setCurrentTabByTag(tabTag);
					}
				}, LogParam.LOG_YEAR, LogParam.LOG_MONTH - 1, 10, false).show();
				// The drop-down closes as soon as the dialog is shown, before any date is picked.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		LinearLayout ll_p = (LinearLayout) contentView.findViewById(R.id.ll_p);
		// The ll_p row is hidden every time this popup opens, whatever the permissions.
		ll_p.setVisibility(View.GONE);
		// 添加日志权限
		LinearLayout ll_a = (LinearLayout) contentView.findViewById(R.id.ll_a);
		if (LogParam.DAILY_WRITE == 0) {
			ll_a.setVisibility(View.GONE);
		} else {
			ll_a.setVisibility(View.VISIBLE);
		}

		ll_a.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The same RMP_RIGHT rule as the add button: 1 starts LogPersonsReaddActivity and
				// any other value starts LogReaddActivity.
				if (LogParam.RMP_RIGHT == 1) {
					intent.setClass(getActivity(), LogPersonsReaddActivity.class);
				} else {
					intent.setClass(getActivity(), LogReaddActivity.class);
				}
				startActivity(intent);
			}
		});
	}

}
