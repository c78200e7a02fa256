// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry).
// Posting "succeeds" (200, or the code a test puts in nextCode for one post) without any network; sign-in answers as cancelled. What was last posted is kept
// in lastShared / lastPlatform so tests can see it.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class SocialService implements UMSocialService {
	public static BaseShareContent lastShared;
	public static SHARE_MEDIA lastPlatform;
	/** The status the next post reports (e.g. -101, not authorised); back to 200 after that post. */
	public static int nextCode = 200;

	private final SocializeConfig mConfig = new SocializeConfig();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BaseShareContent mContent;

	@Override
	public SocializeConfig getConfig() {
		return mConfig;
	}

	@Override
	public void setShareMedia(BaseShareContent content) {
		mContent = content;
	}

	@Override
	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		lastShared = mContent;
		lastPlatform = platform;
		final int code = nextCode;
		nextCode = 200;
		listener.onStart();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, code, new SocializeEntity());
			}
		});
	}

	@Override
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel(platform);
			}
		});
	}

	@Override
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		// Reports status 40000 with null info and never calls onStart, unlike the SDK, which
		// fetches the account's profile over the network.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(40000, null);
			}
		});
	}
}
