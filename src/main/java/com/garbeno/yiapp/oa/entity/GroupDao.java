/*
 * Plain holder for a group's ID, name and order, all kept as strings. If the order is compared as
 * text, "10" sorts before "9".
 */
package com.garbeno.yiapp.oa.entity;

/**
 * 组（部门分组）
 */
public class GroupDao {
	private String groupID;
	private String groupName;
	private String groupOrder;

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupOrder() {
		return groupOrder;
	}

	public void setGroupOrder(String groupOrder) {
		this.groupOrder = groupOrder;
	}
}
