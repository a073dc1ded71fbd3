package com.garbeno.yiapp.gusture.util;

public class StringUtil {
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
