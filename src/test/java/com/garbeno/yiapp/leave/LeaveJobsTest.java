/*
 * Runs each leave job through the screens as the device whose user holds that role. leaveTab
 * starts the staff home for a device, opens the log home and turns its pager to the leave page;
 * the helpers then tap rows, pick dates and wait for alerts. Robolectric neither starts TabHost
 * contents nor delivers activity results, so list and result do those steps by hand. Tests that
 * span roles start again as another device, so an application filed early in a test is read later
 * through a fresh leaveTab.
 */
package com.garbeno.yiapp.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.leave.activity.LeaveAddActivity;
import com.garbeno.yiapp.leave.person.LeaveLeaderPersonActivity;
import com.garbeno.yiapp.leave.person.LeavePersonActivity;

/** The leave jobs, each as a user of the role that has it, from the staff home. */
public class LeaveJobsTest extends AppTestBase {
	/**
	 * The log home from the latest leaveTab call; forms started from its tab are fetched with
	 * next(home).
	 */
	private FragmentActivity home;

	/** The leave tab (the third page of the log home) of this device's user. */
	private View leaveTab(String device) {
		home = (FragmentActivity) open(startAs(device), R.id.ll_1);
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
		idle();
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
		// finds page 2 without going through the adapter.
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
	}

	/** Picks an entry of the tab's title popup. */
	private static void popup(View tab, int entry) {
		tab.findViewById(R.id.top_title).performClick();
		// The title opens a PopupWindow, and the entry is looked up in the content of the latest
		// popup the shadow recorded.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** Starts the list the tab host shows (Robolectric's TabHost starts no tab activity itself). */
	private Activity list(View tab) {
		TabHost th = (TabHost) tab.findViewById(android.R.id.tabhost);
		// The content intent of the current tab spec is started through start, because the TabHost
		// does not start it.
		return start(shadowOf(shadowOf(th).getCurrentTabSpec()).getContentAsIntent());
	}

	/** Waits for the list's rows and returns their texts, one row a line. */
	private static String rows(ListView lv) {
		// Rows arrive after a load, and an empty adapter means they are not there yet.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s.append(texts(lv.getAdapter().getView(i, null, lv)).trim().replace('\n', ' ')).append('\n');
		return s.toString();
	}

	/** Taps the row of the list that shows text. */
	private static void tap(Activity a, int id, String text) {
		ListView lv = (ListView) a.findViewById(id);
		String[] rows = rows(lv).split("\n");
		for (int i = 0; i < rows.length; i++)
			if (rows[i].contains(text)) {
				lv.performItemClick(lv.getChildAt(i), i, i);
				idle();
				return;
			}
		// Reaching here means no row matched, and the message lists the rows that were seen.
		throw new AssertionError(text + " not in " + rows(lv));
	}

	/** Hands a picker's result back to the form, as the system does when the picker finishes. */
	private static void result(Activity form, Activity picker) {
		// The picker must have called finish; its result code and data are then passed to the
		// form's onActivityResult, which Robolectric does not do by itself.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void date(Activity form, int id, int day) {
		form.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 5 shows as month 06 on the form, while the day
		// shows as given.
		d.updateDate(2099, 5, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Waits for an alert (not a progress dialog) and returns its message. */
	private static String alert() {
		// ProgressDialog extends AlertDialog, so a waiting spinner would count as the latest
		// alert; the wait skips it until an alert with a message appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		String m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Resetting lets the next alert() wait for a new dialog instead of returning this one.
		ShadowAlertDialog.reset();
		return m;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void staffFilesAnApplicationThatReachesTheApproverPicked() {
		View tab = leaveTab("dev-staff");
		tab.findViewById(R.id.ib_add).performClick();
		Activity form = next(home);
		assertEquals(LeaveAddActivity.class, form.getClass());
		click(form, R.id.tv_sub);
		// The reason is checked first; once the reason and leaving date are filled in, the next
		// toast asks for the return time.
		assertEquals("请输入外出事由", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.et_sy)).setText("赴省厅开会");
		date(form, R.id.tv_lk, 10);
		click(form, R.id.tv_sub);
		assertEquals("请输入返回时间", ShadowToast.getTextOfLatestToast());
		date(form, R.id.tv_fh, 12);
		assertEquals("2099-06-10", text(form, R.id.tv_lk));
		// no approver: the server refuses and the form says so
		ShadowAlertDialog.reset();
		click(form, R.id.tv_sub);
		assertEquals("添加失败", alert());
		// a 单位工作人员 picks from the own department
		Activity picker = open(form, R.id.tv_lp);
		assertEquals(LeavePersonActivity.class, picker.getClass());
		tap(picker, R.id.list, "李四");
		click(picker, R.id.tv_confirm);
		result(form, picker);
		assertEquals("李四", text(form, R.id.tv_lp));
		click(form, R.id.tv_sub);
		assertEquals("添加成功", alert());
		// it waits in 李四's pending list
		assertTrue(rows((ListView) list(leaveTab("dev-deputy")).findViewById(R.id.content_view)).contains("张三（政府办）：赴省厅开会"));
	}

	@Test
	public void headPicksApproversFromGroupsDepartmentsAndSections() {
		View tab = leaveTab("dev-head");
		tab.findViewById(R.id.ib_add).performClick();
		Activity form = next(home);
		Activity picker = open(form, R.id.tv_lp);
		// A head gets the leader picker, which starts on group 市领导 and changes group through the
		// title's list dialog.
		assertEquals(LeaveLeaderPersonActivity.class, picker.getClass());
		assertEquals("市领导", text(picker, R.id.tv_title));
		click(picker, R.id.tv_title);
		// Item 1 of the dialog is the second group, 市级机关.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals("市级机关", text(picker, R.id.tv_title));
		// 发改委 has sections: its children are 综合科 and 规划科
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.elv_main);
		tree.expandGroup(1);
		idle();
		// getChildAt counts visible rows: group 0, group 1 (发改委), then its two children, so index
		// 3 is the second child, 规划科.
		assertEquals("规划科", ((TextView) tree.getChildAt(3).findViewById(R.id.tv_title_two)).getText().toString());
		tree.collapseGroup(1);
		tree.expandGroup(0);
		idle();
		// With only group 0 expanded, visible row 1 is its first child, and clicking it fills
		// lv_main with that unit's people.
		tree.getChildAt(1).performClick();
		idle();
		ListView people = (ListView) picker.findViewById(R.id.lv_main);
		// rows ends every row with a newline, so four people give four lines.
		assertEquals("王五\n李四\n张三\n吴十\n", rows(people));
		people.getChildAt(0).performClick();
		assertEquals("王五", text(picker, R.id.tv_name));
		// clearing drops the ticked person too
		click(picker, R.id.btn_clear);
		assertFalse(((CheckedTextView) people.getChildAt(0).findViewById(R.id.tv_title_three)).isChecked());
		// After clearing, a second tick picks 李四, and confirm sends that choice back.
		people.getChildAt(1).performClick();
		click(picker, R.id.tv_confirm);
		result(form, picker);
		assertEquals("李四", text(form, R.id.tv_lp));
	}

	@Test
	public void headAsksACityLeaderWhoDecides() {
		View tab = leaveTab("dev-head");
		tab.findViewById(R.id.ib_add).performClick();
		Activity form = next(home);
		((TextView) form.findViewById(R.id.et_sy)).setText("赴京汇报");
		date(form, R.id.tv_lk, 20);
		date(form, R.id.tv_fh, 21);
		Activity picker = open(form, R.id.tv_lp);
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.elv_main);
		tree.expandGroup(0);
		idle();
		tree.getChildAt(1).performClick();
		idle();
		ListView leaders = (ListView) picker.findViewById(R.id.lv_main);
		// Under 市领导 the only person listed is 赵六.
		assertEquals("赵六\n", rows(leaders));
		leaders.getChildAt(0).performClick();
		click(picker, R.id.tv_confirm);
		result(form, picker);
		// Resetting before submit makes alert() return this reply.
		ShadowAlertDialog.reset();
		click(form, R.id.tv_sub);
		assertEquals("添加成功", alert());
		// the city leader decides it from his pending list
		View leader = leaveTab("dev-leader");
		Activity pending = list(leader);
		tap(pending, R.id.content_view, "王五（政府办）：赴京汇报");
		Activity info = next(pending);
		((TextView) info.findViewById(R.id.et_info)).setText("早去早回");
		click(info, R.id.btn_ag);
		assertEquals("审核成功", alert());
		// R.id.ll_2 switches the tab to decided applications, and list then starts the list now
		// shown.
		popup(leader, R.id.ll_2);
		Activity decided = list(leader);
		tap(decided, R.id.content_view, "赴京汇报");
		// The decided row shows the typed opinion after 同意.
		assertTrue(text(next(decided), R.id.tv_as).startsWith("同意（早去早回）"));
		// the head sees the decision in his own applications
		View own = leaveTab("dev-head");
		popup(own, R.id.ll_my);
		Activity mine = list(own);
		tap(mine, R.id.content_view, "赴京汇报");
		// In the applicant's own list, the decision starts with the approver's name.
		assertTrue(text(next(mine), R.id.tv_as).startsWith("赵六：同意（早去早回）"));
	}

	@Test
	public void approverDecidesAPendingApplicationOnce() {
		Activity pending = list(leaveTab("dev-head"));
		tap(pending, R.id.content_view, "参加培训");
		Activity info = next(pending);
		((TextView) info.findViewById(R.id.et_info)).setText("按时返岗");
		click(info, R.id.btn_ag);
		assertEquals("审核成功", alert());
		// A freshly opened pending list no longer holds the decided application.
		assertFalse(rows((ListView) list(leaveTab("dev-head")).findViewById(R.id.content_view)).contains("参加培训"));
		// the old row is decided already: a second decision is refused
		tap(pending, R.id.content_view, "参加培训");
		click(next(pending), R.id.btn_dg);
		assertEquals("审核失败", alert());
	}

	@Test
	public void approverReadsDecidedApplicationsWithOwnOpinion() {
		View tab = leaveTab("dev-head");
		popup(tab, R.id.ll_z);
		assertEquals("已批申请", ((TextView) tab.findViewById(R.id.top_title)).getText().toString());
		Activity decided = list(tab);
		tap(decided, R.id.content_view, "外出调研");
		Activity info = next(decided);
		// Once decided, the approve and deny buttons are hidden and the viewer's own opinion is
		// shown.
		assertEquals(View.GONE, info.findViewById(R.id.ll_btn).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_as).getVisibility());
		assertTrue(text(info, R.id.tv_as).startsWith("同意（注意安全）"));
	}

