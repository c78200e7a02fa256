// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: the result handed to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
