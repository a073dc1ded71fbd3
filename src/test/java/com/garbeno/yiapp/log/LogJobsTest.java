/*
 * Drives the work-log screens end to end in Robolectric. Each test logs in as a device's user and
 * opens the log home. It taps its two pager pages, popup menus, date and list dialogs, then reads
 * list rows and view texts to check what the server returned. The TabHost, TabSpec, TabActivity
 * and LocalActivityManager shadows make each tab host really start and resume its child activity,
 * which tab() reads back. The dialog and popup helpers read Robolectric's "latest" dialog or
 * popup, so each must run right after the click that opens it.
 */
package com.garbeno.yiapp.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.LogfActivity;
import com.garbeno.yiapp.log.activity.LogsActivity;
import com.garbeno.yiapp.log.activity.person.LogPersonalMainActivity;
import com.garbeno.yiapp.log.common.HttpComm;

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
		/**
		 * One controller per tab id. Returning to a tab reuses the activity already built instead
		 * of creating a new one, so a tab keeps its loaded list across switches.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		/**
		 * current is the tab last started. hostResumed is true after dispatchResume until
		 * dispatchPause. currentResumed is only true while current's controller is resumed, which
		 * keeps at most one child resumed.
		 */
		private ActivityController<? extends Activity> current;
		private boolean hostResumed, currentResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// A null result means the id has not been started before.
			ActivityController<? extends Activity> c = started.get(id);
			// Only an outgoing, different tab is paused, so restarting the shown id leaves it
			// resumed.
			if (c != current && currentResumed) {
				current.pause();
				currentResumed = false;
			}
			// The activity class comes from the intent's component name, and the intent is passed
			// so the child's getIntent sees its extras. Only create, start and postCreate run
			// here; resume is left to dispatchResume so it follows the host.
			if (c == null) {
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.create().start().postCreate(null);
				started.put(id, c);
			}
			current = c;
			// While the host is paused or not yet resumed, the new tab waits for the host's own
			// dispatchResume.
			if (hostResumed)
				dispatchResume();
			// TabHost takes this window's decor view as the tab's content.
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected void dispatchResume() {
			// The flag is recorded even with no current tab, so a later startActivity resumes its
			// child at once.
			hostResumed = true;
			// The guard stops a second resume when startActivity has already resumed this child.
			if (current != null && !currentResumed) {
				current.resume();
				currentResumed = true;
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// The finishing argument is ignored. Both flags are cleared, so nothing resumes again
			// until the host does.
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
		// One test sets MOBILE_FLAG to 1. Zeroing it keeps the 联系他 button out of every other test.
		LogParam.MOBILE_FLAG = 0;
	}

	@Test
	public void daySummaryByUnitWithDaysTypesAndGroups() {
		HomeActivity home = logHome("dev-head");
		Activity day = tab(home, 0);
		// pick takes a zero-based month, so 2 is the third month, which the header later shows as
		// 3月.
		click(day, R.id.log_selectdate);
		pick(2024, 2, 4);
		// The list loads asynchronously, so the test waits for the last expected row. rows()
		// interleaves each unit's header with its people, which gives the unit|name|name| pattern
		// below.
		waitFor(() -> rows(day).contains("周九"));
		assertTrue(screen(day), screen(day).contains("3月4日\n后一天"));
		assertEquals("市领导|赵六|政府办|张三|李四|发改委|钱七|孙八|真州镇|周九|", rows(day));
		click(day, R.id.log_type);
		// Changing the type reloads the list. The wait is for the last row of the other units to
		// disappear.
		choose("分管部门");
		waitFor(() -> !rows(day).contains("周九"));
		assertEquals("政府办|张三|李四|", rows(day));
		click(day, R.id.log_type);
		choose("全部");
		waitFor(() -> rows(day).contains("周九"));
		click(day, R.id.log_select);
		choose("乡镇街道");
		assertEquals("真州镇|周九|", rows(day));
		// tv_go moves one day forward while keeping the unit filter, so an empty list is expected.
		click(day, R.id.tv_go); // 3月5日: no one of 乡镇街道 wrote
		waitFor(() -> !rows(day).contains("周九"));
		assertEquals("", rows(day));
		click(day, R.id.tv_back);
		// After going back a day, the unit filter still applies, so only that unit's header and
		// person remain.
		waitFor(() -> rows(day).equals("真州镇|周九|"));
		row(day, "周九");
		Activity person = next(day);
		assertEquals(LogPersonalMainActivity.class, person.getClass());
		// Tapping a person stores the name, unit and id in LogParam statics, which the personal
		// screen reads.
		assertEquals("周九|真州镇|1007", LogParam.SELECT_NAME + "|" + LogParam.SELECT_DEP + "|" + LogParam.SELECT_USER_PORT_ID);
	}

	@Test
	public void sectionSummaryFromTheTitlePopup() {
		HomeActivity home = logHome("dev-staff2");
		Activity main = tab(home, 0);
		assertEquals(LogfActivity.class, main.getClass());
		home.findViewById(R.id.top_title).performClick();
		// The ll_swb popup row swaps the activity in tab 0, so tab() is read again rather than
		// reusing main.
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

	@Test
	public void ownRecordsByKindAndPickedPeriod() {
		HomeActivity home = logHome("dev-staff");
		// The title popup picks the record kind (ll_m is monthly plans) and replaces the page-1
		// tab's activity.
		menu(home, R.id.top_title, R.id.ll_m);
		Activity month = tab(home, 1);
		// The settings popup's ll_t row opens the date dialog that sets the period shown.
		menu(home, R.id.ib_set, R.id.ll_t);
		pick(2024, 2, 10);
		waitFor(() -> rows(month).equals("2024年3月|"));
		assertTrue(all(month).contains("三月做好两会服务保障"));
		// log_mon_back steps one month back. No plan exists there, so the list empties while the
		// title follows the month.
		click(month, R.id.log_mon_back);
		waitFor(() -> rows(month).equals(""));
		assertEquals("2024年2月月计划", text(month, R.id.log_person_time));
		menu(home, R.id.top_title, R.id.ll_e);
		Activity marks = tab(home, 1);
		assertEquals("2024年季度评价", text(marks, R.id.log_person_time)); // first opened: the picked year
		menu(home, R.id.ib_set, R.id.ll_t);
		pick(2024, 2, 10);
		waitFor(() -> all(marks).contains("得分：95   等次：优秀"));
		assertEquals("2024年季度评价", text(marks, R.id.log_person_time));
		menu(home, R.id.top_title, R.id.ll_z);
		// tab(home, 1) is evaluated inside the lambda because the week menu replaces the tab's
		// activity.
		waitFor(() -> rows(tab(home, 1)).equals("2024年第10周|"));
		menu(home, R.id.top_title, R.id.ll_r);
		Activity days = tab(home, 1);
		// The daily list is newest first, so the two latest entries lead the rows.
		waitFor(() -> rows(days).startsWith("03月05日|03月04日|"));
		assertEquals("2024年3月工作日志", text(days, R.id.log_person_time));
	}

	@Test
	public void agentActsForAnotherLeader() {
		HomeActivity home = logHome("dev-agent");
		menu(home, R.id.top_title, R.id.ll_m);
		Activity plans = tab(home, 1);
		// Before any choice, the agent sees the records of the first leader it acts for.
		assertEquals("赵六", text(plans, R.id.log_text_name));
		menu(home, R.id.ib_set, R.id.ll_t);
		pick(2024, 3, 10);
		// Month index 3 shows as 4月, and the title changes at once without waiting for the server.
		assertEquals("2024年4月月计划", text(plans, R.id.log_person_time));
		click(plans, R.id.log_mon_back);
		assertEquals("2024年3月月计划", text(plans, R.id.log_person_time));
		// ll_p opens a list dialog of the leaders this agent may act for. Choosing one reloads the
		// plans and the shown name.
		menu(home, R.id.ib_set, R.id.ll_p);
		choose("王五");
		waitFor(() -> all(plans).contains("三月抓好文件办理质量"));
		assertEquals("王五", text(plans, R.id.log_text_name));
	}

	@Test
	public void writeTodaysLogThatShowsInTheLists() {
		HomeActivity home = logHome("dev-staff2");
		Activity days = tab(home, 1);
		// ib_add starts the add screen as a new activity, which next(home) returns.
		page(home, 1).findViewById(R.id.ib_add).performClick();
		Activity add = next(home);
		click(add, R.id.logadd_submit);
		// Empty content is refused with a toast before any request, so no alert appears.
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.log_info)).setText("走访企业了解项目进度");
		// The success alert shows after the server reply, and confirming it finishes the add
		// screen.
		assertEquals("添加成功", alert(() -> click(add, R.id.logadd_submit)));
		assertTrue(add.isFinishing());
		// This pause/resume cycle on the home is what brings the new entry into the daily list.
		back(home);
		waitFor(() -> all(days).contains("走访企业了解项目进度"));
		// a leader reads it in the day summary of today
		Activity day = tab(logHome("dev-head"), 0);
		waitFor(() -> all(day).contains("走访企业了解项目进度"));
	}

	@Test
	public void agentWritesAUnitWeeklySummaryForAChosenLeader() throws Exception {
		HomeActivity home = logHome("dev-agent");
		page(home, 1).findViewById(R.id.ib_add).performClick();
		Activity add = next(home);
		((RadioButton) add.findViewById(R.id.orderBy4)).setChecked(true);
		((Spinner) add.findViewById(R.id.spinner)).setSelection(1);
		idle();
		((EditText) add.findViewById(R.id.log_info)).setText("本周督办事项全部办结");
		assertEquals("添加成功", alert(() -> click(add, R.id.logadd_submit)));
		back(home);
		menu(home, R.id.top_title, R.id.ll_y);
		Activity sums = tab(home, 1);
		menu(home, R.id.ib_set, R.id.ll_p);
		choose("王五");
		waitFor(() -> all(sums).contains("本周督办事项全部办结"));
		// The first row's header is opened, whatever its text.
		row(sums, rows(sums).split("\\|")[0]);
		Activity sum = next(sums);
		// The failed save is checked first. unsaved restores the server path, so the later save
		// can reach the server.
		unsaved(sum);
		// closed while the change is saved: no dialog on the closed screen
		click(sum, R.id.logview_change);
		ShadowAlertDialog.reset();
		sum.findViewById(R.id.logview_change).performClick();
		sum.finish();
		// The screen's private handler is read by reflection. The test polls in real time, for up
		// to 20 seconds, until a message with what 1, the reply, is queued.
		Handler saved = ReflectionHelpers.getField(sum, "handler");
		for (long end = System.currentTimeMillis() + 20000; !saved.hasMessages(1) && System.currentTimeMillis() < end;)
			Thread.sleep(20); // the reply, not yet handled
		idle();
		// Once idle delivers the reply, the finished screen must have shown no alert.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backFillAMissedDay() {
		HomeActivity home = logHome("dev-staff2");
		Activity days = tab(home, 1);
		menu(home, R.id.ib_set, R.id.ll_a);
		Activity readd = next(home);
		((EditText) readd.findViewById(R.id.log_info)).setText("补记：参加项目评审会");
		click(readd, R.id.logadd_submit);
		// Without a picked date, the submit is refused with a toast.
		assertEquals("请选择补充时间！", ShadowToast.getTextOfLatestToast());
		click(readd, R.id.tv_lk);
		pick(2024, 2, 6);
		// tv_lk shows the picked date as zero-padded year-month-day.
		assertEquals("2024-03-06", text(readd, R.id.tv_lk));
		assertEquals("添加成功", alert(() -> click(readd, R.id.logadd_submit)));
		back(home);
		menu(home, R.id.ib_set, R.id.ll_t);
		pick(2024, 2, 10);
		// The back-filled day lands in date order among the existing entries.
		waitFor(() -> rows(days).equals("03月06日|03月04日|"));
	}

	@Test
	public void agentBackFillsForTheFirstLeader() {
		HomeActivity home = logHome("dev-agent");
		Activity days = tab(home, 1);
		menu(home, R.id.ib_set, R.id.ll_a);
		Activity readd = next(home);
		((EditText) readd.findViewById(R.id.log_info)).setText("补记：陪同调研");
		click(readd, R.id.logadd_submit);
		// For an agent, the missing-date toast uses different wording than for staff.
		assertEquals("请选择填报时间！", ShadowToast.getTextOfLatestToast());
		click(readd, R.id.tv_lk);
		pick(2024, 2, 7);
		assertEquals("添加成功", alert(() -> click(readd, R.id.logadd_submit)));
		back(home);
		menu(home, R.id.ib_set, R.id.ll_t);
		pick(2024, 2, 10);
		waitFor(() -> rows(days).equals("03月07日|03月04日|"));
	}

	@Test
	public void openAndEditOwnEntries() {
		HomeActivity home = logHome("dev-staff");
		Activity days = tab(home, 1);
		menu(home, R.id.ib_set, R.id.ll_t);
		pick(2024, 2, 10);
		waitFor(() -> rows(days).startsWith("03月05日"));
		row(days, "03月05日");
		Activity view = next(days);
		// The detail text arrives asynchronously, so the test waits for it before editing.
		waitFor(() -> text(view, R.id.tv_content).equals("接待来访群众，登记诉求。"));
		edit(view, R.id.lv_am, "接待来访群众三批，登记诉求。");
		back(home);
		waitFor(() -> all(days).contains("接待来访群众三批"));
		menu(home, R.id.top_title, R.id.ll_z);
		Activity weeks = tab(home, 1);
		waitFor(() -> rows(weeks).equals("2024年第10周|"));
		row(weeks, "2024年第10周");
		Activity week = next(weeks);
		assertEquals("本周完成季度总结初稿。", text(week, R.id.tv_content));
		// A failed save must leave the detail screen in view mode, since edit() then checks that
		// the button reads 修改 again.
		unsaved(week);
		edit(week, R.id.lv_content, "本周完成季度总结定稿。");
		back(home);
		waitFor(() -> all(weeks).contains("季度总结定稿"));
	}

	@Test
	public void aChosenPersonsRecordsInFiveTabs() {
		Activity person = personOf("dev-deputy", "张三");
		// The personal screen is itself an ActivityGroup, so its shown tab comes from its own
		// LocalActivityManager.
		Activity days = tab(person);
		waitFor(() -> rows(days).startsWith("03月05日|03月04日|"));
		assertEquals("张三", text(days, R.id.log_text_name));
		person.findViewById(R.id.top_title).performClick();
		popupRow(R.id.ll_m);
		Activity month = tab(person);
		waitFor(() -> rows(month).equals("2024年3月|"));
		person.findViewById(R.id.top_title).performClick();
		popupRow(R.id.ll_e);
		Activity marks = tab(person);
		assertEquals("2024年季度评价", text(marks, R.id.log_person_time)); // the day summary's year
		// On this screen, ib_date opens the date dialog. Month index 3 moves the period one month
		// past the summary's month.
		click(person, R.id.ib_date);
		pick(2024, 3, 10);
		waitFor(() -> all(marks).contains("得分：95   等次：优秀"));
		assertEquals("2024年季度评价", text(marks, R.id.log_person_time));
		person.findViewById(R.id.top_title).performClick();
		popupRow(R.id.ll_r);
		click(days, R.id.log_mon_back); // from the picked April
		waitFor(() -> rows(days).contains("03月04日"));
		row(days, "03月04日");
		Activity view = next(days);
		// Entries of another person open with the edit button hidden.
		assertEquals(View.GONE, view.findViewById(R.id.logview_change).getVisibility());
		assertEquals("姓名：张三", text(view, R.id.lv_name));
	}

	@Test
	public void personalPageButtonOfAnEntryOpensThatPersonsRecords() {
		Activity person = personOf("dev-deputy", "张三");
		Activity days = tab(person);
		waitFor(() -> rows(days).contains("03月04日"));
		LogParam.MOBILE_FLAG = 1; // the operator flag that shows 联系他
		row(days, "03月04日");
		Activity view = next(days);
		assertEquals("联系他", text(view, R.id.logview_change));
		// The name is cleared so the assertion below proves the button set it again.
		LogParam.SELECT_NAME = "";
		assertEquals(LogPersonalMainActivity.class, open(view, R.id.logview_change).getClass());
		assertEquals("张三|政府办|1001", LogParam.SELECT_NAME + "|" + LogParam.SELECT_DEP + "|" + LogParam.SELECT_USER_PORT_ID);
	}

	// ---------------------------------------------------------------- helpers

	/** The staff home of this device, and its 工作日志 entry. */
	private HomeActivity logHome(String device) {
		// ll_1 is the 工作日志 entry on the device's home, and open returns the activity it starts.
		return (HomeActivity) open(startAs(device), R.id.ll_1);
	}

	/** The home's page (0 日志汇总, 1 个人日志), shown. */
	private static View page(HomeActivity home, int page) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// idle after setCurrentItem lets the pager build the page's fragment view before it is
		// read.
		pager.setCurrentItem(page);
		idle();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	/** The activity shown in the tab host of the home's page. */
	private static Activity tab(HomeActivity home, int page) {
		TabHost host = (TabHost) page(home, page).findViewById(android.R.id.tabhost);
		// TabHost keeps its manager in a private field, read here by reflection. With the
		// TabActivities shadow, getCurrentActivity returns the tab's controller activity.
		LocalActivityManager lam = ReflectionHelpers.getField(host, "mLocalActivityManager");
		return lam.getCurrentActivity();
	}

	/** The activity shown in a tab activity. */
	private static Activity tab(Activity group) {
		// idle first lets a tab switch posted by a popup click finish before the activity is read.
		idle();
		return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a button of the 个人日志 page, then a row of the menu it pops up. */
	private static void menu(HomeActivity home, int button, int row) {
		page(home, 1).findViewById(button).performClick();
		idle();
		popupRow(row);
	}

	/** The records of a person, opened from the day summary of 2024-03-04 as this device's user. */
	private Activity personOf(String device, String name) {
		Activity day = tab(logHome(device), 0);
		click(day, R.id.log_selectdate);
		pick(2024, 2, 4);
		waitFor(() -> rows(day).contains(name));
		row(day, name);
		return next(day);
	}

	/** Leaves the home for another screen and comes back to it. */
	private static void back(Activity home) {
		// The home's own Instrumentation runs onPause then onResume directly, as coming back from
		// another screen would.
		Instrumentation in = ReflectionHelpers.getField(home, "mInstrumentation");
		in.callActivityOnPause(home);
		in.callActivityOnResume(home);
		idle();
	}

	/** Runs the action and confirms the alert it shows; returns the alert's message. */
	private static String alert(Runnable action) {
		// The reset keeps an older alert from being taken for the new one. Pressing the positive
		// button runs the alert's handler, such as finishing the screen.
		ShadowAlertDialog.reset();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	/** With the server out of reach, 修改 then 完成 in an entry's detail screen says the change is not saved. */
	private void unsaved(Activity view) {
		String path = HttpComm.path;
		// An unreachable address makes the request fail. The finally block restores the path even
		// when an assertion fails, so later requests in the test still reach the server.
		HttpComm.path = "http://app.example:1/";
		try {
			// The first click switches the screen into edit mode, and the second sends the change.
			click(view, R.id.logview_change);
			assertEquals("修改失败", alert(() -> click(view, R.id.logview_change)));
		} finally {
			HttpComm.path = path;
		}
	}

	/** Edits an entry in its detail screen: 修改, the new text, 完成; the change is confirmed. */
	private void edit(Activity view, int box, String content) {
		// This precondition requires the screen to start in view mode.
		assertEquals("修改", text(view, R.id.logview_change));
		click(view, R.id.logview_change);
		((EditText) view.findViewById(box)).setText(content);
		assertEquals("修改成功", alert(() -> click(view, R.id.logview_change)));
		assertTrue(view.isFinishing());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Sets the date of the date dialog just shown (month from 0) and confirms it. */
	private static void pick(int year, int month, int day) {
		// The latest dialog is either a DatePickerDialog or a custom AlertDialog holding
		// datePickerStart. Both are confirmed through their positive button.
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
		// Each item is compared by String.valueOf, and every match is clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (item.equals(String.valueOf(list.getAdapter().getItem(i))))
				list.performItemClick(null, i, i);
		// A dialog closed by the item click has no OK to press. The isShowing check covers that
		// case.
		if (d.getButton(AlertDialog.BUTTON_POSITIVE) != null && d.isShowing())
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void popupRow(int id) {
		// The application shadow keeps the last popup window shown, so the menu must be opened
		// just before this call.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		idle();
	}

	/** The rows of the list of a log page: a unit's header, or the person's name. */
	private static String rows(Activity a) {
		// Log pages use either log_listview or lp_lv, and the first one present is read.
		ListView list = (ListView) a.findViewById(a.findViewById(R.id.log_listview) != null ? R.id.log_listview : R.id.lp_lv);
		StringBuilder out = new StringBuilder();
		if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				out.append(texts(list.getAdapter().getView(i, null, list)).split("\n")[0]).append('|');
		return out.toString();
	}

	/** All texts of the rows of the page's list. */
	private static String all(Activity a) {
		ListView list = (ListView) a.findViewById(a.findViewById(R.id.log_listview) != null ? R.id.log_listview : R.id.lp_lv);
		StringBuilder out = new StringBuilder();
		if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				out.append(texts(list.getAdapter().getView(i, null, list)));
		return out.toString();
	}

	/** Taps the row of the page's list whose first text is this. */
	private static void row(Activity a, String first) {
		ListView list = (ListView) a.findViewById(a.findViewById(R.id.log_listview) != null ? R.id.log_listview : R.id.lp_lv);
		// Indexes from rows() match adapter positions because both walk the same adapter in order.
		String[] rows = rows(a).split("\\|");
		for (int i = 0; i < rows.length; i++)
			if (rows[i].equals(first)) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		// The error lists the current rows to show what the page held instead.
		throw new AssertionError(first + " not in " + rows(a));
	}
}
