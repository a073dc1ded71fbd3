/*
 * Reads and writes int values in the app's default shared preferences; putInt commits
 * synchronously, so a following getInt sees the new value.
 */
package com.garbeno.yiapp.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {
	public static int getInt(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
