/*
 * Mutable holder for one live list entry. It carries a call sign, a name, an id, and paired cur
 * and next fields (curPid/curp and nextPid/nextp). It also carries a picture id, file and source
 * URLs, and a progress value. Every field is a String that starts null and is read and written
 * only through its getter and setter, with no checks or conversion. Code that fills or reads these
 * objects must therefore handle null for any field that was never set.
 */
package com.lorberex.beautifultv.entity;

public class LiveListData{
	
	private String callSign;
	
	private String name;
	
	private String id;
	
	private String curPid;
	
	private String curp;
	
	private String nextPid;
	
	private String nextp;
	
	private String pictureId;
	
	private String fileUrl;
	
	private String sourceUrl;
	
	/**
	 * Kept as text, so any numeric use of progress needs parsing by the caller.
	 */
	private String progress;

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getPictureId() {
		return pictureId;
	}

	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	
	
}
