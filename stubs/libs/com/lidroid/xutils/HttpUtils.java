// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils, which the registry does not serve: real HTTP with
// HttpURLConnection on a small thread pool, callbacks on the main looper. onSuccess only for 2xx (body as UTF-8
// text, or the downloaded File); onFailure for a URL java.net.URI rejects, a connection error or another status.
// A POST sends its RequestParams files as multipart/form-data (with upload progress), else its text parameters as a
// UTF-8 url-encoded form (text parameters beside files are not sent).
// No GET cache; download always writes the whole file (no resume or rename).
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {
	static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Returns nothing, whereas xUtils's send returns an HttpHandler that the caller can use to
	 * cancel the request.
	 */
	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		start(method, url, params, null, callBack);
	}

	/**
	 * Also returns nothing, whereas xUtils hands back an HttpHandler for the download, so a
	 * running download here cannot be stopped.
	 */
	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		start(HttpMethod.GET, url, null, new File(target), callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void start(HttpMethod method, String url, RequestParams params, File target, RequestCallBack<T> cb) {
		Handler main = new Handler(Looper.getMainLooper());
		main.post(cb::onStart);
		POOL.execute(() -> {
			try {
				HttpURLConnection c = open(url);
				c.setRequestMethod(method.name());
				if (method == HttpMethod.POST) writeBody(c, params, cb, main);
				int code = c.getResponseCode();
				if (code / 100 != 2) {
					String msg = "HTTP " + code + " " + c.getResponseMessage();
					main.post(() -> cb.onFailure(new HttpException(msg, null), msg));
					return;
				}
				Object result;
				try (InputStream in = c.getInputStream()) {
					if (target == null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						copy(in, out, 0, 0, null, null, false);
						result = new String(out.toByteArray(), StandardCharsets.UTF_8);
					} else {
						try (OutputStream out = new FileOutputStream(target)) {
							copy(in, out, c.getContentLengthLong(), 0, cb, main, false);
						}
						result = target;
					}
				}
				ResponseInfo<T> info = new ResponseInfo<T>((T) result);
				main.post(() -> cb.onSuccess(info));
			} catch (Exception e) {
				main.post(() -> cb.onFailure(new HttpException(String.valueOf(e), e), String.valueOf(e)));
			}
		});
	}

	/** URI 校验不过（如含空格）即抛异常；非 ASCII 字符按 UTF-8 百分号编码 */
	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		return c;
	}

	private static void writeBody(HttpURLConnection c, RequestParams params, RequestCallBack<?> cb, Handler main) throws Exception {
		c.setDoOutput(true);
		if (params == null || params.files.isEmpty()) {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.texts.entrySet()) {
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
			if (bytes.length > 0) {
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			c.setFixedLengthStreamingMode(bytes.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(bytes);
			}
			return;
		}
		String boundary = "----xutils" + System.currentTimeMillis();
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		List<byte[]> heads = new ArrayList<byte[]>();
		byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		long total = tail.length;
		for (Map.Entry<String, File> e : params.files.entrySet()) {
			byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
			heads.add(head);
			total += head.length + e.getValue().length() + 2;
		}
		c.setFixedLengthStreamingMode(total);
		long done = 0;
		int i = 0;
		try (OutputStream out = c.getOutputStream()) {
			for (File f : params.files.values()) {
				byte[] head = heads.get(i++);
				out.write(head);
				done += head.length;
				try (InputStream in = new FileInputStream(f)) {
					done = copy(in, out, total, done, cb, main, true);
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
				done += 2;
			}
			out.write(tail);
		}
		long sent = total;
		main.post(() -> cb.onLoading(sent, sent, true));
	}

	/** 拷贝数据流；cb 不为空时在主线程报告进度。返回累计字节数 */
	static long copy(InputStream in, OutputStream out, long total, long done, RequestCallBack<?> cb, Handler main, boolean uploading) throws Exception {
		byte[] buf = new byte[32 * 1024];
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
			done += n;
			if (cb != null) {
				long cur = done;
				main.post(() -> cb.onLoading(total, cur, uploading));
			}
		}
		return done;
	}
}
