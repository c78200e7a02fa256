/*
 * Holds one push message's fields, filled in by the parser through setters. It has no other logic,
 * and every field stays null until its own setter is called.
 */
package com.lorberex.beautifultv.entity;

/**
 * 推送消息（JSONUtils.getPushData 的结果）。
 */
public class PushData {
	private String msgId;
	private String seriesflag;
	private String guid;
	private String title;
	private String img;
	private String actionType;
	private String actionURL;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setSeriesflag(String seriesflag) {
		this.seriesflag = seriesflag;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}
}
