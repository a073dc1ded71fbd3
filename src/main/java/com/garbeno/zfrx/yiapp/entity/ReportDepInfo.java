/*
 * Holds one row of the per-unit work statistics: an item label with department-reply, overdue,
 * assigned and completed counts and a satisfaction value. All values are plain Strings, stored and
 * returned as given, and any field not set stays null.
 */
package com.garbeno.zfrx.yiapp.entity;

/**
 * 单位办事统计表
 * @ClassName ReportDepInfo
 */
public class ReportDepInfo {
	/**
	 * The field names item, deptanswercout, donecout and statified match ReportBaseInfo, but the
	 * two classes share no type.
	 */
	private String item;//项目
	private String deptanswercout;//部门回复件数
	private String overduecout;//超期件数
	private String jiaobancount;//交办件数
	private String donecout;//完成件数
	private String statified;//满意度
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getDeptanswercout() {
		return deptanswercout;
	}
	public void setDeptanswercout(String deptanswercout) {
		this.deptanswercout = deptanswercout;
	}
	public String getOverduecout() {
		return overduecout;
	}
	public void setOverduecout(String overduecout) {
		this.overduecout = overduecout;
	}
	public String getJiaobancount() {
		return jiaobancount;
	}
	public void setJiaobancount(String jiaobancount) {
		this.jiaobancount = jiaobancount;
	}
	public String getDonecout() {
		return donecout;
	}
	public void setDonecout(String donecout) {
		this.donecout = donecout;
	}
	public String getStatified() {
		return statified;
	}
	public void setStatified(String statified) {
		this.statified = statified;
	}
	
	

}
