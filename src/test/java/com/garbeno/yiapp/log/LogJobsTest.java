package com.garbeno.yiapp.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TabHost;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.LogfActivity;
import com.garbeno.yiapp.log.activity.LogsActivity;
import com.garbeno.yiapp.log.activity.person.LogPersonalMainActivity;

/** The work-log jobs, from the staff home's 工作日志 entry (HomeActivity), against the stand-in server. */
@Config(shadows = { LogJobsTest.RealTabHost.class, LogJobsTest.RealTabSpec.class, LogJobsTest.RealTabActivity.class, LogJobsTest.TabActivities.class })
public class LogJobsTest extends AppTestBase {
	/** The platform's TabHost, TabSpec and TabActivity (Robolectric's own stand-ins start no tab activity). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** Hosts a tab's activity as the platform's LocalActivityManager does: one resumed at a time, while the host is. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		private ActivityController<? extends Activity> current;
		private boolean hostResumed, currentResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> c = started.get(id);
			if (c != current && currentResumed) {
				current.pause();
				currentResumed = false;
			}
			if (c == null) {
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.create().start().postCreate(null);
				started.put(id, c);
			}
			current = c;
			if (hostResumed)
				dispatchResume();
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected void dispatchResume() {
			hostResumed = true;
			if (current != null && !currentResumed) {
				current.resume();
				currentResumed = true;
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (currentResumed)
				current.pause();
			currentResumed = hostResumed = false;
		}
	}

	@Before
	public void freshProcess() {
		// each test stands for a fresh start of the app, whose rights start at 0
		LogParam.AGENT_RIGHT = 0;
		LogParam.RMP_RIGHT = 0;
		LogParam.MOBILE_FLAG = 0;
	}

	@Test
	public void daySummaryByUnitWithDaysTypesAndGroups() {
		HomeActivity home = logHome("dev-head");
		Activity day = tab(home, 0);
		click(day, R.id.log_selectdate);
		pick(2024, 2, 4);
		waitFor(() -> rows(day).contains("周九"));
		assertTrue(screen(day), screen(day).contains("3月4日\n后一天"));
		assertEquals("市领导|赵六|政府办|张三|李四|发改委|钱七|孙八|真州镇|周九|", rows(day));
		click(day, R.id.log_type);
		choose("分管部门");
		waitFor(() -> !rows(day).contains("周九"));
		assertEquals("政府办|张三|李四|", rows(day));
		click(day, R.id.log_type);
		choose("全部");
		waitFor(() -> rows(day).contains("周九"));
		click(day, R.id.log_select);
		choose("乡镇街道");
		assertEquals("真州镇|周九|", rows(day));
		click(day, R.id.tv_go); // 3月5日: no one of 乡镇街道 wrote
		waitFor(() -> !rows(day).contains("周九"));
		assertEquals("", rows(day));
		click(day, R.id.tv_back);
		waitFor(() -> rows(day).equals("真州镇|周九|"));
		row(day, "周九");
		Activity person = next(day);
		assertEquals(LogPersonalMainActivity.class, person.getClass());
		assertEquals("周九|真州镇|1007", LogParam.SELECT_NAME + "|" + LogParam.SELECT_DEP + "|" + LogParam.SELECT_USER_PORT_ID);
	}

	@Test
	public void sectionSummaryFromTheTitlePopup() {
		HomeActivity home = logHome("dev-staff2");
		Activity main = tab(home, 0);
		assertEquals(LogfActivity.class, main.getClass());
		home.findViewById(R.id.top_title).performClick();
		popupRow(R.id.ll_swb);
		Activity sections = tab(home, 0);
		assertEquals(LogsActivity.class, sections.getClass());
		click(sections, R.id.log_selectdate);
		pick(2024, 2, 4);
		waitFor(() -> rows(sections).contains("孙八"));
		assertEquals("综合科|钱七|规划一组|孙八|", rows(sections));
		row(sections, "孙八");
		next(sections);
		assertEquals("孙八|规划一组", LogParam.SELECT_NAME + "|" + LogParam.SELECT_DEP);
	}

	// ---------------------------------------------------------------- helpers

	/** The staff home of this device, and its 工作日志 entry. */
	private HomeActivity logHome(String device) {
		return (HomeActivity) open(startAs(device), R.id.ll_1);
	}

	/** The activity shown in the tab host of the home's page. */
	private Activity tab(HomeActivity home, int page) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		pager.setCurrentItem(page);
		idle();
		View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		TabHost host = (TabHost) root.findViewById(android.R.id.tabhost);
		LocalActivityManager lam = ReflectionHelpers.getField(host, "mLocalActivityManager");
		idle();
		return lam.getCurrentActivity();
	}

	/** Sets the date of the date dialog just shown (month from 0) and confirms it. */
	private static void pick(int year, int month, int day) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof DatePickerDialog)
			((DatePickerDialog) d).updateDate(year, month, day);
		else
			((DatePicker) d.findViewById(R.id.datePickerStart)).updateDate(year, month, day);
		((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Chooses an item of the list dialog just shown and confirms it if it has an OK button. */
	private static void choose(String item) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = d.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (item.equals(String.valueOf(list.getAdapter().getItem(i))))
				list.performItemClick(null, i, i);
		if (d.getButton(AlertDialog.BUTTON_POSITIVE) != null && d.isShowing())
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void popupRow(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		idle();
	}

	/** The rows of the list of a log page: a unit's header, or the person's name. */
	private static String rows(Activity a) {
		ListView list = (ListView) a.findViewById(a.findViewById(R.id.log_listview) != null ? R.id.log_listview : R.id.lp_lv);
		StringBuilder out = new StringBuilder();
		if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				out.append(texts(list.getAdapter().getView(i, null, list)).split("\n")[0]).append('|');
		return out.toString();
	}

	/** Taps the row of the page's list whose first text is this. */
	private static void row(Activity a, String first) {
		ListView list = (ListView) a.findViewById(a.findViewById(R.id.log_listview) != null ? R.id.log_listview : R.id.lp_lv);
		String[] rows = rows(a).split("\\|");
		for (int i = 0; i < rows.length; i++)
			if (rows[i].equals(first)) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		throw new AssertionError(first + " not in " + rows(a));
	}
}
