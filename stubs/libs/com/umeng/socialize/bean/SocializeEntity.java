// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): passed to SnsPostListener.onComplete, holds nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
