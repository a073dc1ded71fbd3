/*
 * Holds one row of the summary statistics report: an item label plus its reported, assigned,
 * unfinished, finished, directly finished, completed, department-reply and satisfaction figures.
 * Every value is kept as a String exactly as set, with no parsing or validation, so callers
 * convert counts or percentages themselves.
 */
package com.garbeno.zfrx.yiapp.entity;

/**
 * 统计报表基本信息
 * @ClassName ReportBaseInfo
 */
public class ReportBaseInfo {
	private String item;//项目
	private String recordednumber;//上报数量
	private String jiaobannumber;//交办数量
	private String undonenumber;//未办结数量
	private String donenumber;//办结数量
	private String zhijiedonenumber;//直接办结数量
	private String donecout;//完成件数
	private String statified;//满意度
	private String deptanswercout;//部门回复件数
	/**
	 * Each getter returns its field unchanged, so a field whose setter was never called comes back
	 * as null.
	 */
	public String getItem() {
		return item;
	}
	public String getDeptanswercout() {
		return deptanswercout;
	}
	public void setDeptanswercout(String deptanswercout) {
		this.deptanswercout = deptanswercout;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getRecordednumber() {
		return recordednumber;
	}
	public void setRecordednumber(String recordednumber) {
		this.recordednumber = recordednumber;
	}
	public String getJiaobannumber() {
		return jiaobannumber;
	}
	public void setJiaobannumber(String jiaobannumber) {
		this.jiaobannumber = jiaobannumber;
	}
	public String getUndonenumber() {
		return undonenumber;
	}
	public void setUndonenumber(String undonenumber) {
		this.undonenumber = undonenumber;
	}
	public String getDonenumber() {
		return donenumber;
	}
	public void setDonenumber(String donenumber) {
		this.donenumber = donenumber;
	}
	public String getZhijiedonenumber() {
		return zhijiedonenumber;
	}
	public void setZhijiedonenumber(String zhijiedonenumber) {
		this.zhijiedonenumber = zhijiedonenumber;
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
