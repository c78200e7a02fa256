// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): the error type of UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String msg) {
		super(msg);
	}
}
