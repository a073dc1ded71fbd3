/*
 * Holds one news list item as string fields set by the caller. Equality and hashing use only
 * newsID, so two items with the same id count as one in lists and sets whatever their other fields
 * hold.
 */
package com.garbeno.yiapp.web.entity;

/**
 * 新闻列表条目（一般新闻与焦点图新闻）
 */
public class WebMainNewsEntity {
	private String newsID;
	private String title;
	private String image;
	private String url;
	private String pubDate;
	private String click;

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	// 列表去重按新闻编号判断
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WebMainNewsEntity))
			return false;
		String id = ((WebMainNewsEntity) o).newsID;
		// Two items with null ids are equal; a null id never equals a non-null one.
		return newsID == null ? id == null : newsID.equals(id);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, matching equals, so equal items share a hash.
		return newsID == null ? 0 : newsID.hashCode();
	}
}
