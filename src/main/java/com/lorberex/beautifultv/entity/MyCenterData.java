/*
 * Fields are public with no accessors; SID is an int, while every other value, id included, is a
 * String.
 */
package com.lorberex.beautifultv.entity;

/**
 * 个人中心（收藏、直播、历史、预约）数据库的一行，字段直接读写。
 */
public class MyCenterData {
	public int SID;
	public String id;
	public String time;
	public String img;
	public String title;
	public String type;
	public String progress;
	public String startTime;
	public String endTime;
	public String seriesflag;
}
