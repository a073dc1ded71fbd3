/*
 * Covers the public portal under Robolectric, starting from the public device's main screen. It
 * checks the channel strip and pager, news lists with paging and a slideshow, the JavaScript
 * bridge on the overview page, the hotline pages with registration and query, the update check,
 * and the exit button. Helpers read list rows by adapter position, skipping header and footer
 * rows, and read WebView loads by URL or by inline HTML. The alert helpers ignore progress dialogs
 * so that only real prompts count. The update test swaps the shared release map, and the @After
 * method puts the saved one back so later tests see it unchanged.
 */
package com.garbeno.yiapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.BBStestFragment;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.setup.SetupActivity;
import com.garbeno.yiapp.web.adapter.NewsFragmentPagerAdapter;
import com.garbeno.yiapp.web.yzgk.WebInfoAct;
import com.garbeno.yiapp.web.yzgk.WebListAct;
import com.garbeno.yiapp.web.yzgk.YzgkDetail;
import com.garbeno.yiapp.web.yzgk.YzgkFragment;
import com.garbeno.yiapp.web.zfrx.ZfrxDetailAct;
import com.garbeno.yiapp.web.zfrx.ZfrxListAct;
import com.garbeno.yiapp.web.zfrx.ZfrxNewsAct;
import com.garbeno.yiapp.zfrx.activity.OnLineQueryInfoActivity;

import standin.SetupApi;

/** The public portal's jobs, each entered from the public start. */
public class PortalJobsTest extends AppTestBase {
	/**
	 * This is the prefix that the expected page URLs are built from.
	 */
	private static final String GOV = "http://gov.example/newqxApp/yizhengapp/";
	/**
	 * This holds the release map that was replaced, so it can be put back; it stays null when a
	 * test did not swap the map.
	 */
	private Map<String, String> release;

	@After
	public void restoreRelease() {
		// The saved map is restored only when this test replaced it.
		if (release != null)
			SetupApi.release = release;
	}

	private MainAct portal() {
		return (MainAct) startAs("dev-public");
	}

	/** Shows tab i of the channel pager and returns its view. */
	private static View tab(MainAct a, int i) {
		// Selecting the page and then idling lets the pager create and show that channel's
		// fragment.
		ViewPager pager = (ViewPager) a.findViewById(R.id.web_main_news);
		pager.setCurrentItem(i);
		idle();
		// This relies on the adapter returning the same fragment that the pager shows, so its view
		// is the one on screen.
		return ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Waits until the list holds rows past its header and footer, and returns its row count. */
	private static int rows(ListView list) {
		// Header and footer rows are subtracted, so a list showing only its header and a loading
		// footer does not count as loaded.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String row(ListView list, int position) {
		// The position is an adapter position that counts the header, so in a list with a header,
		// position 1 is the first news row.
		return texts(list.getAdapter().getView(position, null, list));
	}

	private Activity clickRow(Activity a, ListView list, int position) {
		// The item id comes from the adapter, the same way a real tap passes it.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		return next(a);
	}

	private static String url(Activity a, int id) {
		WebView w = (WebView) a.findViewById(id);
		// This waits until the WebView has been asked to load some URL.
		waitFor(() -> shadowOf(w).getLastLoadedUrl() != null);
		return shadowOf(w).getLastLoadedUrl();
	}

	private static String html(Activity a) {
		WebView w = (WebView) a.findViewById(R.id.web_news_webView);
		waitFor(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
		// Detail pages that build their HTML in code show it through loadDataWithBaseURL, and the
		// text of that last call is returned.
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.top_title)).getText().toString();
	}

