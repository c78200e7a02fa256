/*
 * Mutable holder for one comment; all three values are Strings stored as given, so time is kept as
 * text and is not parsed or formatted here.
 */
package com.lorberex.beautifultv.entity;

/**
 * 一条评论：昵称、内容、时间。
 */
public class CommentData {
	private String name;
	private String text;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
