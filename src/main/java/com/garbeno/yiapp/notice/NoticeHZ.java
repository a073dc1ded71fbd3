/*
 * Holds one receipt row: a name, a status, a read time and a type, all as strings.
 */
package com.garbeno.yiapp.notice;

/**
 * 通知回执：一个接收人的接收状态
 */
public class NoticeHZ {
	private String name;
	private String status;
	private String readtime;
	private String hztype;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReadtime() {
		return readtime;
	}

	public void setReadtime(String readtime) {
		this.readtime = readtime;
	}

	public String getHztype() {
		return hztype;
	}

	public void setHztype(String hztype) {
		this.hztype = hztype;
	}

	/** 回执没有编号，列表用contains去重时四个字段都相同才算同一行 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NoticeHZ))
			return false;
		NoticeHZ h = (NoticeHZ) o;
		// A null field matches only a null field.
		return same(name, h.name) && same(status, h.status)
				&& same(readtime, h.readtime) && same(hztype, h.hztype);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Builds the hash from all four fields joined by "@@", so any two equal receipts hash
		// alike. For example, ("a","1",null,"x") hashes the text "a@@1@@null@@x".
		return (name + "@@" + status + "@@" + readtime + "@@" + hztype).hashCode();
	}
}
