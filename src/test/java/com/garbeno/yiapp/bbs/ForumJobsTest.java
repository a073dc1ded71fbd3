/*
 * Walks the forum screens the way a user does. openForum starts on the public portal, opens its
 * last tab and waits for the expandable board list, and each test then taps boards, threads and
 * buttons through helpers that wait for the loads. Login state lives in static StaticParam fields,
 * so openForum resets BBS_LOGINSTATUS and IsPrison before each test. The thread page is a WebView,
 * and its HTML and JavaScript bridge are read through Robolectric's shadow.
 */
package com.garbeno.yiapp.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.activity.BBSListActivity;
import com.garbeno.yiapp.bbs.activity.BBSLoginActivity;
import com.garbeno.yiapp.bbs.activity.BBSPostActivity;
import com.garbeno.yiapp.bbs.activity.BBSReplyActivity;
import com.garbeno.yiapp.bbs.activity.BBSSpinnerActivity;
import com.garbeno.yiapp.bbs.adapter.CustomerSpinner;
import com.garbeno.yiapp.bbs.dao.BBSFragmentDao;
import com.garbeno.yiapp.bbs.entity.BBSListinfo;
import com.garbeno.yiapp.common.StaticParam;

/** The forum's jobs, entered from the public portal's last tab (web.MainAct). */
public class ForumJobsTest extends AppTestBase {
	/**
	 * The portal activity that holds the forum tab; boards are opened from it.
	 */
	private Activity main;
	/**
	 * The forum home's board list, grouped by board group; it is set inside openForum's wait
	 * condition.
	 */
	private ExpandableListView home;

