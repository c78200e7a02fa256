/*
 * Plain mutable holder for one ad slot. Every field is a String stored exactly as passed to its
 * setter, with no parsing, trimming or checks, and each stays null until it is set. Values that
 * look numeric, such as times or ids, must be parsed by whoever reads them.
 */
package com.lorberex.beautifultv.entity;

/**
 * 广告位数据，由 JSONUtils.getAdResult 填充（startTime 取 startTimemill，startDayTime 取 startDayTime）。
 */
public class AdData {
	private String actionType;
	private String actionUrl;
	private String adId;
	private String desc;
	private String guid;
	private String imgUrl;
	private String showType;
	private String showTitle;
	private String title;
	private String listtype;
	private String categoryid;
	private String seriesflag;
	/**
	 * endTime, startTime, startDayTime and startDay are all plain text; nothing here checks that
	 * they agree or are in order.
	 */
	private String endTime;
	private String startTime;
	private String startDayTime;
	private String startDay;
	private String name;
	private String parentId;
	private String path;
	/**
	 * Stored unchanged; no address format is checked.
	 */
	private String fixedurl;

	/**
	 * Each getter returns its field unchanged, so a caller sees null for any value that was never
	 * set.
	 */
	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	/**
	 * Setters overwrite the previous value, null included.
	 */
	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getListtype() {
		return listtype;
	}

	public void setListtype(String listtype) {
		this.listtype = listtype;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getSeriesflag() {
		return seriesflag;
	}

	public void setSeriesflag(String seriesflag) {
		this.seriesflag = seriesflag;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStartDayTime(String startDayTime) {
		this.startDayTime = startDayTime;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFixedurl() {
		return fixedurl;
	}

	public void setFixedurl(String fixedurl) {
		this.fixedurl = fixedurl;
	}
}
