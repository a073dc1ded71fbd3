/*
 * Holds contact and position data for one person: thirteen strings and three ints, each with an
 * accessor pair. The no-argument constructor leaves the strings null and the ints 0. The
 * five-argument one sets pID, userName, telPhone, mobilePhone and depID, in that order of
 * parameters, and leaves the rest null or 0. Setters only assign, with no checks. The three int
 * fields cannot express "unset", because 0 is both their default and a possible value.
 */
package com.garbeno.yiapp.log.entity;

public class PersonDao {
	private String depID;
	private String deptName;
	private String ksName;
	private String userName;
	private String position;
	private String telPhone;
	private String mobilePhone;
	private String mobile2;
	private String dh1;
	private String dh2; 
	private String telHome;
	/**
	 * A string, not a boolean, so callers compare its text and must allow null.
	 */
	private String isLeader;
	private String pID;
	private int orderid;
	private int roleid;
	private int txl;

	public PersonDao()
	{
		
	}
	
	/**
	 * The argument order differs from the field order: the id comes first and depID last. Swapping
	 * two String arguments still compiles.
	 */
	public PersonDao(String pID,String userName,String telPhone,String mobilePhone,String depID)
	{
		this.pID=pID;
		this.userName=userName;
		this.telPhone=telPhone;
		this.mobilePhone=mobilePhone;
		this.depID=depID;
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
	 * Returns the stored int unchanged, despite the is prefix; 0 means either unset or set to 0.
	 */
	public int isTxl() {
		return txl;
	}

	public void setTxl(int txl) {
		this.txl = txl;
	}

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

}
