/*
 * Drives the app end to end under Robolectric for the settings screen and the features reached
 * from it. Each test starts as a device id through startAs, clicks through screens, and checks the
 * activities, dialogs, web views, notifications and server-side records that result. Test data
 * lives in static maps on Org and SetupApi that the tests change directly, so reset restores the
 * gesture and version values and destroys any service a test started. The helpers at the end
 * imitate user actions: picking a settings row, drawing a gesture, confirming a dialog, and
 * sending activities to the background and back.
 */
package com.garbeno.yiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.gusture.LocusPassWordView;
import com.garbeno.yiapp.gusture.SetPasswordActivity;
import com.garbeno.yiapp.member.MemberApplyActivity;
import com.garbeno.yiapp.member.MemberMainActivity;
import com.garbeno.yiapp.setup.AboutActivity;
import com.garbeno.yiapp.setup.SetupActivity;

import standin.Org;
import standin.SetupApi;

/** Settings, about and update, member pages, gesture password, background notifications, data update. */
public class SetupJobsTest extends AppTestBase {
	/**
	 * Kept in a field so reset can destroy a service left running by a failed test.
	 */
	private ServiceController<BackgroundService> service;

	@After
	public void reset() {
		// Static data outlives a test, so the gesture and release version that some tests change
		// are put back here.
		Org.person("1001").put("gusture", "");
		SetupApi.release.put("versionCode", "1");
		if (service != null)
			service.destroy();
	}

