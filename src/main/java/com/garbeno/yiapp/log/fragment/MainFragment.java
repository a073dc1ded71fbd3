/*
 * Embeds two activities as tabs, LogfActivity under tag "0" and LogsActivity under tag "1", using
 * a TabHost driven by a LocalActivityManager, and forwards the fragment's resume, pause and
 * view-destroy events to them. Tapping the title opens a popup under the top bar whose two rows
 * each set the title text, switch the tab and dismiss the popup. The title text and arrow depend
 * on the static LogParam.ROLE_NAME and LogParam.deptName. The order in onCreateView matters: the
 * view is inflated before lookups, and the manager is set up before tabs are added.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.LogfActivity;
import com.garbeno.yiapp.log.activity.LogsActivity;

public class MainFragment extends BaseFragment {
	TabHost tabHost;
	TabWidget tabWidget;
	/**
	 * Created in onCreateView, so the lifecycle overrides below assume onCreateView has already
	 * run.
	 */
	LocalActivityManager localActivityManager;

	// 日志标题
	private TextView top_title;

	/**
	 * Holds the popup from the most recent showPopupWindow call; both row listeners and
	 * OnclickTestListener dismiss through this field, so opening a new popup replaces the
	 * reference to the old one.
	 */
	private PopupWindow popupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_log_main, container,
				false);
		findTabView();
		initView();
		// Passing true for single mode keeps only one hosted activity resumed at a time.
		localActivityManager = new LocalActivityManager(getActivity(), true);
		localActivityManager.dispatchCreate(savedInstanceState);
		// Must come before addTab, because TabHost needs the activity manager to start tabs whose
		// content is an Intent.
		tabHost.setup(localActivityManager);
		Resources localResources = getResources();
		Intent localIntent1 = new Intent();
		localIntent1.setClass(getActivity(), LogfActivity.class);
		// The first tab added becomes current, so LogfActivity shows first; the tags "0" and "1"
		// are the values the popup rows pass to setCurrentTabByTag, so they must stay in step.
		tabHost.addTab(tabHost.newTabSpec("0")
				.setIndicator("0",
						localResources.getDrawable(R.drawable.icon))
				.setContent(localIntent1));
		Intent localIntent2 = new Intent();
		localIntent2.setClass(getActivity(), LogsActivity.class);
		TabSpec localTabSpec2 = tabHost.newTabSpec("1");
		localTabSpec2.setIndicator("1",
				localResources.getDrawable(R.drawable.icon));
		localTabSpec2.setContent(localIntent2);
		tabHost.addTab(localTabSpec2);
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
		// isFinishing tells the hosted activities whether the host activity is going away for good
		// or only pausing.
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		localActivityManager.dispatchDestroy(getActivity().isFinishing());
	}

	public void findTabView() {
		this.tabHost = ((TabHost) this.mMainView
				.findViewById(android.R.id.tabhost));
		this.tabWidget = ((TabWidget) this.mMainView
				.findViewById(android.R.id.tabs));

	}

	private void initView() {
		this.top_title = (TextView) this.mMainView
				.findViewById(R.id.top_title);
		this.top_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});

		// Only an exact match on the role literal shows the department name and removes the arrow
		// drawable; every other role gets the fixed title and keeps the arrow.
		if (!LogParam.ROLE_NAME.equals("单位工作人员")) {
			this.top_title.setText("工作日志");
		} else {
			this.top_title.setText(LogParam.deptName);
			// 不显示后面的箭头
			this.top_title.setCompoundDrawables(null, null, null, null);
		}
	}
	
	/**
	 * 弹出popupWindow
	 */
	private void showPopupWindow(View v) {
		// 加载布局文件
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.log_popwindow, null);
		// 设置显示单位名称
		TextView tv_swb = (TextView) contentView.findViewById(R.id.tv_swb);
		tv_swb.setText(LogParam.deptName);

		// 声明PopupWindow并进行设置
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击外面消失
		popupWindow.setOutsideTouchable(true);

		// 获取基准点
		View v_base = mMainView.findViewById(R.id.rl_top);
		int[] screen_pos = new int[2];
		// The anchor rectangle is in screen coordinates, taken from rl_top's top-left corner plus
		// its width and height.
		v_base.getLocationOnScreen(screen_pos);
		Rect anchor_rect = new Rect(screen_pos[0], screen_pos[1],
				screen_pos[0] + v_base.getWidth(), screen_pos[1]
						+ v_base.getHeight());

		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		contentView.getMeasuredHeight();
		// The measured width is used for the horizontal centring below: a 1080-pixel display and a
		// 400-pixel popup give an xoff of 340.
		int contentViewWidth = contentView.getMeasuredWidth();

		// The x offset is half of (display width minus popup width), both in pixels.
		int xoff = (width - contentViewWidth) / 2;

		// Gives the vertical centre of rl_top using integer division: top 0 and height 97 give 97
		// - 48 = 49.
		int position_y = anchor_rect.bottom - anchor_rect.height() / 2;

		// With NO_GRAVITY, xoff and position_y are absolute window coordinates; v_base only
		// supplies the window to attach to.
		popupWindow.showAtLocation(v_base, Gravity.NO_GRAVITY, xoff,
				position_y);

		// 部门之间切换
		LinearLayout ll_ld = (LinearLayout) contentView
				.findViewById(R.id.ll_ld);
		ll_ld.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				top_title.setText("工作日志");
				tabHost.setCurrentTabByTag("0");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		LinearLayout ll_swb = (LinearLayout) contentView
				.findViewById(R.id.ll_swb);
		ll_swb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				top_title.setText(LogParam.deptName);
				tabHost.setCurrentTabByTag("1");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Same mapping as the popup row listeners, chosen by view id; any id other than ll_ld or
	 * ll_swb leaves the title and tab unchanged but still dismisses the popup.
	 */
	public void OnclickTestListener(View v) {
		switch (v.getId()) {
		case R.id.ll_ld:
			top_title.setText("工作日志");
			tabHost.setCurrentTabByTag("0");
			break;
		case R.id.ll_swb:
			top_title.setText(LogParam.deptName);
			tabHost.setCurrentTabByTag("1");
			break;
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

}
