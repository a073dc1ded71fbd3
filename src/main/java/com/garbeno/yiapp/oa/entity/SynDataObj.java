/*
 * Groups what one sync delivers: the department, person and group lists, the unread count, a
 * combined name-and-department string, a gesture value and whether the user holds a post. Setters
 * store the references they receive, so later changes to a passed list show through here.
 */
package com.garbeno.yiapp.oa.entity;

import java.util.List;

public class SynDataObj {
    /**
     * Stored and returned unchanged; nothing here checks its format or whether it is empty.
     */
    private String gusture;
    /**
     * Kept as a string, so callers parse it before doing any arithmetic.
     */
    private String unread;//未读消息及待办工作数目
    private List<DeptDao> listDept;
    private List<PersonDao> listPerson;
    private String nameAndDept;
    private List<GroupDao> listGroup;
    private int isGW;//用整数1表示是，0表示否
    
	public List<DeptDao> getListDept() {
		return listDept;
	}
	public List<PersonDao> getListPerson() {
		return listPerson;
	}
	public void setListDept(List<DeptDao> listDept) {
		this.listDept = listDept;
	}
	public void setListPerson(List<PersonDao> listPerson) {
		this.listPerson = listPerson;
	}
	public String getNameAndDept() {
		return nameAndDept;
	}
	public void setNameAndDept(String nameAndDept) {
		this.nameAndDept = nameAndDept;
	}
	public List<GroupDao> getListGroup() {
		return listGroup;
	}
	public void setListGroup(List<GroupDao> listGroup) {
		this.listGroup = listGroup;
	}
	public String getGusture() {
		return gusture;
	}
	public void setGusture(String gusture) {
		this.gusture = gusture;
	}
	public String getUnread() {
		return unread;
	}
	public void setUnread(String unread) {
		this.unread = unread;
	}
	public int getIsGW() {
		return isGW;
	}
	public void setIsGW(int isGW) {
		this.isGW = isGW;
	}
	
	
}
