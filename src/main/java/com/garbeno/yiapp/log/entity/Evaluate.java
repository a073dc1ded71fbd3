/*
 * Plain holder for a time string and a content string, each read and written through its own
 * getter and setter.
 */
package com.garbeno.yiapp.log.entity;

/**
 * 考核评价（一个季度或年终的得分与等次）
 */
public class Evaluate {
	private String time;
	private String content;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