	@Before
	public void openForum() {
		StaticParam.BBS_LOGINSTATUS = 0;
		StaticParam.IsPrison = "0";
		main = startAs("dev-public");
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.web_main_menu_title);
		// The forum is the tab bar's last child, so count minus one picks it whatever the number
		// of tabs.
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		// The assignment inside the lambda keeps the view once it exists and has groups, so home
		// is ready when setup ends.
		waitFor(() -> (home = (ExpandableListView) main.findViewById(R.id.expandablelist)) != null
				&& home.getExpandableListAdapter().getGroupCount() > 0);
		idle();
	}

	/** Taps a board of the forum home; returns what it opens (null for none). */
	private Activity board(int group, int child) {
		// A child row has a flat position only while its group is expanded, so a closed group is
		// opened first; tapping an open group would close it.
		if (!home.isGroupExpanded(group))
			tap(ExpandableListView.getPackedPositionForGroup(group));
		tap(ExpandableListView.getPackedPositionForChild(group, child));
		// A board that needs a login shows a dialog and starts nothing, and the null return
		// reports that.
		return shadowOf(main).peekNextStartedActivity() == null ? null : next(main);
	}

	private void tap(long packed) {
		// performItemClick takes a flat list position, so the packed group/child position is
		// converted first.
		home.performItemClick(null, home.getFlatListPosition(packed), 0);
		idle();
	}

	/** The rows a thread list shows, once they include the given text. */
	private static String rows(Activity list, String waitFor) {
		ListView lv = (ListView) list.findViewById(R.id.bbslist);
		// The list fills after a load, so waiting for a known text keeps the rows from being read
		// too early.
		waitFor(() -> texts(lv).contains(waitFor));
		return texts(lv);
	}

	private Activity openThread(Activity list, String topic) {
		ListView lv = (ListView) list.findViewById(R.id.bbslist);
		rows(list, topic);
		// Only BBSListinfo entries are threads, and other entries fail the instanceof check; every
		// row whose title matches gets clicked.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof BBSListinfo && ((BBSListinfo) lv.getItemAtPosition(i)).getTitle().contains(topic))
				lv.performItemClick(null, i, i);
		return next(list);
	}

	/** The HTML a thread screen shows, once loaded. */
	private static String page(Activity detail) {
		WebView web = (WebView) detail.findViewById(R.id.bbs_postinfo);
		// The page arrives through loadDataWithBaseURL, which the shadow records, so polling until
		// that record is set waits out the load.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Submits the login form and waits for its toast. */
	private String login(Activity form, String user, String pwd) {
		// Clearing old toasts first makes the wait below end on this login's toast and not on an
		// earlier one.
		ShadowToast.reset();
		type(form, R.id.cardNumAuto, user);
		type(form, R.id.passwordET, pwd);
		click(form, R.id.btn_login);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks an entry of a CustomerSpinner through its list dialog. */
	private static void pick(Activity a, int id, int position) {
		((CustomerSpinner) a.findViewById(id)).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list)).performItemClick(null, position, position);
		idle();
	}

	@Test
	public void forumHomeListsBoardsByGroupAndABoardOpensItsThreads() {
		String shown = texts(home);
		assertTrue(shown, shown.contains("仪征论坛") && shown.contains("仪征杂谈") && shown.contains("主题：3") && shown.contains("站务管理"));
		tap(ExpandableListView.getPackedPositionForGroup(1));
		// Splitting with -1 keeps trailing empty parts, so parts minus one counts the matches:
		// text holding 站务公告 once splits into 2 parts and gives 1. Group 0's 仪征杂谈 is gone by then,
		// so only one group stays open at a time.
		assertEquals(texts(home), 1, texts(home).split("站务公告", -1).length - 1);
		assertFalse(texts(home), texts(home).contains("仪征杂谈"));
		Activity list = board(0, 0);
		assertEquals(BBSListActivity.class, list.getClass());
		assertTrue(screen(list).contains("仪征杂谈"));
		assertTrue(rows(list, "真州路"), rows(list, "真州路").contains("[求助]真州路什么时候修好？"));
	}

	@Test
	public void threadListPagesAndFiltersAndSorts() throws Exception {
		// Twenty more threads in forum 2 give the second board of group 0 more rows than one page
		// shows.
		for (int i = 1; i <= 20; i++)
			BBSFragmentDao.getDate("m_addPost", new JSONObject("{ForumID:'2',Topic:'停水通知" + i + "',body:'见公告',PostAuthor:'水务',Category:'咨询',IsModerated:'0'}"));
		ListView lv = (ListView) board(0, 1).findViewById(R.id.bbslist);
		// ListView.getCount includes footers, so 21 with one footer is 20 threads plus the footer.
		// Once the last row is selected the rest loads, and 21 with no footer is all 21 threads.
		waitFor(() -> lv.getCount() == 21 && lv.getFooterViewsCount() == 1);
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getCount() == 21 && lv.getFooterViewsCount() == 0);

		open(board(0, 0), R.id.bbs_top_select).onBackPressed();
		Activity filter = open(board(0, 0), R.id.bbs_top_select);
		assertEquals(BBSSpinnerActivity.class, filter.getClass());
		// The second spinner holds seven entries; after the three picks, the filtered list must
		// put 周末去哪儿玩 before 真州路 and leave out 论坛改版意见.
		assertEquals(7, ((CustomerSpinner) filter.findViewById(R.id.bbs_spinner2)).getCount());
		pick(filter, R.id.bbs_spinner2, 5);
		pick(filter, R.id.bbs_spinner3, 1);
		pick(filter, R.id.bbs_spinner4, 2);
		String rows = rows(open(filter, R.id.bbs_spinner_submit), "周末");
		assertTrue(rows, rows.indexOf("周末去哪儿玩") < rows.indexOf("真州路") && !rows.contains("论坛改版意见"));
	}

	@Test
	public void logInWithWrongAndRightPasswordThenLogOut() {
		// A board of group 1 needs a login, so it starts nothing and asks in a dialog.
		assertEquals(null, board(1, 0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本版块需要登录后才能浏览，请先登录", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity form = next(main);
		assertEquals(BBSLoginActivity.class, form.getClass());
		assertEquals("用户名或密码错误，请重新输入", login(form, "zhangsan", "wrong"));
		// A failed login leaves the form open, while the successful one below finishes it.
		assertFalse(form.isFinishing());
		assertEquals("登陆成功!", login(form, "zhangsan", "123456"));
		assertTrue(form.isFinishing());
		Activity list = board(1, 0);
		assertTrue(rows(list, "论坛规则"), screen(list).contains("欢迎您，张三"));
		// Logging out clears the static login fields and hides the welcome bar on the list that
		// comes back.
		list = open(list, R.id.bbs_loginout);
		assertEquals(0, StaticParam.BBS_LOGINSTATUS);
		assertEquals("", StaticParam.BBS_LoginName);
		assertEquals(View.GONE, list.findViewById(R.id.bbs_login_main).getVisibility());
	}

	@Test
	public void readAThreadWithItsFloors() {
		Activity detail = openThread(board(0, 0), "真州路");
		String html = page(detail);
		// bbs.replyFloorPost('2') in the HTML is a floor's reply link, which calls the JavaScript
		// bridge registered as bbs.
		assertTrue(html, html.contains("真州路施工好久了") && html.contains("2楼 热心网友") && html.contains("bbs.replyFloorPost('2')"));
		// a link in a post opens in the browser, not in the page that holds the forum's bridge
		WebView web = (WebView) detail.findViewById(R.id.bbs_postinfo);
		// A true return means the WebView does not load the URL itself; the activity starts a view
		// intent for it instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/a.html"));
		assertEquals("http://news.example/a.html", shadowOf(detail).getNextStartedActivity().getDataString());
		assertNotEquals("http://news.example/a.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void postANewThreadAsALoggedInUser() {
		Activity form = open(board(0, 0), R.id.bbs_top_post);
		// Posting while logged out leads to the login form first.
		assertEquals(BBSLoginActivity.class, form.getClass());
		login(form, "zhangsan", "123456");
		// The post screen reached right after login is left, and posting is repeated from a fresh
		// board as a logged-in user.
		open(next(form), R.id.bbs_top_post).onBackPressed();
		Activity post = open(board(0, 0), R.id.bbs_top_post);
		assertEquals(BBSPostActivity.class, post.getClass());
		// There are four categories, and position 1 yields the [讨论] prefix that the list row
		// shows.
		assertEquals(4, ((CustomerSpinner) post.findViewById(R.id.bbs_post_cate)).getCount());
		pick(post, R.id.bbs_post_cate, 1);
		type(post, R.id.bbs_post_title, "东园的荷花开了");
		type(post, R.id.bbs_post_info, "欢迎大家去看");
		Activity list = open(post, R.id.bbs_post_submit);
		assertEquals("发帖成功！", ShadowToast.getTextOfLatestToast());
		String rows = rows(list, "荷花");
		assertTrue(rows, rows.contains("[讨论]东园的荷花开了") && rows.contains("张三"));
	}

	@Test
	public void replyToAThreadAndToOneFloor() throws Exception {
		// The reply button of the 周末 thread leads to the login form, because replying needs a
		// login.
		Activity form = open(openThread(board(0, 0), "周末"), R.id.bbs_listdetail_submit);
		login(form, "zhangsan", "123456");
		Activity detail = next(form);
		// a floor reply
		Activity reply = floor(detail, "3");
		type(reply, R.id.bbs_post_replyinfo, "同意楼主");
		detail = open(reply, R.id.bbs_reply_submit);
		// A floor reply quotes the floor's number and not its post id: a reply to post 3 shows as
		// 回复1楼.
		assertTrue(page(detail), page(detail).contains("回复1楼：同意楼主"));
		// a floor reply cancelled, then a reply to the thread
		detail = open(floor(detail, "3"), R.id.bbs_reply_btn);
		reply = open(detail, R.id.bbs_listdetail_submit);
		assertEquals(BBSReplyActivity.class, reply.getClass());
		type(reply, R.id.bbs_post_replyinfo, "顶一下");
		String html = page(open(reply, R.id.bbs_reply_submit));
		assertTrue(html, html.contains("<p>顶一下</p>") && html.contains("张三"));
	}

	/** Taps the reply link of a floor in the thread's page (the page's script calls bbs.replyFloorPost). */
	private Activity floor(Activity detail, String postID) throws Exception {
		// Waiting for the page first means the bridge is registered before it is looked up.
		page(detail);
		Object bridge = shadowOf((WebView) detail.findViewById(R.id.bbs_postinfo)).getJavascriptInterface("bbs");
		Method m = bridge.getClass().getMethod("replyFloorPost", String.class);
		// setAccessible lets the reflective call go through even when the bridge's class is not
		// public.
		m.setAccessible(true);
		m.invoke(bridge, postID);
		return next(detail);
	}

	@Test
	public void bannedUserCannotPostAndLockedThreadTakesNoReply() {
		Activity list = board(0, 0);
		click(openThread(list, "论坛改版意见"), R.id.bbs_listdetail_submit);
		// The locked thread refuses the reply with a toast instead of opening a form.
		assertEquals("该帖子已被锁定，暂时不能回复！", ShadowToast.getTextOfLatestToast());
		Activity form = open(list, R.id.bbs_top_post);
		// A banned user still logs in, and the toast says how long the ban lasts.
		assertEquals("登陆成功,您已被关入小黑屋！还有3天解除。", login(form, "heiwu", "123456"));
		list = next(form);
		click(list, R.id.bbs_top_post);
		assertEquals("您已被关入小黑屋,暂时无法发帖！", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		// After logging out, the post button asks for a login again.
		assertEquals(BBSLoginActivity.class, open(open(list, R.id.bbs_loginout), R.id.bbs_top_post).getClass());
	}
}