	@Test
	public void settingsOpenTheirPagesAndCopyTheDeviceCodes() throws Exception {
		// R.id.ll_7 on the staff home opens SetupActivity.
		SetupActivity setup = (SetupActivity) open(startAs("dev-staff"), R.id.ll_7);
		// pick returns the intent the row started; the WPS row opens a download URL under
		// WEB_URL_HOST.
		assertEquals(StaticParam.WEB_URL_HOST + "soft/wps.apk", pick(setup, "soft_wps").getDataString());
		assertEquals(AboutActivity.class.getName(), pick(setup, "other_about").getComponent().getClassName());
		MemberApplyActivity apply = start(pick(setup, "member_apply"));
		assertEquals(StaticParam.MEMBER_APPLY_URL, webOf(apply).getLastLoadedUrl());
		// Calling getCode through the page bridge makes the app evaluate setCodes; the first two
		// arguments are both the device id set by launch, and the third is the person id.
		bridge(apply);
		assertEquals("javascript:setCodes('dev-staff','dev-staff','1001')", webOf(apply).getLastEvaluatedJavascript());
		// the form's file field opens the image chooser and gets the picked file back
		Uri[][] picked = new Uri[1][];
		// onShowFileChooser must return true to claim the request; the lambda records the URIs
		// handed back.
		assertTrue(webOf(apply).getWebChromeClient().onShowFileChooser(null, uris -> picked[0] = uris, null));
		Intent chooser = shadowOf(apply).getNextStartedActivityForResult().intent;
		// Answering the chooser request should deliver the picked content URI to the callback.
		shadowOf(apply).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		assertEquals("content://media/1", picked[0][0].toString());
		// This row opens a dialog; confirming it copies both device codes to the clipboard.
		pick(setup, "tel_about");
		confirm();
		ClipboardManager cm = (ClipboardManager) setup.getSystemService(Context.CLIPBOARD_SERVICE);
		// Both serial lines equal the device id.
		assertEquals("手机序列号:dev-staff\nSIM卡序列号:dev-staff", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aboutChecksForUpdatesAndExits() {
		Activity home = startAs("dev-staff");
		Activity about = start(pick((SetupActivity) open(home, R.id.ll_7), "other_about"));
		assertTrue(screen(about).contains("build1"));
		// checkUpdate returns the message of the first dialog that is not a progress dialog; with
		// versionCode 1 it reports no update.
		assertEquals("您所使用的已是最新版本。", checkUpdate(about));
		// Raising the server's versionCode to 2 makes an update available, and confirming opens
		// the release url.
		SetupApi.release.put("versionCode", "2");
		assertEquals("发现软件已发布更新，build2，是否下载？", checkUpdate(about));
		confirm();
		assertEquals(SetupApi.release.get("url"), shadowOf(about).getNextStartedActivity().getDataString());
		Map<String, String> release = SetupApi.release;
		SetupApi.release = null; // the update service does not answer
		// The finally puts the release back even if the assertion fails, since later tests read
		// it.
		try {
			assertEquals("数据加载失败，请确保网络、服务正常！", checkUpdate(about));
		} finally {
			SetupApi.release = release;
		}
		// Exiting from the about screen finishes both it and the home beneath it.
		click(about, R.id.about_exit);
		confirm();
		assertTrue(about.isFinishing() && home.isFinishing());
	}

	@Test
	public void memberAreaOpensTheMemberSiteWithTheBridge() throws Exception {
		// On the member device's home, R.id.ll_2 leads to MemberMainActivity.
		Activity area = open(startAs("dev-member"), R.id.ll_2);
		assertEquals(MemberMainActivity.class, area.getClass());
		assertEquals(StaticParam.MEMBER_URL, webOf(area).getLastLoadedUrl());
		bridge(area);
		// Only the prefix is checked, because this test does not fix the member's id in the third
		// argument.
		assertTrue(webOf(area).getLastEvaluatedJavascript().startsWith("javascript:setCodes('dev-member','dev-member','"));
	}

	@Test
	public void gesturePasswordIsSetThenChangedAndSavedOnTheServer() {
		SetupActivity setup = (SetupActivity) open(startAs("dev-staff"), R.id.ll_7);
		SetPasswordActivity set = start(pick(setup, "set_gusture"));
		// Setting a pattern takes a drawing, Save, then the same drawing again to confirm.
		draw(set, 0, 1, 2);
		click(set, R.id.tvSave);
		draw(set, 0, 1, 2);
		draw(set, 0, 1, 5); // the second drawing differs: refused
		// After a mismatched confirmation, Save stays disabled until a matching drawing.
		assertFalse(set.findViewById(R.id.tvSave).isEnabled());
		draw(set, 0, 1, 2);
		click(set, R.id.tvSave);
		assertTrue(set.isFinishing());
		// The pattern reaches the server in the background, stored as comma-joined node numbers,
		// so the test waits for it.
		waitFor(() -> "0,1,2".equals(Org.person("1001").get("gusture")));
		// change it: the old one first, then the new one twice
		SetPasswordActivity change = start(pick(setup, "set_gusture"));
		draw(change, 2, 4, 6);
		// A wrong old pattern is rejected with this tips text, and the screen stays open for
		// another try.
		assertEquals("错误的手势密码图案,请重新绘制", tips(change));
		draw(change, 0, 1, 2);
		draw(change, 2, 4, 6);
		click(change, R.id.tvSave);
		draw(change, 2, 4, 6);
		click(change, R.id.tvSave);
		waitFor(() -> "2,4,6".equals(Org.person("1001").get("gusture")));
	}

	@Test
	public void gestureLockAsksForTheSyncedPatternWhenTheAppReturnsToTheFront() {
		// Giving person 1001 a pattern on the server makes the start flow sync it and lock the
		// app.
		Org.person("1001").put("gusture", "0,4,8");
		Activity home = startAs("dev-staff");
		SetPasswordActivity lock = (SetPasswordActivity) next(home);
		// The lock's back button is hidden so the lock cannot be dismissed without the pattern.
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.back_btn).getVisibility());
		draw(lock, 0, 1, 2);
		assertEquals("错误的手势密码图案,请重新绘制", tips(lock));
		assertFalse(lock.isFinishing());
		draw(lock, 0, 4, 8);
		assertTrue(lock.isFinishing());
		// Stopping both activities imitates the app leaving the front; nothing is started at that
		// point.
		toBackground(lock, home);
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		// Bringing home back to the front must open the lock again.
		toFront(home);
		assertEquals(SetPasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// switched off in the settings, it asks no more
		SetupActivity setup = (SetupActivity) open(home, R.id.ll_7);
		pick(setup, "screen_preference_gusture");
		toBackground(setup, home);
		toFront(home);
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void backgroundServiceStartsAfterTheStaffStartAndNotifiesAHeldMessageOnce() {
		// A message is queued for person 1001 before start, so the service's first poll finds it.
		SetupApi.push("1001", "会议通知", "明天九点开会", "李四");
		startAs("dev-staff");
		// Robolectric records the service intent without running it, so the test builds the
		// service from that intent itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The service fetches in the background, so the test waits for the notification.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The title carries the sender and the text carries the message title.
		assertEquals("李四", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("会议通知", n.extras.getString(Notification.EXTRA_TEXT));
		// a restarted service numbers on: the first message stays, and none takes the OA download's id 1
		service.destroy();
		SetupApi.push("1001", "会议改期", "改到十点", "李四");
		service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void bootStartsTheServiceAndTheTipsSettingSilencesIt() {
		SetupActivity setup = (SetupActivity) open(startAs("dev-staff"), R.id.ll_7);
		// The tips setting opens a list dialog whose item 0 is the silent choice, which sets
		// SETUP_TIPSTYPE to 0.
		pick(setup, "setup_tipsType");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // 不提示
		idle();
		setup.finish();
		assertEquals(0, StaticParam.SETUP_TIPSTYPE);
		// Calling the receiver directly with the boot action imitates a reboot.
		new StartupReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Other services may also be queued; the loop keeps the last one started.
		while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null)
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
		SetupApi.push("1001", "会议通知", "明天九点开会", "李四");
		// A marker value, so a change shows that the service has polled even though it posts
		// nothing.
		StaticParam.UNREAD = "99,99";
		service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
		waitFor(() -> !StaticParam.UNREAD.equals("99,99"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// With tips off, the poll completes and posts no notification.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void dataUpdateResyncsAndReturnsToTheStaffHome() {
		Activity home = startAs("dev-staff");
		// image_update opens UpdateActivity, which resyncs and then starts the staff home again.
		Activity update = open(home, R.id.image_update);
		assertEquals(UpdateActivity.class, update.getClass());
		Activity again = next(update);
		assertEquals(InternalMainActivity.class, again.getClass());
		// The resynced home shows the person loaded from the server.
		assertTrue(screen(again).contains("张三"));
		// an account the server has no data for: the connection failure
		StaticParam.PORT_ID = "9999@@" + StaticParam.PORT_ID;
		Activity failing = open(again, R.id.image_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The failure shows a timeout dialog; confirming it finishes the update screen.
		assertEquals("连接超时，请检查网络是否通畅", message(ShadowAlertDialog.getLatestAlertDialog()));
		confirm();
		assertTrue(failing.isFinishing());
	}

	// helpers

	/** Clicks a row of the settings and returns the activity it starts. */
	private static Intent pick(SetupActivity setup, String key) {
		// Clicks the row whose adapter item is the preference with this key; a missing key clicks
		// nothing.
		ListView list = setup.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == setup.findPreference(key))
				list.performItemClick(null, i, 0);
		idle();
		// Returns the next queued started intent, so a row that starts nothing gives null unless
		// an earlier start is still queued.
		return shadowOf(setup).getNextStartedActivity();
	}

	private static ShadowWebView webOf(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView));
	}

	/** The page calls android.getCode(). */
	private static void bridge(Activity a) throws Exception {
		// Reads the object registered under the name android and calls getCode by reflection, as
		// page script would; setAccessible allows the call even if the object's class is not
		// public.
		Object js = webOf(a).getJavascriptInterface("android");
		Method m = js.getClass().getMethod("getCode");
		m.setAccessible(true);
		m.invoke(js);
		idle();
	}

	private static String checkUpdate(Activity about) {
		// Clearing earlier dialogs lets the wait below see only the one this click raises.
		ShadowAlertDialog.reset();
		about.findViewById(R.id.about_update).performClick();
		// The progress dialog shown during the check is skipped, so the wait ends at the result
		// dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return message(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void confirm() {
		// Presses the positive button of the most recent dialog, then runs what it posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void toBackground(Activity... all) {
		for (Activity a : all)
			ShadowInstrumentation.getInstrumentation().callActivityOnStop(a);
	}

	private static void toFront(Activity a) {
		// Restart then start, in the order Android uses when a stopped activity returns.
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnStart(a);
		idle();
	}

	private static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	private static String tips(Activity a) {
		return ((TextView) a.findViewById(R.id.tips)).getText().toString();
	}

	/** Draws a pattern through these nodes (0-8, row by row) on the gesture pad. */
	private static void draw(Activity a, int... nodes) {
		LocusPassWordView v = (LocusPassWordView) a.findViewById(R.id.mLocusPassWordView);
		// The pad is treated as a square 3x3 grid with cell size c, centred in the view; for a
		// 300x400 view c is 100, and node 4 lands at (150, 200).
		float c = Math.min(v.getWidth(), v.getHeight()) / 3f;
		float x = 0, y = 0;
		for (int i = 0; i < nodes.length; i++) {
			x = (v.getWidth() - 3 * c) / 2 + (nodes[i] % 3 + 0.5f) * c;
			y = (v.getHeight() - 3 * c) / 2 + (nodes[i] / 3 + 0.5f) * c;
			// The first node sends ACTION_DOWN and the rest ACTION_MOVE; the ACTION_UP at the last
			// point ends the drawing.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
}
