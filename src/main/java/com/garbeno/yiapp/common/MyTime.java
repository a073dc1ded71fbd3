/*
 * Formats the current moment, or a given year, month and day, with SimpleDateFormat in the default
 * time zone, building a new formatter on every call. The int getters parse the formatted field, so
 * "03" becomes 3 and months run from 1 to 12.
 */
package com.garbeno.yiapp.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

// 取时间
public class MyTime {
	
/**
 * 取当前时间，格式如下：yyyy-MM-dd HH:mm:ss
 * @return String 时间
 */
  public static String getTime() {
    Date date = new Date();
    SimpleDateFormat formatter;
    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    return formatter.format(date);
  }
  /**
   * 取当前时间，格式如下：yyyy-MM-dd HH:mm
   * @return String 时间
   */
  public static String getTimeNoS() {
    Date date = new Date();
    SimpleDateFormat formatter;
    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    return formatter.format(date);
  }
  public static int getCurrentYear() {
	    Date date = new Date();
	    SimpleDateFormat formatter;
	    formatter = new SimpleDateFormat("yyyy");
	    return Integer.parseInt(formatter.format(date));
	  }
	  public static int getCurrentMonth() {
	    Date date = new Date();
	    SimpleDateFormat formatter;
	    formatter = new SimpleDateFormat("MM");
	    
	    return Integer.parseInt(formatter.format(date));
	  }
	  public static int getCurrentDay() {
	    
	    Date date = new Date();
	    SimpleDateFormat formatter;
	    formatter = new SimpleDateFormat("dd");
	    return Integer.parseInt(formatter.format(date));
	  }
	  /**
	   * GregorianCalendar months are zero-based, so 0 is January and passing the 1-based value
	   * from getCurrentMonth gives the following month; the calendar is lenient, so an
	   * out-of-range day or month rolls into the next month or year.
	   */
	  public static String getDate(int year, int month, int day){
		  
		  GregorianCalendar gc=new GregorianCalendar(year, month, day); 
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		  return formatter.format(gc.getTime());
		  
	  }
	  public static String getCurrentDate() {
		    Date date = new Date();
		    SimpleDateFormat formatter;
		    formatter = new SimpleDateFormat("yyyy-MM-dd");

		    return formatter.format(date);
		  }
}
