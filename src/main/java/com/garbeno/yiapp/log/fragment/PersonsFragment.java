/*
 * Hosts five activities as tabs inside one TabHost, shows a title popup that picks which tab is
 * visible, and shows a settings popup that changes the month or person being viewed. State is
 * shared through static LogParam fields: setDate reads LOG_YEAR and LOG_MONTH and writes
 * LOG_P_TIME, and the settings handlers write LogParam fields and then force the current tab to
 * reload. onCreateView must find the TabHost before calling setup, and the LocalActivityManager
 * must have received dispatchCreate before it is passed to setup. The lifecycle overrides forward
 * resume, pause and destroy to that manager so the hosted activities follow the fragment.
 */
package com.garbeno.yiapp.log.fragment;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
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
import android.widget.TabWidget;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.person.LogPersonsAddActivity;
import com.garbeno.yiapp.log.activity.person.LogPersonsReaddActivity;
import com.garbeno.yiapp.log.activity.user.LogUserEvaluateActivity;
import com.garbeno.yiapp.log.activity.user.LogUserListActivity;
import com.garbeno.yiapp.log.activity.user.LogUserMonthActivity;
import com.garbeno.yiapp.log.activity.user.LogUserWeekActivity;
import com.garbeno.yiapp.log.activity.user.LogUserWeekSuActivity;
import com.garbeno.yiapp.log.view.DoubleDatePickerDialog;

public class PersonsFragment extends BaseFragment {

	private TextView top_title;
	private ImageButton ib_add;
	private ImageButton ib_set;

	/**
	 * Assigned in findTabView and onCreateView. onResume and onPause call the manager without a
	 * null check, so they rely on onCreateView having run first.
	 */
	TabHost tabHost;
	TabWidget tabWidget;
	LocalActivityManager localActivityManager;

	int year;
	int month;
	int day;

	/**
	 * Copies the shared year and month and rebuilds LOG_P_TIME as year, dash, two-digit month:
	 * month 3 becomes "03" and month 11 stays "11". day is always reset to 1.
	 */
	private void setDate() {
		year = LogParam.LOG_YEAR;
		month = LogParam.LOG_MONTH;
		day = 1;
		LogParam.LOG_P_TIME = year + "-" + (month < 10 ? "0" + month : month);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the container attaches
		// it.
		mMainView = inflater.inflate(R.layout.log_ps, container, false);
		// Runs before any tab is added, so LOG_P_TIME is written before the first hosted activity
		// is started.
		setDate();

		findTabView();
		initView();

		// The second argument puts the manager in single mode, which keeps at most one hosted
		// activity resumed at a time.
		localActivityManager = new LocalActivityManager(getActivity(), true);
		localActivityManager.dispatchCreate(savedInstanceState);
		// Tab contents below are Intents, and TabHost only accepts Intent content after setup has
		// been given a LocalActivityManager.
		tabHost.setup(localActivityManager);

		Resources localResources = getResources();

		Intent localIntent1 = new Intent();
		localIntent1.setClass(getActivity(), LogUserListActivity.class);
		// The tags "0" to "4" are the keys the popup handlers and the reload logic select by, so
		// the order and tags here must stay in step with them.
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator("0", localResources.getDrawable(R.drawable.icon)).setContent(localIntent1));

		Intent localIntent2 = new Intent();
		localIntent2.setClass(getActivity(), LogUserWeekActivity.class);
		TabHost.TabSpec localTabSpec2 = this.tabHost.newTabSpec("1");
		localTabSpec2.setIndicator("1", localResources.getDrawable(R.drawable.icon));
		localTabSpec2.setContent(localIntent2);
		this.tabHost.addTab(localTabSpec2);

		Intent localIntent3 = new Intent();
		localIntent3.setClass(getActivity(), LogUserWeekSuActivity.class);
		TabHost.TabSpec localTabSpec3 = this.tabHost.newTabSpec("2");
		localTabSpec3.setIndicator("2", localResources.getDrawable(R.drawable.icon));
		localTabSpec3.setContent(localIntent3);
		this.tabHost.addTab(localTabSpec3);

