/*
 * Holds one hotline list row as string fields filled by the caller. equals and hashCode look only
 * at id, so rows with the same id are treated as duplicates whatever their title, dates or
 * department.
 */
package com.garbeno.yiapp.web.zfrx;

/**
 * 政府热线列表条目
 */
public class ZfrxListEntity {
	private String id;
	private String title;
	private String titleType;
	private String titleFrom;
	private String replyDate;
	private String endDate;
	private String departName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleType() {
		return titleType;
	}

	public void setTitleType(String titleType) {
		this.titleType = titleType;
	}

	public String getTitleFrom() {
		return titleFrom;
	}

	public void setTitleFrom(String titleFrom) {
		this.titleFrom = titleFrom;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	// 列表去重按编号判断
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ZfrxListEntity))
			return false;
		String other = ((ZfrxListEntity) o).id;
		// A null id equals only another null id.
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: a null id hashes to 0, any other id to its own hash.
		return id == null ? 0 : id.hashCode();
	}
}
