// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: file parts for a multipart/form-data POST,
// or text parameters for a url-encoded form POST.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	public final Map<String, File> files = new LinkedHashMap<String, File>();
	public final Map<String, String> texts = new LinkedHashMap<String, String>();

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	public void addBodyParameter(String name, String value) {
		texts.put(name, value);
	}
}