		Intent localIntent4 = new Intent();
		localIntent4.setClass(getActivity(), LogUserMonthActivity.class);
		TabHost.TabSpec localTabSpec4 = this.tabHost.newTabSpec("3");
		localTabSpec4.setIndicator("3", localResources.getDrawable(R.drawable.icon));
		localTabSpec4.setContent(localIntent4);
		this.tabHost.addTab(localTabSpec4);

		Intent localIntent5 = new Intent();
		localIntent5.setClass(getActivity(), LogUserEvaluateActivity.class);
		TabHost.TabSpec localTabSpec5 = this.tabHost.newTabSpec("4");
		localTabSpec5.setIndicator("4", localResources.getDrawable(R.drawable.icon));
		localTabSpec5.setContent(localIntent5);
		this.tabHost.addTab(localTabSpec5);

		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroys the activities hosted in the tabs so they do not outlive the fragment.
		if (localActivityManager != null) {
			localActivityManager.dispatchDestroy(getActivity().isFinishing());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passing isFinishing lets the manager finish the hosted activities when the host activity
		// itself is finishing.
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}

	public void findTabView() {
		// TabHost.setup looks up these framework ids, so the layout must use android.R.id.tabhost
		// and android.R.id.tabs.
		tabHost = (TabHost) mMainView.findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) mMainView.findViewById(android.R.id.tabs);
	}

	private void initView() {
		top_title = (TextView) mMainView.findViewById(R.id.top_title);
		// The initial title matches the one the title popup sets for tag "0", the tab shown first.
		top_title.setText("工作日志");
		top_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});

		ib_add = (ImageButton) mMainView.findViewById(R.id.ib_add);
		// DAILY_WRITE of 0 hides the add button. Any other value shows it.
		if (LogParam.DAILY_WRITE == 0) {
			ib_add.setVisibility(View.GONE);
		} else
			ib_add.setVisibility(View.VISIBLE);
		ib_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LogPersonsAddActivity.class);
				startActivity(intent);
			}
		});
		ib_set = (ImageButton) mMainView.findViewById(R.id.ib_set);
		ib_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLeftPopupWindow(v);
			}
		});
	}

	private void showPopupWindow(View view) {

		// The layout is inflated with no parent, so the popup size is given explicitly. The final
		// true makes the popup focusable.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.person_popwindow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set because PopupWindow needs one before outside touches and
		// the back key dismiss it on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(true);

		// The popup is placed against the top bar rl_top, not against the clicked title. Its
		// bounds are taken in screen coordinates.
		View v_base = (View) mMainView.findViewById(R.id.rl_top);
		int[] screen_pos = new int[2];
		v_base.getLocationOnScreen(screen_pos);
		Rect anchor_rect = new Rect(screen_pos[0], screen_pos[1], screen_pos[0] + v_base.getWidth(),
				screen_pos[1] + v_base.getHeight());

		contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		contentView.getMeasuredHeight();
		int contentViewWidth = contentView.getMeasuredWidth();

		// Centers the popup horizontally from widths in pixels. For example, a 1080 px
		// screen and a 360 px popup give (1080 - 360) / 2 = 360.
		int xoff = (width - contentViewWidth) / 2;
		// Vertical midpoint of the top bar. For example, a bar from y 0 to 120 gives 120 - 60 =
		// 60, so the popup's top edge sits halfway down the bar.
		int position_y = anchor_rect.bottom - (anchor_rect.height() / 2);

		// With NO_GRAVITY the offsets are absolute screen positions, measured from the top-left.
		popupWindow.showAtLocation(v_base, Gravity.NO_GRAVITY, xoff, position_y);

		// Each of the five rows sets the title, selects one tab and dismisses the popup. ll_r
		// selects tag "0", ll_z "1", ll_y "2", ll_m "3" and ll_e "4".
		LinearLayout ll_r = (LinearLayout) contentView.findViewById(R.id.ll_r);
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
	 * The settings popup uses the same touch and dismiss setup as the title popup. It drops below
	 * the settings button, shifted 10 px left and 10 px down.
	 */
	private void showLeftPopupWindow(View view) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.persons_popwindow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view, -10, 10);
		LinearLayout ll_t = (LinearLayout) contentView.findViewById(R.id.ll_t);
		ll_t.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// DatePicker months are zero-based, so the dialog opens at LOG_MONTH - 1 and the
				// listener adds 1 back.
				new DoubleDatePickerDialog(getActivity(), 0, new DoubleDatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
						// For example, picker month 0 becomes "01" and picker month 11 becomes
						// "12".
						LogParam.LOG_P_TIME = startYear + "-" + ((startMonthOfYear + 1) < 10 ? "0" + (startMonthOfYear + 1) : (startMonthOfYear + 1));
						System.out.println("选择时间:" + LogParam.LOG_P_TIME);
						LogParam.LOG_YEAR = startYear;
						LogParam.LOG_MONTH = startMonthOfYear + 1;
						// Packs year and 1-based month as year * 100 + month. A picker month of 8
						// adds 9, so the last two digits hold the month.
						LogParam.LogTime = startYear * 100 + startMonthOfYear + 1;
						year = startYear;
						month = startMonthOfYear;
						// switch away and back so the current tab reloads
						String tag = tabHost.getCurrentTabTag();
						// Selecting the tag that is already current does nothing, so every tag
						// first switches to another tab.
						if (tag.equals("0")) {
							tabHost.setCurrentTabByTag("1");
						} else if (tag.equals("1")) {
							tabHost.setCurrentTabByTag("0");
						} else {
							tabHost.setCurrentTabByTag("0");
						}
						tabHost.setCurrentTabByTag(tag);
					}
				}, LogParam.LOG_YEAR, LogParam.LOG_MONTH - 1, 10, false).show();

				// The popup is dismissed as soon as the dialog is shown. The date listener runs
				// later, after the popup is gone.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		LinearLayout ll_p = (LinearLayout) contentView.findViewById(R.id.ll_p);
		ll_p.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("选择人员");
				// The dialog shows the names in list order. The handler maps `which` back into the
				// same list, so the list must not change while the dialog is open.
				String[] cities = LogParam.PERSONS_NAME_LIST.toArray(new String[(LogParam.PERSONS_NAME_LIST.size())]);
				builder.setItems(cities, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						LogParam.userName = LogParam.PERSONS_NAME_LIST.get(which);
						// The port id is looked up by name, so two entries with the same name
						// resolve to the same id. A name missing from the map gives null.
						LogParam.USER_PORT_ID = LogParam.PERSONS_MAP.get(LogParam.userName);
						// switch away and back so the current tab reloads
						String tag = tabHost.getCurrentTabTag();
						// Same switch-away rule as in the date handler.
						if (tag.equals("0")) {
							tabHost.setCurrentTabByTag("1");
						} else if (tag.equals("1")) {
							tabHost.setCurrentTabByTag("0");
						} else {
							tabHost.setCurrentTabByTag("0");
						}
						tabHost.setCurrentTabByTag(tag);
					}
				});
				builder.show();

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		LinearLayout ll_a = (LinearLayout) contentView.findViewById(R.id.ll_a);
		// Uses the same DAILY_WRITE rule as the add button in initView.
		if (LogParam.DAILY_WRITE == 0) {
			ll_a.setVisibility(View.GONE);
		} else
			ll_a.setVisibility(View.VISIBLE);
		ll_a.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens a separate activity. Unlike the other rows, this click leaves the popup
				// open.
				Intent intent = new Intent();
				intent.setClass(getActivity(), LogPersonsReaddActivity.class);
				startActivity(intent);
			}
		});
	}

}
