/*
 * Holds one notice's fields as strings. Equality and hashing look only at noticeID, so two notices
 * with the same ID but different titles count as one for contains and hash sets. Two notices whose
 * IDs are both null are also equal.
 */
package com.garbeno.yiapp.notice;

/**
 * 通知公告：一条收到或已发的通知
 */
public class NoticeEntity {
	private String title;
	private String content;
	private String time;
	private String flag;
	private String noticeID;
	private String type;
	private String sender;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getNoticeID() {
		return noticeID;
	}

	public void setNoticeID(String noticeID) {
		this.noticeID = noticeID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	/** 分页列表用contains去重：同一通知编号即同一条通知 */
	@Override
	public boolean equals(Object o) {
		// The instanceof test also returns false for null.
		if (!(o instanceof NoticeEntity))
			return false;
		String other = ((NoticeEntity) o).noticeID;
		return noticeID == null ? other == null : noticeID.equals(other);
	}

	@Override
	public int hashCode() {
		// A null ID hashes to 0, which stays consistent with equals treating two null IDs as
		// equal.
		return noticeID == null ? 0 : noticeID.hashCode();
	}
}
