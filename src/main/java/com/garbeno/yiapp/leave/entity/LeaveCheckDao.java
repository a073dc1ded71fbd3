/*
 * Data holder for one leave application: fourteen private String fields, each with a getter and
 * setter, and no validation or defaults, so unset fields stay null. The list screen fills eleven
 * fields from one element of the server's "result" array, leaving flowName, approveStrSelf and
 * approveid untouched, and reads them back as intent extras; the adapter reads only reason and
 * approveStrMulti.
 */
package com.garbeno.yiapp.leave.entity;

public class LeaveCheckDao {

	private String  flowName;
	/**
	 * Filled from the "applyid" key and passed to the detail screen as the extra "id".
	 */
	private String  applyid;
	/**
	 * Stored raw; the adapter strips "：：" markers only for display, while the detail screen
	 * receives the unchanged text.
	 */
	private String  approveStrMulti;
	private String  approveStrSelf;
	private String  approveid;
	private String  tempLeader;
	private String  depName;
	private String  userName;
	private String  userPosition;
	private String  reason;
	/**
	 * leaveDate and returnDate stay as the server's strings, and nothing here parses or compares
	 * them.
	 */
	private String  leaveDate;
	private String  returnDate;
	private String  memo;
	private String  contact;
	

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(String leaveDate) {
		this.leaveDate = leaveDate;
	}

	public String getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}

	public String getApproveStrMulti() {
		return approveStrMulti;
	}

	public void setApproveStrMulti(String approveStrMulti) {
		this.approveStrMulti = approveStrMulti;
	}

	public String getApproveStrSelf() {
		return approveStrSelf;
	}

	public void setApproveStrSelf(String approveStrSelf) {
		this.approveStrSelf = approveStrSelf;
	}

	public String getApproveid() {
		return approveid;
	}

	public void setApproveid(String approveid) {
		this.approveid = approveid;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPosition() {
		return userPosition;
	}

	public void setUserPosition(String userPosition) {
		this.userPosition = userPosition;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getTempLeader() {
		return tempLeader;
	}

	public void setTempLeader(String tempLeader) {
		this.tempLeader = tempLeader;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}


}
