/*
 * Drives the start flow from launch to a home screen and checks which activity each device name
 * reaches, that a repeated start with nothing changed makes no sync call, and which message the
 * error dialog shows for each sync reply. The tests share Org's static sync counter and fault
 * reply, so healServer clears the fault after each test and one test's broken reply cannot reach
 * the next.
 */
package com.garbeno.yiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.garbeno.yiapp.member.MemberMainActivity;
import com.garbeno.yiapp.web.MainAct;

import standin.Org;

/** The start's three routes and its error dialogs. */
public class StartTest extends AppTestBase {
	@After
	public void healServer() {
		Org.syncFault = null;
	}

	@Test
	public void staffDeviceSyncsAndReachesTheStaffHome() {
		Activity home = startAs("dev-staff");
		assertEquals(InternalMainActivity.class, home.getClass());
		assertTrue(screen(home), screen(home).contains("张三"));
		assertEquals(MainAct.class, open(home, R.id.ll_6).getClass());
		// a second start with unchanged sync versions skips both syncs and lands on the same home
		int syncs = Org.syncs;
		Activity again = startAs("dev-staff");
		assertEquals(InternalMainActivity.class, again.getClass());
		assertTrue(screen(again).contains("张三"));
		// The counter is compared before and after: an unchanged Org.syncs shows the second start
		// made no sync call.
		assertEquals(syncs, Org.syncs);
		click(again, R.id.image_exit);
		// The exit button asks first; its positive button must finish both homes, the first one as
		// well as the second.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(again.isFinishing() && home.isFinishing());
	}

	@Test
	public void memberDeviceReachesTheMemberHome() {
		Activity home = startAs("dev-member");
		assertEquals(MemberActivity.class, home.getClass());
		assertTrue(screen(home), ((TextView) home.findViewById(R.id.tv_name)).getText().toString().contains("陈会员"));
		assertEquals(MainAct.class, open(home, R.id.ll_1).getClass());
		assertEquals(MemberMainActivity.class, open(home, R.id.ll_2).getClass());
	}

	@Test
	public void anyOtherDeviceReachesThePublicPortal() {
		assertEquals(MainAct.class, startAs("dev-unknown").getClass());
	}

	@Test
	public void syncFailuresShowTheirDialog() {
		assertEquals("请检查网络连接，数据同步失败。", errorOf(""));
		assertEquals("系统限定为 SD 卡方式认证， SD卡认证失败，请与管理员联系。", errorOf("-18"));
		assertEquals("数据解析、插入失败!", errorOf("<synDataObj><isGW>x</isGW></synDataObj>"));
		// a failed sync records no version: the next start syncs again
		Org.syncFault = null;
		int syncs = Org.syncs;
		assertEquals(InternalMainActivity.class, startAs("dev-staff").getClass());
		// Both syncs run again after the failed ones, so the counter rises by two.
		assertEquals(syncs + 2, Org.syncs);
	}

	private String errorOf(String reply) {
		Org.syncFault = reply;
		launch("dev-staff");
		// The dialog may appear only after the start's work settles, so the test polls for it
		// instead of reading it right after launch.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		assertNotNull(message);
		// Dropping this dialog keeps the next errorOf call from reading a stale one.
		ShadowAlertDialog.reset();
		return message;
	}
}
