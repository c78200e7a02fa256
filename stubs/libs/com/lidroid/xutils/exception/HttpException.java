// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: the error handed to onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
