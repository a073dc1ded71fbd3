package com.garbeno.yiapp.bbs.entity;

/**
 * One forum (版块) row of the forum home list. Two rows are equal when their ForumID is.
 */
public class BBSFragmentinfo {
	private String id;
	private String title;
	private String info;
	private String count;
	private String post;
	private String cate;
	private String forumName;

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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BBSFragmentinfo)) {
			return false;
		}
		String other = ((BBSFragmentinfo) o).id;
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
