package com.garbeno.yiapp.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;

/** The leave jobs (issue 6), each as a user of the role that has it, from the staff home. */
public class LeaveJobsTest extends AppTestBase {
	/** The leave tab (tab 3 of the log home) of this device's user. */
	private Activity leaveTab(String device) {
		Activity home = open(startAs(device), R.id.ll_1);
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
		idle();
		return home;
	}

	@Test
	public void explore() {
		Activity home = leaveTab("dev-staff");
		System.out.println("SCREEN\n" + screen(home));
		View fv = null;
		fv = ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
		android.widget.TabHost th = (android.widget.TabHost) fv.findViewById(android.R.id.tabhost);
		System.out.println("TH tab " + th.getCurrentTab() + " widget " + th.getTabWidget().getChildCount() + " " + th + " cur " + th.getCurrentView() + " content " + th.getTabContentView().getChildCount());
		ListView list = (ListView) fv.findViewById(R.id.content_view);
		waitFor(() -> list.getAdapter().getCount() > 0);
		System.out.println("SCREEN\n" + screen(home));
	}
}
