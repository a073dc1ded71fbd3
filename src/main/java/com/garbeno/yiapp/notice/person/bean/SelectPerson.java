/*
 * Holds an id and a name, both set in the constructor. There are no setters, so neither can
 * change.
 */
package com.garbeno.yiapp.notice.person.bean;

/**
 * 已选中的人员
 */
public class SelectPerson {
	private String id;
	private String name;

	public SelectPerson(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
