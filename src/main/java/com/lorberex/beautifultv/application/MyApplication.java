/*
 * Android application class that holds one set of service address strings, each starting empty and
 * changed only through its setter. It also exposes the running instance through a static accessor.
 * onCreate stores that instance and then starts JPush with debug logging on. getInstance therefore
 * returns null until the framework has run onCreate. The fields have no synchronisation, so a
 * value set on one thread is simply read by whatever thread calls the getter next.
 */
package com.lorberex.beautifultv.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {

	private String epgUrl = "";

	private String cmsUrl = "";

	private String newsCms = "";

	private String ugcUrl = "";

	private String pms = "";

	private String tms = "";

	private String aaa = "";

	private String ugms = "";
	
	private String comment= "";
	
	private String dams="";

	private String mcms="";
	
	private String ddHost ="";
	
	private String wap="";

	private String mall="";

	/**
	 * Shared handle to the process's application object, assigned once in onCreate and never
	 * cleared.
	 */
	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 开启debug模式，方便定位错误
		JPushInterface.setDebugMode(true);
		// 初始化
		JPushInterface.init(this);

	}

	public String getWap() {
		return wap;
	}

	public void setWap(String wap) {
		this.wap = wap;
	}

	/**
	 * The getter is spelled getDdhost while the setter is setDdHost. Both read and write the same
	 * ddHost field.
	 */
	public String getDdhost() {
		return ddHost;
	}

	public void setDdHost(String ddHost) {
		this.ddHost = ddHost;
	}

	public String getMcms() {
		return mcms;
	}

	public void setMcms(String mcms) {
		this.mcms = mcms;
	}

	public String getDams() {
		return dams;
	}
	public void setDams(String dams) {
		this.dams = dams;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * Returns null if called before onCreate has assigned the instance.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	public String getMall(){
		return mall;
	}

	public void setMall(String mall){
		this.mall=mall;
	}

	public String getUgms() {
		return ugms;
	}

	public void setUgms(String ugms) {
		this.ugms = ugms;
	}

	public String getAaa() {
		return aaa;
	}

	public void setAaa(String aaa) {
		this.aaa = aaa;
	}

	public String getPms() {
		return pms;
	}

	public void setPms(String pms) {
		this.pms = pms;
	}

	public String getNewsCms() {
		return newsCms;
	}

	public void setNewsCms(String newsCms) {
		this.newsCms = newsCms;
	}

	public String getEpgUrl() {
		return epgUrl;
	}

	public void setEpgUrl(String epgUrl) {
		this.epgUrl = epgUrl;
	}

	public String getCmsUrl() {
		return cmsUrl;
	}

	public void setCmsUrl(String cmsUrl) {
		this.cmsUrl = cmsUrl;
	}

	public String getUgcUrl() {
		return ugcUrl;
	}

	public void setUgcUrl(String ugcUrl) {
		this.ugcUrl = ugcUrl;
	}

	public String getTms() {
		return tms;
	}

	public void setTms(String tms) {
		this.tms = tms;
	}

}
