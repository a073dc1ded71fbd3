package com.garbeno.yiapp.bbs.dao;

import com.garbeno.yiapp.oa.entity.DeptDao;

/**
 * One forum column (版块) of the sectioned forum list; its id is the DeptDao id.
 */
public class BBSColumnDao extends DeptDao {
	private String columnName;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
