/*
 * Mutable holder for one radio channel entry. It has an id, a call sign, a name and a channel
 * description. It also has cur and next groups (curPid, curp, curDesc and nextPid, nextp,
 * nextDesc), a play URL and a file URL. All fields are Strings that start null and pass through
 * plain getters and setters without validation. Unlike LiveListData, this class has description
 * fields, and its file URL accessors are spelled getFileurl and setFileurl.
 */
package com.lorberex.beautifultv.entity;

public class RadioData {
	private String id;
	
	private String callSign;
	
	private String name;
	
	private String channelDesc;
	
	private String curPid;
	
	private String curp;
	
	private String curDesc;
	
	private String nextPid;
	
	private String nextp;
	
	private String nextDesc;
	
	private String playUrl;
	
	/**
	 * Exposed as getFileurl and setFileurl, with a lower-case u.
	 */
	private String fileurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getCallSign() {
		return callSign;
	}

	public void setCallSign(String callSign) {
		this.callSign = callSign;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	public String getCurPid() {
		return curPid;
	}

	public void setCurPid(String curPid) {
		this.curPid = curPid;
	}

	public String getCurp() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp = curp;
	}

	public String getCurDesc() {
		return curDesc;
	}

	public void setCurDesc(String curDesc) {
		this.curDesc = curDesc;
	}

	public String getNextPid() {
		return nextPid;
	}

	public void setNextPid(String nextPid) {
		this.nextPid = nextPid;
	}

	public String getNextp() {
		return nextp;
	}

	public void setNextp(String nextp) {
		this.nextp = nextp;
	}

	public String getNextDesc() {
		return nextDesc;
	}

	public void setNextDesc(String nextDesc) {
		this.nextDesc = nextDesc;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	
	
}
