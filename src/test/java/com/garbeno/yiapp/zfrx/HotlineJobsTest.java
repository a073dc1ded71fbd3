/*
 * Drives the 12345 hotline screens under Robolectric, starting each test from the staff home as a
 * given device and checking what the server replies put on screen. The server is the
 * StandInServer. The tests cover the department's case lists and answering a case, the overdue
 * list, the case search and the statistical reports. A few private helpers do the waiting: rows,
 * html and the adapter checks poll with waitFor until the asynchronous loads have filled a list or
 * WebView, and only then is anything asserted. closedBeforeAFailedLoad briefly points one
 * StaticParam address at a held path and always restores it, so later tests see the usual address.
 */
package com.garbeno.yiapp.zfrx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.zfrx.activity.CaseQueryInfoActivity;
import com.garbeno.yiapp.zfrx.activity.CaseQueryListViewActivity;
import com.garbeno.yiapp.zfrx.activity.NotTransferredMeunActivity;
import com.garbeno.yiapp.zfrx.activity.OverdueTransferredInfoActivity;
import com.garbeno.yiapp.zfrx.activity.ServiceMainActivity;
import com.garbeno.yiapp.zfrx.activity.StatisticalReportBaseInfoActivity;
import com.garbeno.yiapp.zfrx.activity.StatisticalReportDepInfoActivity;
import com.garbeno.yiapp.zfrx.activity.TransferredInfoActivity;

import standin.StandInServer;

/** The 12345 hotline jobs, each entered from the staff home. */
public class HotlineJobsTest extends AppTestBase {
	/**
	 * Starts the app as the given device and taps the hotline entry, so every test begins on
	 * ServiceMainActivity.
	 */
	private Activity hotline(String device) {
		Activity a = open(startAs(device), R.id.ll_4);
		assertTrue(a instanceof ServiceMainActivity);
		return a;
	}

