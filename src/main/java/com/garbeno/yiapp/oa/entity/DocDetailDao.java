/*
 * Bundles what is shown for one document: the DocEntity itself, its attachment list and a YbyjDao
 * with the leader's reading opinion. Each part is set on its own and stays null until its setter
 * runs.
 */
package com.garbeno.yiapp.oa.entity;

import com.garbeno.yiapp.oa.document.DocEntity;

import java.util.ArrayList;

public class DocDetailDao {
	private DocEntity deDao;
	private ArrayList<DocAttachmentDao> dadDao;
	private YbyjDao ybDao;
	
	
	
	public YbyjDao getYbDao() {
		return ybDao;
	}
	public void setYbDao(YbyjDao ybDao) {
		this.ybDao = ybDao;
	}
	public DocEntity getDeDao() {
		return deDao;
	}
	public void setDeDao(DocEntity deDao) {
		this.deDao = deDao;
	}
	public ArrayList<DocAttachmentDao> getDadDao() {
		return dadDao;
	}
	public void setDadDao(ArrayList<DocAttachmentDao> dadDao) {
		this.dadDao = dadDao;
	}
	
}
