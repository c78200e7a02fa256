// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): common base of the share-content classes.
package com.umeng.socialize.media;

public class BaseShareContent {
	private String mContent, mTitle, mTargetUrl;
	private UMImage mImage;

	public void setShareContent(String content) {
		mContent = content;
	}

	public String getShareContent() {
		return mContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	public void setShareMedia(UMImage image) {
		mImage = image;
	}

	public UMImage getShareMedia() {
		return mImage;
	}
}
