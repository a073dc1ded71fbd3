/*
 * Returns the device's ANDROID_ID from the system secure settings, used in place of hardware
 * identifiers.
 */
package com.garbeno.yiapp.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识：新系统不再提供 IMEI/IMSI，用 ANDROID_ID 代替
 */
public class DeviceIdUtil {
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
