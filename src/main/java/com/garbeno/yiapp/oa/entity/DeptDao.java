/*
 * Holds one department entry: its id, name, owning group id, a sort number and a post flag. It is
 * filled either by the two-argument constructor or by setters, and no field is validated.
 */
package com.garbeno.yiapp.oa.entity;

public class DeptDao {
	private String  deptID;
	private String deptName;
	private String groupID;
	private int orderid;//用于排序
    /**
     * Kept as an int rather than a boolean; SynDataObj's matching isGW field documents 1 as yes
     * and 0 as no.
     */
    private int isgw;//是否是岗位
    


	public DeptDao(){
		
	}
	public DeptDao(String deptID, String deptName) {
		super();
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
	
}
