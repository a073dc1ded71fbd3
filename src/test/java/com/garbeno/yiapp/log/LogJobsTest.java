package com.garbeno.yiapp.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import android.app.Activity;
import android.widget.TabHost;

import com.garbeno.yiapp.AppTestBase;
import com.garbeno.yiapp.R;

@Config(shadows = { LogJobsTest.RealTabHost.class, LogJobsTest.RealTabSpec.class })
public class LogJobsTest extends AppTestBase {
	/** The platform's own TabHost, which starts a tab's activity through the LocalActivityManager. */
	@Implements(TabHost.class)
	public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void explore() {
		Activity home = startAs("dev-staff2");
		Activity logs = open(home, R.id.ll_1);
		assertEquals(HomeActivity.class, logs.getClass());
		waitFor(() -> screen(logs).contains("月"));
		System.out.println("SCREEN " + screen(logs));
		TabHost th = (TabHost) logs.findViewById(android.R.id.tabhost);
		System.out.println("TAB " + th.getCurrentTabTag() + " view=" + th.getCurrentView());
	}
}
