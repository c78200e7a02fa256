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

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getSeriesflag() {
		return seriesflag;
	}

	public void setSeriesflag(String seriesflag) {
		this.seriesflag = seriesflag;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}
}
