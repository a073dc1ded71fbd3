/*
 * Plain carrier for one handling step on a document: who handled it, the opinion given, a
 * description of the action, the current read state and the handling type. All of these are
 * strings, stored exactly as set, with no checks.
 */
package com.garbeno.yiapp.oa.entity;

public class DocActionDao {
	  private String blr;//办理人
	  private String blyj;//办理意见
	  private String bldesc;//办理动作描述
	  private String zfdesc;//当前阅读状态
	  private String bllx;//办理类型
	  
	public String getBlr() {
		return blr;
	}
	public void setBlr(String blr) {
		this.blr = blr;
	}
	public String getBlyj() {
		return blyj;
	}
	public void setBlyj(String blyj) {
		this.blyj = blyj;
	}
	public String getBldesc() {
		return bldesc;
	}
	public void setBldesc(String bldesc) {
		this.bldesc = bldesc;
	}
	
	public String getZfdesc() {
		return zfdesc;
	}
	public void setZfdesc(String zfdesc) {
		this.zfdesc = zfdesc;
	}
	public String getBllx() {
		return bllx;
	}
	public void setBllx(String bllx) {
		this.bllx = bllx;
	}
}
