// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): WeChat share content.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
