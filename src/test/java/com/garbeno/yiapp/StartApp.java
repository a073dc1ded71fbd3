package com.garbeno.yiapp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * The app's start (not a test of the suite): starts the stand-in server, launches StartupActivity as the device
 * -Ddevice=... (default dev-staff), lets the start flow run and prints the screen it reaches.
 * mvn -q test -Dtest=StartApp -Ddevice=dev-member
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws InterruptedException {
		Activity a = launch(System.getProperty("device", "dev-staff"));
		try {
			while (!HOMES.contains(a.getClass()))
				a = next(a);
		} catch (AssertionError stopped) {
			// the start stayed on this screen, e.g. with an error dialog
		}
		for (int i = 0; i < 40; i++) { // let the home load its lists
			idle();
			Thread.sleep(50);
		}
		System.out.println("== " + a.getClass().getName());
		System.out.print(screen(a));
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			System.out.print("== dialog\n" + texts(d.getWindow().getDecorView()));
	}
}
