/*
 * Carries a leader's reading opinion with its time and a dbType string, all unchecked.
 * DocDetailDao holds one of these beside the document and its attachments.
 */
package com.garbeno.yiapp.oa.entity;

public class YbyjDao {
	private String ybyj;//用于领导阅办意见
	private String swTime;
	private String dbType;
	
	public String getDbType() {
		return dbType;
	}
	public String getSwTime() {
		return swTime;
	}
	public String getYbyj() {
		return ybyj;
	}
	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
	public void setSwTime(String swTime) {
		this.swTime = swTime;
	}
	public void setYbyj(String ybyj) {
		this.ybyj = ybyj;
	}
	
}
