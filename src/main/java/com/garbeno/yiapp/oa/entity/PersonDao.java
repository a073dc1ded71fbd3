/*
 * Describes one person for the contact data: id, name, several phone numbers, department and
 * section names, position, leader flag, a sort number and whether the person is an address-book
 * contact. Instances are built empty or from the five-field constructor and then completed through
 * setters. No field is validated, and nothing here ties depID to deptName.
 */
package com.garbeno.yiapp.oa.entity;

public class PersonDao {
	private String pID;
	private String userName;
	private String telPhone;
	private String mobilePhone;
	/**
	 * mobile2, dh1, dh2 and telHome are extra numbers beside telPhone and mobilePhone; none of
	 * them is filled by the constructor.
	 */
	private String mobile2;
	private String dh1;
	private String dh2;
	private String telHome;
	
	private String depID;
	private String deptName;
	private String ksName;
	private String position;
	/**
	 * A String rather than a boolean, so callers must compare it against whatever text the data
	 * source uses.
	 */
	private String isLeader;
	
	/**
	 * Used only for ordering; it defaults to 0 when never set, so unset entries sort together.
	 */
	private int orderid;
	private int txl;//是否通讯录联系人
	
	
	
	public PersonDao(){
		
	}
	/**
	 * Sets only these five fields; deptName, ksName, position, isLeader and the extra phones stay
	 * null, and orderid and txl stay 0.
	 */
	public PersonDao(String pID, String userName, String telPhone,
			String mobilePhone, String depID) {
		super();
		this.pID = pID;
		this.userName = userName;
		this.telPhone = telPhone;
		this.mobilePhone = mobilePhone;
		this.depID = depID;
	}
	
	public String getDepID() {
		return depID;
	}
	
	public String getDeptName() {
		return deptName;
	}
	
	public String getKsName() {
		return ksName;
	}
	
	public String getMobilePhone() {
		return mobilePhone;
	}
	
	public String getPosition() {
		return position;
	}
	public String getTelPhone() {
		return telPhone;
	}
	public String getUserName() {
		return userName;
	}
	public String getpID() {
		return pID;
	}
	
	public void setDepID(String depID) {
		this.depID = depID;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public void setKsName(String ksName) {
		this.ksName = ksName;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	
	public void setPosition(String position) {
		this.position = position;
	}
	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setpID(String pID) {
		this.pID = pID;
	}
	
	
	public String getIsLeader() {
		return isLeader;
	}
	public void setIsLeader(String isLeader) {
		this.isLeader = isLeader;
	}
	
	public String getMobile2() {
		return mobile2;
	}
	public void setMobile2(String mobile2) {
		this.mobile2 = mobile2;
	}
	public String getDh1() {
		return dh1;
	}
	public void setDh1(String dh1) {
		this.dh1 = dh1;
	}
	public String getDh2() {
		return dh2;
	}
	public void setDh2(String dh2) {
		this.dh2 = dh2;
	}
	public String getTelHome() {
		return telHome;
	}
	public void setTelHome(String telHome) {
		this.telHome = telHome;
	}
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	
	/**
	 * Despite the is- prefix this returns the raw int, so callers test it numerically, not as a
	 * boolean.
	 */
	public int isTxl() {
		return txl;
	}
	public void setTxl(int txl) {
		this.txl = txl;
	}
	
	
	
}