	@Test
	public void cityLeaderSeesAllApplications() {
		View tab = leaveTab("dev-leader");
		// A city leader gets no add button, so only staff and heads file applications here.
		assertEquals(View.GONE, tab.findViewById(R.id.ib_add).getVisibility());
		popup(tab, R.id.ll_3);
		assertEquals("全部申请", ((TextView) tab.findViewById(R.id.top_title)).getText().toString());
		Activity all = list(tab);
		String rows = rows((ListView) all.findViewById(R.id.content_view));
		assertTrue(rows, rows.contains("李四（政府办）：看病") && rows.contains("张三（政府办）：走访企业"));
		tap(all, R.id.content_view, "看病");
		Activity info = next(all);
		assertEquals(View.GONE, info.findViewById(R.id.ll_btn).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.ll_as).getVisibility()); // no opinion of the viewer's
	}

	@Test
	public void staffCancelsOwnApplicationOnlyBeforeItStarts() {
		Activity mine = list(leaveTab("dev-staff"));
		tap(mine, R.id.content_view, "走访企业");
		Activity started = next(mine);
		// 走访企业 is already approved by 李四 and has started, so the cancel is refused with an alert.
		assertTrue(text(started, R.id.tv_as).contains("李四：同意"));
		click(started, R.id.tv_cancle);
		assertEquals("当前日期已经大于等于请假外出的开始日期，不允许取消!", alert());
		tap(mine, R.id.content_view, "学习交流");
		click(next(mine), R.id.tv_cancle);
		// A successful cancel shows a toast and not an alert, so the wait polls the latest toast
		// text.
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rows((ListView) list(leaveTab("dev-staff")).findViewById(R.id.content_view)).contains("学习交流"));
	}
}
