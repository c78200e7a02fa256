/*
 * Holds the data for one row of the upload list. The adapter reads and updates each field by
 * getter and setter. A placeholder row sets only the name, status and time. Every other string
 * keeps its empty default, so no string getter returns null unless null was passed to its setter.
 */
package com.lorberex.beautifultv.entity;

import android.graphics.Bitmap;

/**
 * 上传列表的一行。字符串属性默认为空串，占位行只设置名称、状态和时间。
 */
public class UploadListData {
	/**
	 * Each string field starts as "" rather than null, so callers can compare or concatenate the
	 * value without a null check.
	 */
	private String videoStatus = "";
	private String videoImage = "";
	private String playUrl = "";
	private String uploadTime = "";
	private String videoId = "";
	private String videoName = "";
	private String videoTime = "";
	/**
	 * Starts at 0 until setProgress is called.
	 */
	private int progress;
	/**
	 * Stays null until setBitmap is called, so a reader must handle a row with no thumbnail.
	 */
	private Bitmap bitmap;

	public String getVideoStatus() {
		return videoStatus;
	}

	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
