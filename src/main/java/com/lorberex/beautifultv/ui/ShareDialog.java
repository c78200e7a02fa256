/*
 * Shows a bottom-anchored dialog that shares a title, play link and image to WeChat chat, WeChat
 * Moments or Sina Weibo through the Umeng social SDK. The constructor registers two WeChat
 * handlers and a Sina SSO handler on the same UMSocialService. Each share button builds content
 * for its platform, sets it as the controller's share media and calls startShare. startShare posts
 * the share, closes the dialog when posting starts, and shows a toast with the result.
 * getUMSocialService returns that same controller to callers.
 */
package com.lorberex.beautifultv.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 功能 : 分享对话框
 */
public class ShareDialog {
	
	private Context context;
	
	UMSocialService mController;
	/**
	 * The chat handler and the Moments handler are both built from this ID and secret.
	 */
	String appID = "YOUR_WX_APP_ID";
	String appSecret = "YOUR_WX_APP_SECRET";

	public ShareDialog(Context context){
		this.context = context;
		// The service is looked up by the descriptor "com.umeng.share" and kept for every later
		// share and config call.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		
		UMWXHandler wxHandler = new UMWXHandler(context,appID,appSecret);
		wxHandler.addToSocialSDK();
		// The second handler differs only in setToCircle(true), which registers the Moments target
		// separately from chat.
		UMWXHandler wxCircleHandler = new UMWXHandler(context,appID,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// SSO授权配置
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}
	
	public UMSocialService getUMSocialService(){
		return this.mController;
	}
	
	/** 
	 * 显示分享对话框
	 */  
	public void showDialog( final String title,final String playUrl,final String imgUrl,final String shareContent){
		String TAG="ShareDialog";
		AppUtils.logUtil(TAG, "--showDialog---title------"+title, "1");
		AppUtils.logUtil(TAG, "--showDialog---playUrl------"+playUrl, "1");
		AppUtils.logUtil(TAG, "--showDialog---imgUrl------"+imgUrl, "1");
		final Dialog dialog = new Dialog(context,R.style.MyDialog);  
        Window window = dialog.getWindow();  
        window.setContentView(R.layout.dialog_share);  
		 // Tapping the root layout closes the dialog without sharing.
		 window.findViewById(R.id.dialog_share_layout).setOnClickListener(new View.OnClickListener() {
				
		     @Override
             public void onClick(View v) {
				dialog.dismiss();
			 }
		 });
		 //微信好友分享
		 window.findViewById(R.id.dialog_share_wx).setOnClickListener(new View.OnClickListener() {
			 @Override
             public void onClick(View v) {
				 WeiXinShareContent weixinContent = new WeiXinShareContent();
			        // 设置分享文字
			 	weixinContent.setShareContent("《"+shareContent+"》");
			 	weixinContent.setTitle("《"+title+"》");
			 	weixinContent.setTargetUrl(playUrl);
				    weixinContent.setShareMedia(new UMImage(context, imgUrl));
				// The content is set on the controller just before startShare, so the post sends
				// this platform's content.
				mController.setShareMedia(weixinContent);
				startShare(SHARE_MEDIA.WEIXIN,dialog);
		}
	 });
	  //微信朋友圈
	 window.findViewById(R.id.dialog_share_wx_friend).setOnClickListener(new View.OnClickListener() {
		 @Override
         public void onClick(View v) {
			 CircleShareContent circleMedia = new CircleShareContent();
			 circleMedia.setShareContent("《"+shareContent+"》");
			 circleMedia.setTitle("《"+title+"》");
	        circleMedia.setShareMedia(new UMImage(context, imgUrl));
	        circleMedia.setTargetUrl(playUrl);
	        mController.setShareMedia(circleMedia);
			startShare(SHARE_MEDIA.WEIXIN_CIRCLE,dialog);
		}
	 });
	//新浪微博
	 window.findViewById(R.id.dialog_share_sina).setOnClickListener(new View.OnClickListener() {
		 @Override
         public void onClick(View v) {
			SinaShareContent sinaContent = new SinaShareContent();    
			 sinaContent.setShareContent("《"+title+"》"+playUrl);
		     sinaContent.setShareMedia(new UMImage(context, imgUrl)); 

			mController.setShareMedia(sinaContent);//新浪微博

			startShare(SHARE_MEDIA.SINA,dialog);
		}
	 });
	 
	   
	  // Anchors the dialog to the bottom of the screen.
	  window.setGravity(Gravity.BOTTOM);  
	  dialog.show();  
	 }
	 
	/**
	 * 发起分享并提示分享结果
	 */
	protected void startShare(SHARE_MEDIA media,final Dialog dialog) {
		// The dialog closes in onStart, once posting begins, not when a button is tapped.
		mController.postShare(context, media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				dialog.dismiss();
            }
            
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				// 200 means success. -101 adds the "not authorised" label, and any other code
				// shows only the number, so 40000 gives "分享失败[40000] ".
				if (eCode == 200) {
                    AppUtils.showToast(context, "分享成功.", Toast.LENGTH_SHORT);
                } else {
                    String eMsg = "";
                    if (eCode == -101){
                        eMsg = "没有授权";
                    }
                    AppUtils.showToast(context, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT);
                }
			}
		});
		// The Sina callback address is set on the shared config on every call, after postShare has
		// been issued.
		mController.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
	}
}
