/*
 * One selectable entry. checked is its only mutable field, and OneTwoAdapter clears and sets it so
 * a tap leaves only the tapped bean checked.
 */
package com.garbeno.yiapp.notice.person.bean;

/**
 * 人员选择左侧二级节点：科室（无科室时为部门本身），id为科室编码或部门编号
 */
public class TwoBean {
	private boolean checked;
	private String title;
	private String id;

	public TwoBean(boolean checked, String title, String id) {
		this.checked = checked;
		this.title = title;
		this.id = id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}
}
