/*
 * Bundles the results of one sync: four lists of person, department, group and BmksDao records,
 * plus nine string settings. Each of the thirteen fields has a getter and a setter. The setters
 * store the given list reference, not a copy, and the getters return that same reference, so a
 * caller who changes a returned list changes this object's contents. Every field is null until it
 * is set, so each getter may return null. Readers must check for null, and must not assume an
 * empty list.
 */
package com.garbeno.yiapp.log.entity;

import java.util.List;

public class SynDataObj {

	/**
	 * Set by reference; a later change to the caller's list shows up here too.
	 */
	private List<PersonDao> listPerson;

	private List<DeptDao> listDept;

	private List<GroupDao> listGroup;

	private List<BmksDao> listBmks;

	/**
	 * A single string, not split into name and department, so any parsing is left to callers.
	 */
	private String nameAndDept;

	private String agentPortid;

	private String leaveRights;

	private String agentPortidDefault;

	private String dailyRights;

	private String mobile;

	private String msgTipsType;

	/**
	 * Spelled as it stands in both the field and the accessors; bean or JSON mapping by name must
	 * use this exact spelling.
	 */
	private String gusture;

	private String relationMajorPortid;

	
	
	public String getRelationMajorPortid() {
		return relationMajorPortid;
	}

	public void setRelationMajorPortid(String relationMajorPortid) {
		this.relationMajorPortid = relationMajorPortid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMsgTipsType() {
		return msgTipsType;
	}

	public void setMsgTipsType(String msgTipsType) {
		this.msgTipsType = msgTipsType;
	}

	public String getAgentPortidDefault() {
		return agentPortidDefault;
	}

	public void setAgentPortidDefault(String agentPortidDefault) {
		this.agentPortidDefault = agentPortidDefault;
	}

	public String getLeaveRights() {
		return leaveRights;
	}

	public void setLeaveRights(String leaveRights) {
		this.leaveRights = leaveRights;
	}

	public String getAgentPortid() {
		return agentPortid;
	}

	public void setAgentPortid(String agentPortid) {
		this.agentPortid = agentPortid;
	}

	public String getDailyRights() {
		return dailyRights;
	}

	public void setDailyRights(String dailyRights) {
		this.dailyRights = dailyRights;
	}

	public List<DeptDao> getListDept() {
		return listDept;
	}

	public List<BmksDao> getListBmks() {
		return listBmks;
	}

	public void setListBmks(List<BmksDao> listBmks) {
		this.listBmks = listBmks;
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

}
