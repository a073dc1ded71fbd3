/*
 * Plain holder for one daily log entry, with every field kept as a string. It holds the time
 * added, the morning, afternoon and combined content, an entry ID, a display name, and outside and
 * holiday flags.
 */
package com.garbeno.yiapp.log.entity;

/**
 * 个人日志（按月列表的一条日报）
 */
public class LogPersonalDao {
	private String add_time;
	private String am_content;
	private String pm_content;
	private String content;
	private String dailyid;
	private String display_name;
	/**
	 * These flags are strings rather than booleans, so readers must compare them against the exact
	 * text that was stored.
	 */
	private String is_outside;
	private String is_holiday;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setAm_content(String am_content) {
		this.am_content = am_content;
	}

	public String getPm_content() {
		return pm_content;
	}

	public void setPm_content(String pm_content) {
		this.pm_content = pm_content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDailyid() {
		return dailyid;
	}

	public void setDailyid(String dailyid) {
		this.dailyid = dailyid;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getIs_outside() {
		return is_outside;
	}

	public void setIs_outside(String is_outside) {
		this.is_outside = is_outside;
	}

	public String getIs_holiday() {
		return is_holiday;
	}

	public void setIs_holiday(String is_holiday) {
		this.is_holiday = is_holiday;
	}
}
