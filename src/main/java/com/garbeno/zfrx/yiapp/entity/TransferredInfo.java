/*
 * Holds one 12345 case row (id, assignment and expiry dates, title) for the three lists that share
 * it. equals and hashCode use only the int id, so rows with the same id collapse into one in sets
 * and duplicate checks.
 */
package com.garbeno.zfrx.yiapp.entity;

/**
 * 12345办件列表项（部门办理、超期办结、办件查询共用）
 */
public class TransferredInfo {
	private int id;// 事项ID
	private String assignDate;// 交办日期
	private String expireDate;// 期满日期
	private String depHandleTitle;// 标题
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAssignDate() {
		return assignDate;
	}
	public void setAssignDate(String assignDate) {
		this.assignDate = assignDate;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	public String getDepHandleTitle() {
		return depHandleTitle;
	}
	public void setDepHandleTitle(String depHandleTitle) {
		this.depHandleTitle = depHandleTitle;
	}
	/** 同一事项只显示一次：按ID比较 */
	@Override
	public boolean equals(Object o) {
		return o instanceof TransferredInfo && ((TransferredInfo) o).id == id;
	}
	@Override
	public int hashCode() {
		// The id itself is the hash, consistent with equals.
		return id;
	}
}