	/** Waits until the list shows rows (or is hidden as empty), and returns its row count. */
	private static int rows(ListView list) {
		// The adapter also counts footer views such as the loading row, so they are left out of
		// the count; for example, 20 cases plus one footer give an adapter count of 21 and a
		// result of 20. A list set to GONE counts as empty, so this returns 0 instead of waiting
		// forever.
		waitFor(() -> list.getVisibility() == View.GONE || list.getAdapter().getCount() > list.getFooterViewsCount());
		return list.getVisibility() == View.GONE ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The texts of the adapter's row at position. */
	private static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row view, so rows that are not laid
		// out on screen can be read as well.
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static String html(Activity a, int id) {
		WebView w = (WebView) a.findViewById(id);
		// The detail pages are loaded with loadDataWithBaseURL, so the HTML is read from what the
		// shadow recorded, after waiting for the first such load.
		waitFor(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	private Activity clickRow(Activity a, ListView list, int position) {
		// getChildAt counts only visible children, so this relies on the list being scrolled to
		// its top.
		list.performItemClick(list.getChildAt(position), position, position);
		return next(a);
	}

	/** Opens a page whose load, from the setting's address, fails only after the page is closed: no alert shows. */
	private static void closedBeforeAFailedLoad(String setting, Supplier<Activity> open) {
		// The handler blocks on this latch and then returns null, so the request stays open while
		// the page is closed and fails only afterwards.
		CountDownLatch gate = new CountDownLatch(1);
		StandInServer.page(":8014/held/", (q, b) -> {
			gate.await();
			return null;
		});
		// Saves the current address so the finally block can put it back.
		String url = ReflectionHelpers.getStaticField(StaticParam.class, setting);
		ReflectionHelpers.setStaticField(StaticParam.class, setting, "http://app.example:8014/held/");
		try {
			Activity page = open.get();
			Dialog loading = ShadowDialog.getLatestDialog();
			// Clears earlier alerts so the assertNull below sees only an alert raised by this
			// failed load.
			ShadowAlertDialog.reset();
			page.finish(); // the user leaves the loading dialog with back, then the page
			// Released only after finish, so the failure reaches a page that is already closed.
			gate.countDown();
			// Waiting for the loading dialog to close ensures the failure has been handled before
			// checking that no alert appeared.
			waitFor(() -> !loading.isShowing());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// Releasing again is harmless on a latch already at zero, and it frees the server
			// handler if an assertion above failed.
			gate.countDown();
			ReflectionHelpers.setStaticField(StaticParam.class, setting, url);
		}
	}

	@Test
	public void homeShowsUserDepartmentUnreadAndFourEntries() {
		Activity a = hotline("dev-staff2");
		String s = screen(a);
		assertTrue(s, s.contains("钱七，发改委"));
		assertEquals("1", ((TextView) a.findViewById(R.id.zfrx_main_unread)).getText().toString());
		for (String entry : new String[] { "部门办理", "超期办结", "办件查询", "统计报表" })
			assertTrue(entry, s.contains(entry));
	}

	@Test
	public void departmentHandlesAndAnswersACase() {
		Activity hot = hotline("dev-staff");
		Activity dep = open(hot, R.id.zfrx_main_rl_1);
		ListView not = (ListView) dep.findViewById(R.id.depNotTransferredListView);
		assertEquals(2, rows(not));
		assertTrue(row(not, 0).contains("东园小区路灯不亮"));

		Activity menu = clickRow(dep, not, 0);
		assertTrue(menu instanceof NotTransferredMeunActivity);
		assertTrue(html(menu, R.id.handleProcessHtml).contains("东园小区3号楼前路灯已坏一周"));
		((TabHost) menu.findViewById(R.id.notTransferredTabhost)).setCurrentTab(1);
		assertEquals("张三", ((TextView) menu.findViewById(R.id.replyPeople)).getText().toString());
		((EditText) menu.findViewById(R.id.reviewLeadership)).setText("王五");
		((EditText) menu.findViewById(R.id.replyContent)).setText("路灯已修复。");
		// The first reply turns the case from 未答复 to 已答复. The same reply is then refused, because
		// HotlineApi.reply accepts only unanswered cases.
		click(menu, R.id.replyButton);
		waitFor(() -> "答复成功！".equals(ShadowToast.getTextOfLatestToast()));
		click(menu, R.id.replyButton);
		waitFor(() -> "答复失败！".equals(ShadowToast.getTextOfLatestToast()));

		// back in 部门办理 (Robolectric shows both tabs' lists at once), the answered case heads the 已答复 list
		dep = open(hot, R.id.zfrx_main_rl_1);
		// The answered case has left the unanswered list, which drops from 2 rows to 1.
		assertEquals(1, rows((ListView) dep.findViewById(R.id.depNotTransferredListView)));
		ListView had = (ListView) dep.findViewById(R.id.depTransferredListView);
		assertEquals(20, rows(had));
		// Position 20 is the loading footer after the first 20 rows.
		had.performItemClick(null, 20, had.getAdapter().getItemId(20)); // the loading footer opens nothing
		// Scrolling to the last row asks for the next page, after which the adapter holds 23
		// entries.
		had.setSelection(had.getCount() - 1);
		waitFor(() -> had.getAdapter().getCount() == 23);
		// Row 0 is the case answered above, so its page carries the leader and the answer just
		// entered.
		Activity info = clickRow(dep, had, 0);
		assertTrue(info instanceof TransferredInfoActivity);
		String page = html(info, R.id.transferredMeunHtml);
		assertTrue(page, page.contains("东园小区路灯不亮") && page.contains("审核领导：王五") && page.contains("路灯已修复。"));
	}

	@Test
	public void overdueListsCasesPastTheirDeadline() {
		Activity list = open(hotline("dev-staff"), R.id.zfrx_main_rl_2);
		ListView lv = (ListView) list.findViewById(R.id.overdueList);
		assertEquals(2, rows(lv));
		assertTrue(row(lv, 0).contains("办事大厅排队时间过长") && row(lv, 1).contains("建议延长图书馆开放时间"));
		Activity info = clickRow(list, lv, 0);
		assertTrue(info instanceof OverdueTransferredInfoActivity);
		assertTrue(html(info, R.id.overduehandleProcessHtml).contains("期满日期：2024-03-10"));
		// Opens the same detail again, this time with its load held until the page is closed.
		closedBeforeAFailedLoad("ZFRX_OVERDUE_INFO_URL", () -> clickRow(list, lv, 0));
	}

	/**
	 * Fills the keyword, the start date and the source spinner index. When dept is given, it also
	 * picks that department from the dialog by its text.
	 */
	private Activity search(String keyword, String dept, int source) {
		Activity q = open(hotline("dev-staff"), R.id.zfrx_main_rl_3);
		((EditText) q.findViewById(R.id.keywordText)).setText(keyword);
		((EditText) q.findViewById(R.id.queryStarData)).setText("2024-01-01");
		((Spinner) q.findViewById(R.id.spinner1)).setSelection(source);
		if (dept != null) {
			click(q, R.id.zfrx_casequery_btnPubDept);
			ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			// indexOf gives -1 when dept is not among the dialog items.
			d.clickOnItem(Arrays.asList(d.getItems()).indexOf(dept));
		}
		Activity r = open(q, R.id.caseQueryButton);
		assertTrue(r instanceof CaseQueryListViewActivity);
		return r;
	}

	@Test
	public void caseSearchFindsByKeywordDepartmentDatesAndSource() {
		Activity r = search("排队", "政府办", 2);
		ListView lv = (ListView) r.findViewById(R.id.overdueList);
		assertEquals(1, rows(lv));
		Activity info = clickRow(r, lv, 0);
		assertTrue(info instanceof CaseQueryInfoActivity);
		assertTrue(html(info, R.id.caseQueryHtml).contains("社保窗口排队超过两小时"));
		closedBeforeAFailedLoad("ZFRX_CASE_QUERY_INFO_URL", () -> clickRow(r, lv, 0));

		// The same keyword in another department with source 0 finds nothing, and rows returns 0
		// for the hidden list.
		assertEquals(0, rows((ListView) search("排队", "发改委", 0).findViewById(R.id.overdueList)));
	}

	@Test
	public void reportsCountTheCasesOfThePeriod() {
		Activity form = open(hotline("dev-staff"), R.id.zfrx_main_rl_4);
		((EditText) form.findViewById(R.id.reportStarData)).setText("2024-01-01");
		((EditText) form.findViewById(R.id.reportEndData)).setText("2024-12-31");
		// Each of the four base reports ends with a 合计 row. HotlineApi builds that row from every
		// case in the period, whatever the grouping, so all four totals must be equal.
		for (int id : new int[] { R.id.appealFromReport, R.id.appealTypeReport, R.id.workloadReport, R.id.hotItemsReport }) {
			Activity base = open(form, id);
			assertTrue(base instanceof StatisticalReportBaseInfoActivity);
			ListView lv = (ListView) base.findViewById(R.id.reportbaseListView);
			// The list has no adapter until the report reply arrives.
			waitFor(() -> lv.getAdapter() != null);
			String last = row(lv, lv.getAdapter().getCount() - 1);
			assertTrue(last, last.startsWith("合计\n28\n26\n1\n24\n1\n25\n3"));
		}
		Activity dep = open(form, R.id.departmentHandleReport);
		assertTrue(dep instanceof StatisticalReportDepInfoActivity);
		ListView lv = (ListView) dep.findViewById(R.id.depReportbaseListView);
		waitFor(() -> lv.getAdapter() != null);
		// Row 0 is the heading; the department rows follow it.
		assertEquals(5, lv.getAdapter().getCount());
		// heading over each column, and 政府办's figures under them: 交办 23, 答复 22, 超期 2
		assertEquals("部门名称\n部门答复\n答复超期量\n交办量\n办结量\n满意量\n", row(lv, 0));
		assertEquals("政府办\n22\n2\n23\n22\n1\n", row(lv, 2));
		assertEquals("真州镇\n1\n0\n1\n1\n1\n", row(lv, 4));
		// The department report's load is held until its page is closed.
		closedBeforeAFailedLoad("ZFRX_12345_URL", () -> open(form, R.id.departmentHandleReport));
	}
}
