/*
 * Holds three string and three int values with plain accessors and no checks. The no-argument
 * constructor leaves the strings null and the ints 0. The two-argument one fills only deptID and
 * deptName.
 */
package com.garbeno.yiapp.log.entity;

public class DeptDao {
	
	private String deptID;
	private String deptName;
	private String groupID;
	/**
	 * The int fields default to 0, so an unset value reads the same as an explicit 0.
	 */
	private int orderid;
	private int isgw; 
	private int org_type;
	
	public DeptDao()
	{
		
	}
	
	public DeptDao(String deptID,String deptName)
	{
		this.deptID = deptID;
		this.deptName = deptName;
	}
	
	public String getDeptID() {
		return deptID;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptID(String deptID) {
		this.deptID = deptID;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getIsgw() {
		return isgw;
	}

	public void setIsgw(int isgw) {
		this.isgw = isgw;
	}

	public int getOrg_type() {
		return org_type;
	}

	public void setOrg_type(int org_type) {
		this.org_type = org_type;
	}

	
}
