package com.garbeno.yiapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.web.MainAct;

import standin.StandInServer;

/**
 * Base of the tests: the stand-in server (started once per run), the app's start as a chosen device, and waiting
 * for the background work of the app (threads and AsyncTasks that report to the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** Where each start route ends. */
	static final List<Class<?>> HOMES = Arrays.<Class<?>> asList(InternalMainActivity.class, MemberActivity.class, MainAct.class);

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		StaticParam.BBS_URL = System.getProperty("yiapp.bbs.url");
		// a new process: each test starts with empty databases and preferences
		StaticParam.LogNeedUpdate = true;
	}

	/** Runs the start flow with this device id and returns the home it reaches. */
	protected Activity startAs(String device) {
		Activity a = launch(device);
		while (!HOMES.contains(a.getClass()))
			a = next(a);
		return a;
	}

	/** Sets the device id and launches StartupActivity, as the launcher does. */
	protected Activity launch(String device) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		return Robolectric.buildActivity(StartupActivity.class).setup().get();
	}

	/** Waits for the activity that a started, and creates it from its intent as the system would. */
	protected Activity next(Activity a) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Creates and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T t = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return t;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the view with this id in a, and returns the activity the click starts. */
	protected Activity open(Activity a, int id) {
		click(a, id);
		return next(a);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id) + " in " + a.getClass().getSimpleName(), v);
		v.performClick();
		idle();
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until cond holds, for 20 seconds at most. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The visible texts of a view tree, one a line. */
	protected static String texts(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The texts an activity shows. */
	protected static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
