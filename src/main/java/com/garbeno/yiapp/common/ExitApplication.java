package com.garbeno.yiapp.common;

import java.util.LinkedHashSet;
import java.util.Set;

import android.app.Activity;

/**
 * 记录打开的界面，退出时全部关闭
 */
public class ExitApplication {
	private static ExitApplication instance;
	private final Set<Activity> activities = new LinkedHashSet<Activity>();

	public static synchronized ExitApplication getInstance() {
		if (instance == null)
			instance = new ExitApplication();
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities)
			activity.finish();
		activities.clear();
	}
}
