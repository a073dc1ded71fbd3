/*
 * Plain holder for one BBS list entry: ten String fields, each with a getter and a setter that
 * store or return the value without checks.
 */
package com.garbeno.yiapp.bbs.entity;

public class BBSListinfo {
	/**
	 * Every field is a String, so any numeric or flag value has to be parsed by the caller; all
	 * fields stay null until set.
	 */
	private String IsLocked;

	private String IsVote;

	private String PostsTableName;

	private String ThreadID;

	private String date;

	private String title;

	private String reply;

	private String browse;

	private String dep;

	private String postpic;

	public String getIsLocked() {
		return IsLocked;
	}

	public void setIsLocked(String isLocked) {
		this.IsLocked = isLocked;
	}

	public String getIsVote() {
		return IsVote;
	}

	public void setIsVote(String isVote) {
		this.IsVote = isVote;
	}

	public String getPostsTableName() {
		return PostsTableName;
	}

	public void setPostsTableName(String postsTableName) {
		this.PostsTableName = postsTableName;
	}

	public String getPostpic() {
		return postpic;
	}

	public void setPostpic(String postpic) {
		this.postpic = postpic;
	}

	public String getThreadID() {
		return ThreadID;
	}

	public void setThreadID(String threadID) {
		this.ThreadID = threadID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getBrowse() {
		return browse;
	}

	public void setBrowse(String browse) {
		this.browse = browse;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

}
