/*
 * Holds a title and the list of TwoBean children under it, both fixed at construction. The list
 * itself is shared by reference.
 */
package com.garbeno.yiapp.notice.person.bean;

import java.util.List;

/**
 * 人员选择左侧一级节点：部门及其下的科室
 */
public class OneBean {
	private List<TwoBean> children;
	private String title;

	public OneBean(List<TwoBean> children, String title) {
		this.children = children;
		this.title = title;
	}

	public List<TwoBean> getChildren() {
		return children;
	}

	public String getTitle() {
		return title;
	}
}
