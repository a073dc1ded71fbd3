/*
 * Holds five string values with a plain getter and setter for each; setters only assign, with no
 * checks, so any field may be null until set.
 */
package com.garbeno.yiapp.log.entity;

public class BmksDao {
	private String parent_depid;
	private String ksname;
	private String ksbm;
	private String ksid;
	/**
	 * Stored as text, so sorting on it as a string puts "10" before "9".
	 */
	private String px;

	
	public String getKsid() {
		return ksid;
	}
	public void setKsid(String ksid) {
		this.ksid = ksid;
	}
	public String getKsbm() {
		return ksbm;
	}
	public void setKsbm(String ksbm) {
		this.ksbm = ksbm;
	}
	public String getKsname() {
		return ksname;
	}
	public void setKsname(String ksname) {
		this.ksname = ksname;
	}
	public String getParent_depid() {
		return parent_depid;
	}
	public void setParent_depid(String parent_depid) {
		this.parent_depid = parent_depid;
	}
	public String getPx() {
		return px;
	}
	public void setPx(String px) {
		this.px = px;
	}
	

	

}
