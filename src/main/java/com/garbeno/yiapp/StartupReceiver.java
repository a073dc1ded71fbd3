/*
 * Starts BackgroundService when the device finishes booting, but only if the autorun setting is
 * on.
 */
package com.garbeno.yiapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garbeno.yiapp.common.StaticParam;

public class StartupReceiver extends BroadcastReceiver {
	
	static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("StartupReceiver", "intent=" + intent);
		// Preferences are loaded first so that SETUP_AUTORUN reflects the saved setting.
		StaticParam.InitialPrefs(context);
		
		if (intent.getAction().equals(BOOT_COMPLETED)) {
			if(StaticParam.SETUP_AUTORUN) {
				Log.d("StartupReceiver", "StaticParam.SETUP_AUTORUN="+StaticParam.SETUP_AUTORUN);
				Intent mIntent = new Intent(context, BackgroundService.class);
				context.startService(mIntent);// 启动服务
			}
		}
	}
}
