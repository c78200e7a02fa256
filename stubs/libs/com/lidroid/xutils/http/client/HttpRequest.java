// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: only the HTTP method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only GET and POST here, unlike xUtils, whose HttpMethod also has PUT, DELETE and others.
		 */
		GET, POST
	}
}
