/*
 * One selectable entry. Its title, position and id are fixed at construction, and only checked can
 * change afterwards, when ThreeAdapter toggles it.
 */
package com.garbeno.yiapp.notice.person.bean;

/**
 * 人员选择右侧列表的一个人员，id为人员pID
 */
public class ThreeBean {
	private boolean checked;
	private String title;
	private int position;
	private String id;

	public ThreeBean(boolean checked, String title, int position, String id) {
		this.checked = checked;
		this.title = title;
		this.position = position;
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
