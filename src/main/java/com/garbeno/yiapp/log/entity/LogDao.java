/*
 * Holds seventeen string values, one getter and one setter each, with no constructor besides the
 * default, so every field starts null. Setters only assign: nothing parses, checks or keeps
 * related fields consistent. The time and day values, for example, are plain strings, and add_time
 * is never cross-checked against add_day, add_weeks or add_year. Numeric-looking values such as px
 * and is_outside are text too, so callers must parse them before doing arithmetic or sorting.
 */
package com.garbeno.yiapp.log.entity;

public class LogDao {

	private String dailyid;
	private String user_portid;
	private String display_name;
	/**
	 * Kept as raw strings; comparing them orders by text, not by time, unless every value has the
	 * same fixed-width format.
	 */
	private String update_time;
	private String depid;
	private String noteid;
	private String pic;
	private String add_time;
	/**
	 * Set apart from add_time; changing one setter leaves the others unchanged.
	 */
	private String add_day;
	private String add_weeks;
	private String add_year;
	/**
	 * The two halves are stored separately, and either may be null on its own.
	 */
	private String amContent;
	private String pmContent;
	private String px;
	private String dep_groupID;
	private String week_day;
	/**
	 * A string, not a boolean, so a test must compare text, and null is possible.
	 */
	private String is_outside;
	

	public String getIs_outside() {
		return is_outside;
	}

	public void setIs_outside(String is_outside) {
		this.is_outside = is_outside;
	}

	public String getWeek_day() {
		return week_day;
	}

	public void setWeek_day(String week_day) {
		this.week_day = week_day;
	}

	public String getAdd_year() {
		return add_year;
	}

	public void setAdd_year(String add_year) {
		this.add_year = add_year;
	}

	public String getAdd_weeks() {
		return add_weeks;
	}

	public void setAdd_weeks(String add_weeks) {
		this.add_weeks = add_weeks;
	}

	public String getDep_groupID() {
		return dep_groupID;
	}

	public void setDep_groupID(String dep_groupID) {
		this.dep_groupID = dep_groupID;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getPmContent() {
		return pmContent;
	}

	public void setPmContent(String pmContent) {
		this.pmContent = pmContent;
	}

	public String getAmContent() {
		return amContent;
	}

	public void setAmContent(String amContent) {
		this.amContent = amContent;
	}

	public String getPx() {
		return px;
	}

	public void setPx(String px) {
		this.px = px;
	}

	public String getAdd_day() {
		return add_day;
	}

	public void setAdd_day(String add_day) {
		this.add_day = add_day;
	}

	public String getDailyid() {
		return dailyid;
	}

	public void setDailyid(String dailyid) {
		this.dailyid = dailyid;
	}

	public String getUser_portid() {
		return user_portid;
	}

	public void setUser_portid(String user_portid) {
		this.user_portid = user_portid;
	}

	public String getDepid() {
		return depid;
	}

	public void setDepid(String depid) {
		this.depid = depid;
	}

	public String getNoteid() {
		return noteid;
	}

	public void setNoteid(String noteid) {
		this.noteid = noteid;
	}

	

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

}
