/*
 * Drives the notice screens end to end under Robolectric, with each test starting from a device's
 * home and opening the notices entry. The helpers turn list rows into text lines and use those
 * lines to find and tap rows. Tests then check what the screens show, the toasts, and the lists
 * seen by a second device. For example, a notice sent by one user is checked in another user's
 * list, and a read notice is checked against a freshly opened list. The tab helper is needed
 * because each tab's activity must be started by hand from its spec's intent.
 */
package com.garbeno.yiapp.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.log.xml.GetNoticeXml;
import com.garbeno.yiapp.notice.person.NoticePersonActivity;

/** The notice jobs, each from the staff home. */
public class NoticeJobsTest extends AppTestBase {
	/** Starts a tab's activity of a tab screen (Robolectric's TabHost starts none itself). */
	private Activity tab(Activity tabs, String tag) {
		// The tag picks the TabSpec, and its content intent is started as a new activity, so each
		// call gives a fresh instance that reloads its data.
		return start(shadowOf(shadowOf(((TabActivity) tabs).getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}

	private Activity notices(String device) {
		// The device name selects which user the app starts as, so the same screen shows a
		// different user's notices.
		return open(startAs(device), R.id.ll_2);
	}

	/** Waits for the list's rows (footer aside) and returns their texts, one row a line. */
	private static String rows(ListView lv) {
		// Footer rows are not counted, so the wait lasts until at least one real row is loaded,
		// not just the footer.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getFooterViewsCount());
		StringBuilder s = new StringBuilder();
		// Each row view is built fresh with a null convertView, and its texts are joined into one
		// line, so a row reads, for example, "title category date status".
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			s.append(texts(lv.getAdapter().getView(i, null, lv)).trim().replace('\n', ' ')).append('\n');
		return s.toString();
	}

	/** The row of the list that shows text. */
	private static String row(ListView lv, String text) {
		// This returns the first row that contains the text, so a text found in two rows matches
		// the earlier one.
		for (String r : rows(lv).split("\n"))
			if (r.contains(text))
				return r;
		// The message calls rows again, so on failure it shows the current list.
		throw new AssertionError(text + " not in " + rows(lv));
	}

	/** Taps the row that shows text, and returns the activity it starts. */
	private Activity tap(Activity a, int id, String text) {
		ListView lv = (ListView) a.findViewById(id);
		// This finds the index of the exact line that row matched, so the position refers to the
		// same row that was found by its text.
		int i = java.util.Arrays.asList(rows(lv).split("\n")).indexOf(row(lv, text));
		// The position and the id are both the row index, and the click goes through the list's
		// item-click listener.
		lv.performItemClick(lv.getChildAt(i), i, i);
		return next(a);
	}

	@Test
	public void aNoticeWithAnEmptyLastFieldStaysInTheList() throws Exception {
		// The item's fields are separated by "@@", and the last field is empty; the test checks
		// that the item still parses.
		List<NoticeEntity> got = GetNoticeXml.PullParseXML("<notice><item>停电通知@@明日停电。@@2024-05-08 09:00@@0@@9@@1@@</item></notice>");
		// The expected string is the title, a space, and an empty sender, so an empty trailing
		// field must come back as "" and not drop the item.
		assertEquals("停电通知 ", got.get(0).getTitle() + " " + got.get(0).getSender());
	}

	@Test
	public void readingANoticeSendsTheReceipt() {
		Activity unread = tab(notices("dev-staff"), "0");
		// Before reading, the row ends with its category, date and the unread mark.
		assertTrue(row((ListView) unread.findViewById(R.id.lv_notice), "系统升级公告").endsWith("系统公告 2024-05-07 未读"));
		Activity view = tap(unread, R.id.lv_notice, "系统升级公告");
		assertTrue(screen(view), screen(view).contains("本系统将于周六晚升级。") && screen(view).contains("赵六 · 2024-05-07 08:00"));
		// the receipt's progress closes with no failure alert after it
		Dialog sending = ShadowDialog.getLatestDialog();
		// The latest dialog is taken just after the notice opens, which is the receipt's progress
		// dialog; the test waits until it is dismissed.
		waitFor(() -> !sending.isShowing());
		// If the receipt had failed, a newer dialog would be the latest one, so the two being
		// equal means no alert followed.
		assertEquals(sending, ShadowDialog.getLatestDialog());
		// A fresh list is fetched again, so the read mark comes from the sent receipt and not from
		// state cached in the earlier screen.
		Activity again = tab(notices("dev-staff"), "0");
		assertTrue(row((ListView) again.findViewById(R.id.lv_notice), "系统升级公告").endsWith("已读"));
	}

	@Test
	public void searchFindsNoticesByKeyword() {
		Activity search = open(notices("dev-staff"), R.id.listview_searchedit);
		// Searching with an empty keyword hides the result list and shows the empty-result text
		// instead.
		click(search, R.id.listview_search_ib);
		assertEquals(View.GONE, search.findViewById(R.id.searchpersonnel_list).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchpersonnel_nulltext).getVisibility());
		((TextView) search.findViewById(R.id.searchpersonnel_searchedit)).setText("升级");
		click(search, R.id.listview_search_ib);
		ListView list = (ListView) search.findViewById(R.id.searchpersonnel_list);
		assertEquals(1, rows(list).split("\n").length);
		assertTrue(rows(list).startsWith("系统升级公告"));
	}

	@Test
	public void sendANoticeToPeoplePicked() {
		Activity form = open(notices("dev-staff"), R.id.ib_add);
		// The checks run in order, so with every field empty only the title message appears.
		click(form, R.id.tv_submit);
		assertEquals("请填写通知标题", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.et_title)).setText("周五例会通知");
		((TextView) form.findViewById(R.id.et_content)).setText("周五下午三点开会。");
		click(form, R.id.tv_submit);
		// Once title and content are filled, the next missing item is the recipient.
		assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
		Activity picker = open(form, R.id.btn_select);
		// a 单位工作人员 sees no 市领导 group
		assertEquals("市级机关", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.elv_main);
		// After expandGroup, the view at child index 0 is the group header, so child 1 is the
		// first entry inside it.
		tree.expandGroup(0);
		idle();
		// Tapping the entry loads that group's people into the right-hand list.
		tree.getChildAt(1).performClick();
		ListView people = (ListView) picker.findViewById(R.id.lv_main);
		assertEquals("王五\n李四\n张三\n吴十\n", rows(people));
		// Selecting the first person and then clearing undoes that pick, so only the second row,
		// the one the next lines assert, ends up chosen.
		people.getChildAt(0).performClick();
		click(picker, R.id.btn_clear);
		people.getChildAt(1).performClick();
		click(picker, R.id.tv_confirm);
		// Robolectric does not return results between activities by itself, so the picker's result
		// is delivered to the form by hand.
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("李四", ((TextView) form.findViewById(R.id.tv_person_name)).getText().toString());
		click(form, R.id.rb_msg_2);
		click(form, R.id.tv_submit);
		// Sending happens off the main thread, so the test waits for the success toast and only
		// then checks that the form closed.
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(form.isFinishing());
		// it waits, unread, in 李四's list
		Activity unread = tab(notices("dev-deputy"), "0");
		// The date part is matched by \S+ because it is set when the notice is sent.
		assertTrue(row((ListView) unread.findViewById(R.id.lv_notice), "周五例会通知").matches("周五例会通知 通知公告 \\S+ 未读"));
	}

	@Test
	public void cityLeaderPicksFromTheLeaderGroup() {
		// With the leader device, the picker opens on the leader group, unlike the staff device in
		// the test above.
		Activity picker = open(open(notices("dev-leader"), R.id.ib_add), R.id.btn_select);
		assertEquals(NoticePersonActivity.class, picker.getClass());
		assertEquals("市领导", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void senderFollowsTheReceipts() {
		// Tab "1" of the notices screen lists notices this user has sent.
		Activity sent = tab(notices("dev-head"), "1");
		Activity notice = tap(sent, R.id.lv_notice, "关于开展安全检查的通知");
		Activity details = tab(notice, "1");
		// The notice screen's tab "1" shows the body with its top bar hidden.
		assertEquals(View.GONE, details.findViewById(R.id.topLayout).getVisibility());
		assertTrue(screen(details).contains("请各科室于本周五前完成安全自查。"));
		// Tab "0" of the notice screen lists one row per recipient with their receipt state.
		ListView receipts = (ListView) tab(notice, "0").findViewById(R.id.lv_notice);
		// A row that was received shows who received it, the kind of device, and the time; a row
		// not yet received shows only the name and the unread state.
		assertEquals("李四 已接收 手机   2024-05-06 10:12", row(receipts, "李四"));
		assertEquals("钱七 未接收", row(receipts, "钱七"));
	}
}
