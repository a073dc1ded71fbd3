/*
 * Hosts five tabs, tagged "0" to "4", each running its own activity, and lets the user switch
 * between them from a popup under the title. A date button opens a picker. The picked month is
 * written into the shared LogParam fields, and the current tab is then left and re-selected so
 * that its activity resumes and reloads for that month. onCreate fills LOG_P_TIME from LOG_YEAR
 * and LOG_MONTH before the tabs are created, so the first tab's initial load already has a month
 * to query.
 */
package com.garbeno.yiapp.log.activity.person;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.view.DoubleDatePickerDialog;
import com.garbeno.yiapp.log.view.PersonPopupWindow;

@SuppressLint("NewApi")
public class LogPersonalMainActivity extends TabActivity implements
		PopupWindow.OnDismissListener {
	private ImageButton back_btn, ib_date, ib_add;
	private TabHost tabHost;
	private TextView top_title;

	private static final int DATE_START = 1;

	int year;
	int month;
	int day;

	/**
	 * Holds the most recently created instance, set in onCreate.
	 */
	public static LogPersonalMainActivity instance = null;

	/**
	 * Created in initView and shown by OnPopwindow and dismissed by OnclickTestListener; the title
	 * tap instead goes through showPopupWindow, which builds a separate PopupWindow each time.
	 */
	private PersonPopupWindow lPopupWindow = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		setContentView(R.layout.log_person);
		// Must run before initTabWidget, because adding the first tab starts the list activity,
		// whose onCreate loads with LOG_P_TIME.
		setDate();
		initView();
		initTabWidget();
	}

	/**
	 * For year 2024 and month 3, LOG_P_TIME becomes "2024-03"; day is always 1.
	 */
	private void setDate() {
		this.year = LogParam.LOG_YEAR;
		this.month = LogParam.LOG_MONTH;
		this.day = 1;
		LogParam.LOG_P_TIME = new StringBuilder(String.valueOf(String
				.valueOf(year)))
				.append("-")
				.append(String.valueOf(month < 10 ? ("0" + month) : month))
				.toString();

	}

	private void initView() {
		lPopupWindow = new PersonPopupWindow(this);
		lPopupWindow.setOnDismissListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 showPopupWindow();
			}
		});
		top_title.setText("工作日志");

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ib_date = (ImageButton) findViewById(R.id.ib_date);
		ib_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The picker starts at LOG_YEAR and LOG_MONTH - 1 because its months are 0-based,
				// matching the + 1 in the listener below.
				new DoubleDatePickerDialog(
						LogPersonalMainActivity.this,
						0,
						new DoubleDatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker startDatePicker,
									int startYear, int startMonthOfYear,
									int startDayOfMonth) {

								// With startYear 2024 and startMonthOfYear 2, this gives
								// LOG_P_TIME "2024-03", LOG_MONTH 3 and LogTime 2024*100 + 2 + 1 =
								// 202403.
								LogParam.LOG_P_TIME = new StringBuilder(
										String.valueOf(String
												.valueOf(startYear)))
										.append("-")
										.append((startMonthOfYear + 1) < 10 ? ("0" + (startMonthOfYear + 1))
												: (startMonthOfYear + 1))
										.toString();
								System.out.println("选择时间:"
										+ LogParam.LOG_P_TIME);
								LogParam.LOG_YEAR = startYear;
								LogParam.LOG_MONTH = startMonthOfYear + 1;
								LogParam.LogTime = startYear * 100 + startMonthOfYear + 1;
								year = startYear;
								// The month field keeps the picker's 0-based value here, while
								// setDate stores the 1-based LOG_MONTH.
								month = startMonthOfYear;
								// switch away and back so the current tab reloads
								String tabTag = tabHost.getCurrentTabTag();
								// Tag "0" moves to "1" and every other tag moves to "0", so the
								// detour tab always differs from the current one and re-selecting
								// it triggers that activity's onResume.
								if (tabTag.equals("0")) {
									tabHost.setCurrentTabByTag("1");
								} else if (tabTag.equals("1")) {
									tabHost.setCurrentTabByTag("0");
								} else if (tabTag.equals("2")) {
									tabHost.setCurrentTabByTag("0");
								} else {
									tabHost.setCurrentTabByTag("0");
								}
								tabHost.setCurrentTabByTag(tabTag);
							}
						}, LogParam.LOG_YEAR, LogParam.LOG_MONTH - 1, 10,
						false).show();
			}
		});
	}

	/**
	 * Each tab's tag is its index as a string; the popup handlers and the date listener depend on
	 * the order 0 to 4.
	 */
	private void initTabWidget() {
		Intent r = new Intent();
		r.setClass(LogPersonalMainActivity.this, LogPersonalListActivity.class);
		Intent z = new Intent();
		z.setClass(LogPersonalMainActivity.this,
				LogPersonalWeekActivity.class);
		Intent y = new Intent();
		y.setClass(LogPersonalMainActivity.this,
				LogPersonalWeekSuActivity.class);
		Intent m = new Intent();
		m.setClass(LogPersonalMainActivity.this,
				LogPersonalMonthActivity.class);
		Intent e = new Intent();
		e.setClass(LogPersonalMainActivity.this,
				LogPersonalEvaluateActivity.class);

		tabHost = this.getTabHost();

		setIndicator(0, r);
		setIndicator(1, z);
		setIndicator(2, y);
		setIndicator(3, m);
		setIndicator(4, e);
		tabHost.setCurrentTabByTag("0");
	}

	/**
	 * Every tab uses a fresh inflation of the same indicator layout.
	 */
	private void setIndicator(int index, Intent i) {
		View v = LayoutInflater.from(tabHost.getContext())
				.inflate(R.layout.fragment_log_main, null);
		TabHost.TabSpec spec = tabHost.newTabSpec(String.valueOf(index))
				.setIndicator(v).setContent(i);
		tabHost.addTab(spec);
	}

	/**
	 * Drops lPopupWindow directly below the title view with no offset.
	 */
	private void OnPopwindow() {
		if (lPopupWindow != null) {
			int[] location = new int[2];

			View v = this.findViewById(R.id.top_title);
			if (v != null) {
				v.getLocationOnScreen(location);
			}

			lPopupWindow.setAnimationStyle(R.style.AnimationPreview);
			lPopupWindow.showAsDropDown(v, 0, 0);
		}
	}

	/**
	 * Uses the same id-to-title-and-tag mapping as showPopupWindow's listeners, then closes
	 * lPopupWindow; ids not listed only close it.
	 */
	public void OnclickTestListener(View v) {
		switch (v.getId()) {
		case R.id.ll_r:
			top_title.setText("工作日志");
			tabHost.setCurrentTabByTag("0");
			break;
		case R.id.ll_z:
			top_title.setText("周计划");
			tabHost.setCurrentTabByTag("1");
			break;
		case R.id.ll_y:
			top_title.setText("单位周总结");
			tabHost.setCurrentTabByTag("2");
			break;
		case R.id.ll_m:
			top_title.setText("月计划");
			tabHost.setCurrentTabByTag("3");
			break;
		case R.id.ll_e:
			top_title.setText("季度评价");
			tabHost.setCurrentTabByTag("4");
			break;
		default:
			break;
		}
		if (lPopupWindow != null) {
			lPopupWindow.dismiss();
		}
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * Builds a new focusable popup on each call. It is closed by an outside touch or Back, then
	 * placed relative to the title view's position on screen.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.person_popwindow, null);
		final  PopupWindow popupWindow = new PopupWindow(
				contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		final View v_base = findViewById(R.id.top_title);
		int[] screen_pos = new int[2];
		v_base.getLocationOnScreen(screen_pos);
		Rect anchor_rect = new Rect(screen_pos[0], screen_pos[1], screen_pos[0]
				+ v_base.getWidth(), screen_pos[1] + v_base.getHeight());
		// Measured before showing so that its width is known for centring.
		contentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int contentViewHeight = contentView.getMeasuredHeight();
		int contentViewWidth = contentView.getMeasuredWidth();
		 // Centres the popup horizontally, e.g. a 1080-pixel-wide screen and a 400-pixel popup
		 // give xoff 340.
		 int xoff = (width - contentViewWidth)/2;
		 // Places the popup's top at the title's vertical middle, e.g. a title at top 50 with
		 // height 100 has bottom 150, giving y 100.
		 int position_y = anchor_rect.bottom - anchor_rect.height()/2;
		popupWindow.showAtLocation(v_base, Gravity.NO_GRAVITY, xoff,
				position_y);
		// Each entry sets the title, switches to its tab and closes this popup, which the
		// listeners capture as the final local.
		LinearLayout ll_r = (LinearLayout) contentView.findViewById(R.id.ll_r);
		ll_r.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				top_title.setText("工作日志");
				tabHost.setCurrentTabByTag("0");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		LinearLayout ll_z = (LinearLayout) contentView.findViewById(R.id.ll_z);
		ll_z.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				top_title.setText("周计划");
				tabHost.setCurrentTabByTag("1");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		LinearLayout ll_y = (LinearLayout) contentView.findViewById(R.id.ll_y);
		ll_y.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				top_title.setText("单位周总结");
				tabHost.setCurrentTabByTag("2");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		LinearLayout ll_m = (LinearLayout) contentView.findViewById(R.id.ll_m);
		ll_m.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				top_title.setText("月计划");
				tabHost.setCurrentTabByTag("3");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		LinearLayout ll_e = (LinearLayout) contentView.findViewById(R.id.ll_e);
		ll_e.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				top_title.setText("季度评价");
				tabHost.setCurrentTabByTag("4");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
}
