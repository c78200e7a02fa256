// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): Sina Weibo share content.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
