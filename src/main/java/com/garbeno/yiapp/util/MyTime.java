/*
 * Formats the current time, or a given year/month/day, as text with SimpleDateFormat in the
 * default locale and time zone. The year, month and day getters parse the formatted digits back
 * into ints.
 */
package com.garbeno.yiapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyTime {
	public static String getTime() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	public static String getTimeNoS() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	public static int getCurrentYear() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		return Integer.parseInt(format.format(date));
	}

	public static int getCurrentMonth() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MM");
		// Returns 1 to 12, which is one higher than the zero-based month that getDate expects.
		return Integer.parseInt(format.format(date));
	}

	public static int getCurrentDay() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("dd");
		return Integer.parseInt(format.format(date));
	}

	public static String getDate(int y, int m, int d) {
		// GregorianCalendar takes a zero-based, lenient month, so m = 0 is January and m = 12
		// rolls into January of year y + 1.
		GregorianCalendar gc = new GregorianCalendar(y, m, d);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(gc.getTime());
	}

	public static String getCurrentDate() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

}