	/** The alert (not a progress dialog) on screen, or null. */
	private static AlertDialog shown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so it is excluded here, as is any alert that has
		// already been dismissed.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
	}

	private static AlertDialog dialog() {
		waitFor(() -> shown() != null);
		return shown();
	}

	private static String message(AlertDialog d) {
		// The message is read from the platform's message view inside the alert.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void channelStripFollowsTapAndSwipe() {
		MainAct a = portal();
		LinearLayout strip = (LinearLayout) a.findViewById(R.id.web_main_menu_title);
		// The strip's labels are read in order, one per line, and there are nine channels.
		assertEquals("仪征要闻\n部门动态\n视频新闻\n公示公告\n政府文件\n人社人力\n12345热线\n概况\n论坛\n", texts(strip));
		ViewPager pager = (ViewPager) a.findViewById(R.id.web_main_news);
		NewsFragmentPagerAdapter tabs = (NewsFragmentPagerAdapter) pager.getAdapter();
		// The last four tabs are special fragments, not plain news lists.
		assertTrue(tabs.getItem(5) instanceof RsrmFragment && tabs.getItem(6) instanceof Main12345Fragment
				&& tabs.getItem(7) instanceof YzgkFragment && tabs.getItem(8) instanceof BBStestFragment);
		strip.getChildAt(5).performClick();
		idle();
		assertEquals(5, pager.getCurrentItem());
		// The selected channel's label turns to 0xFF33B5E5, and the others go back to black.
		assertEquals(0xFF33B5E5, menuTitle(strip, 5).getCurrentTextColor());
		// Paging the pager directly, as a swipe would, also moves the highlight, so the strip
		// follows the pager both ways.
		tab(a, 2);
		assertEquals(0xFF33B5E5, menuTitle(strip, 2).getCurrentTextColor());
		assertEquals(0xFF000000, menuTitle(strip, 5).getCurrentTextColor());
	}

	private static TextView menuTitle(LinearLayout strip, int i) {
		return (TextView) ((RelativeLayout) strip.getChildAt(i)).getChildAt(0);
	}

	@Test
	public void newsChannelPagesShowsFocusAndOpensDetail() {
		MainAct a = portal();
		View v = tab(a, 0);
		ListView list = (ListView) v.findViewById(R.id.lv_web_main_news);
		// The first page holds 20 news rows.
		assertEquals(20, rows(list));
		// Adapter position 0 is the header, so position 1 is the first news row.
		assertEquals("仪征要闻1\n发布时间：2024-05-23    点击量：11\n", row(list, 1));
		list.setSelection(list.getCount() - 1);
		// The list removes its footer when the last page has loaded, so 23 rows means a final page
		// of 3.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(23, rows(list));
		// the focus slideshow: two slides, the title follows the slide, a tap opens the slide's news
		ViewPager slides = (ViewPager) v.findViewById(R.id.image_slide_page);
		TextView slideTitle = (TextView) v.findViewById(R.id.tvSlideTitle);
		assertEquals("仪征要闻1", slideTitle.getText().toString());
		assertEquals(2, slides.getAdapter().getCount());
		slides.setCurrentItem(1);
		idle();
		// Moving to slide 1 changes the title shown under the slideshow.
		assertEquals("仪征要闻2", slideTitle.getText().toString());
		slides.getChildAt(slides.getChildCount() - 1).performClick();
		// The pager's last child is tapped, and it opens that slide's news page in a detail
		// screen.
		assertEquals("http://app.example:8013/yiapp/news/2.html", url(next(a), R.id.web_news_webView));
		// the header row is no news: a tap on it opens nothing
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		// Tapping the header starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Row 3 is the third news item, because the header sits at position 0, and it opens news
		// page 3.
		Activity detail = clickRow(a, list, 3);
		assertTrue(detail instanceof NewsDetailActivity);
		assertEquals("http://app.example:8013/yiapp/news/3.html", url(detail, R.id.web_news_webView));
	}

	@Test
	public void rsrmListOpensTheManuscript() {
		MainAct a = portal();
		ListView list = (ListView) tab(a, 5).findViewById(R.id.lv_web_main_news);
		// This channel's list has no header, so position 0 is its first row.
		assertEquals(3, rows(list));
		assertEquals("招聘公告\n发布时间：2024-03-01    点击量：3\n", row(list, 0));
		Activity info = clickRow(a, list, 1);
		assertTrue(info instanceof WebInfoAct);
		assertEquals("信息详情", title(info));
		// Row 1 opens its manuscript page under the GOV prefix.
		assertEquals(GOV + "manuscript/2.html", url(info, R.id.web_news_webView));
	}

	@Test
	public void yzgkPortalOpensDetailMayorInfoAndList() {
		MainAct a = portal();
		WebView page = (WebView) tab(a, 7).findViewById(R.id.webview);
		assertEquals(StaticParam.YZGK_MAIN_URL, shadowOf(page).getLastLoadedUrl());
		// The page calls into the app through the JavaScript object named "yzgk", so the test
		// calls it directly. The first argument picks which screen opens.
		YzgkFragment.JavaScriptinterface yzgk = (YzgkFragment.JavaScriptinterface) shadowOf(page).getJavascriptInterface("yzgk");

		yzgk.click("detail", "SJZC", "书记致辞", "");
		Activity sjzc = next(a);
		assertTrue(sjzc instanceof YzgkDetail);
		// The detail screen shows HTML built from the fetched text, not a loaded URL.
		assertTrue(html(sjzc).contains("欢迎关注仪征"));

		yzgk.click("szzc", "SZZC", "市长之窗", "");
		Activity mayor = next(a);
		assertEquals("市长之窗", title(mayor));
		// The mayor screen's sections load into its own WebView.
		assertTrue(html(open(mayor, R.id.ll_sz)).contains("市长致辞"));
		((GridView) mayor.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		assertTrue(html(next(mayor)).contains("副市长孙立"));

		// This kind of call loads the list URL passed in and opens its first item, here manuscript
		// 6.
		yzgk.click("info", "ZHSL", "综合实力", GOV + "manuscript_list.jsp?wname=zgyz&cname=zhsl");
		assertEquals(GOV + "manuscript/6.html", url(next(a), R.id.web_news_webView));

		yzgk.click("weblist", "YZYZ", "游在仪征", GOV + "manuscript_list.jsp?wname=zgyz&cname=yzyz");
		Activity list = next(a);
		assertTrue(list instanceof WebListAct);
		ListView lv = (ListView) list.findViewById(R.id.lv_web_main_12345);
		assertEquals(2, rows(lv));
		// The list opened from the last call has two rows, and row 1 opens manuscript 5.
		assertEquals(GOV + "manuscript/5.html", url(clickRow(list, lv, 1), R.id.web_news_webView));
	}

	@Test
	public void hotlinePortalShowsStatsCasesNewsRegistersAndQueries() {
		MainAct a = portal();
		View v = tab(a, 6);
		TextView first = (TextView) v.findViewById(R.id.cz), count = (TextView) v.findViewById(R.id.czn);
		// The statistics load in the background, and the wait holds until the first name appears
		// next to its count.
		waitFor(() -> first.getText().length() > 0);
		assertEquals("仪征12345 2", first.getText() + " " + count.getText());

		v.findViewById(R.id.web_12345_1).performClick();
		Activity cases = next(a);
		assertTrue(cases instanceof ZfrxListAct);
		ListView lv = (ListView) cases.findViewById(R.id.lv_web_main_12345);
		assertEquals(2, rows(lv));
		assertEquals("路灯不亮\n住建局  咨询  仪征12345  2024-05-02\n", row(lv, 0));
		Activity caseDetail = clickRow(cases, lv, 0);
		assertTrue(caseDetail instanceof ZfrxDetailAct);
		assertTrue(html(caseDetail).contains("已安排维修。"));

		v.findViewById(R.id.web_12345_4).performClick();
		Activity news = next(a);
		assertTrue(news instanceof ZfrxNewsAct);
		assertEquals("常见问题", title(news));
		lv = (ListView) news.findViewById(R.id.lv_web_main_12345);
		assertEquals(2, rows(lv));
		assertTrue(html(clickRow(news, lv, 1)).contains("常见问题2的正文。"));

		// registration: the required fields, then the query password
		v.findViewById(R.id.zxdj).performClick();
		Activity reg = next(a);
		((EditText) reg.findViewById(R.id.regname)).setText("刘一");
		((EditText) reg.findViewById(R.id.regtel)).setText("13912345678");
		((EditText) reg.findViewById(R.id.regcontent)).setText("小区门口积水。");
		// Name, phone and content are filled in, but the title is not, so submitting gives the
		// title prompt.
		click(reg, R.id.reg_submit);
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.regtitle)).setText("道路积水");
		click(reg, R.id.reg_submit);
		// A successful registration shows the query password in an alert.
		String done = message(dialog());
		assertTrue(done, done.matches("查询密码:\\d+,凭手机号和密码查询办理情况!"));
		// Removing every non-digit from the message leaves only the password, since that is the
		// only digit run in it.
		String pwd = done.replaceAll("\\D", "");

		String found = query(a, v, "13912345678", pwd);
		assertTrue(found, found.contains("道路积水") && found.contains("已登记，待受理"));
		// A wrong password brings up a failure alert instead of a page, and query returns null.
		query(a, v, "13912345678", "000");
		assertEquals("信息详情加载失败，请确保电话号码和密码正确！", message(dialog()));
	}

	/** 办件查询 with this phone and password: the page it shows, or null. */
	private String query(MainAct a, View v, String tel, String pwd) {
		// Clearing the recorded alerts first makes dialog() wait for this query's own input
		// dialog.
		ShadowAlertDialog.reset();
		v.findViewById(R.id.bjcx).performClick();
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.editTel)).setText(tel);
		((EditText) d.findViewById(R.id.editPwd)).setText(pwd);
		// Clearing them again before confirming means any alert found afterwards is a new failure
		// alert, not the input dialog.
		ShadowAlertDialog.reset();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity q = next(a);
		assertTrue(q instanceof OnLineQueryInfoActivity);
		WebView w = (WebView) q.findViewById(R.id.onlinequeryHtml);
		// The wait ends either when the page HTML loads or when an alert appears, whichever
		// happens first.
		waitFor(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null || shown() != null);
		return shadowOf(w).getLastLoadDataWithBaseURL() == null ? null : shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void updateCheckOffersOnlyANewerVersion() {
		// AsyncTask work runs inline, so the update check finishes during the start.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the check ends before the start returns
		portal();
		idle();
		// With the release map left as it is, the app's version counts as not newer, so no prompt
		// appears.
		assertNull(shown());

		release = SetupApi.release;
		// A copy is changed rather than the shared map, and the original is kept in release to be
		// restored later.
		SetupApi.release = new LinkedHashMap<String, String>(release);
		SetupApi.release.put("versionCode", "2");
		MainAct a = portal();
		AlertDialog d = dialog();
		assertEquals("发现软件已发布更新，build2，是否下载？", message(d));
		// Accepting the prompt opens the release's download URL with a VIEW intent.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(release.get("url"), download.getDataString());

		// the portal closed before the check ends: nothing shows on the closed screen
		PausedExecutorService checks = new PausedExecutorService();
		// This time the check is held back until runAll, so the screen can be finished before the
		// check returns.
		ShadowPausedAsyncTask.overrideExecutor(checks);
		ShadowAlertDialog.reset();
		portal().finish();
		checks.runAll();
		idle();
		// When the check ends after the screen closed, no alert is shown.
		assertNull(shown());
	}

	@Test
	public void settingsAndExitButtons() {
		MainAct a = portal();
		assertTrue(open(a, R.id.index_system_btn) instanceof SetupActivity);
		// The exit button asks for confirmation, and accepting it finishes the portal.
		click(a, R.id.index_exit_btn);
		AlertDialog d = dialog();
		assertEquals("确定要退出吗？", message(d));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}
}
