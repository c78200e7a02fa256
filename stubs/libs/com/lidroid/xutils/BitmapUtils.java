// Stand-in for xUtils 2 (com.lidroid.xutils) BitmapUtils, which the registry does not serve: fetches an image
// off the main thread, decodes it and shows it (ImageView bitmap, else view background); decoded bitmaps are
// kept in a small memory cache. Failures are silent.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtils {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 每个视图最后一次请求的地址（列表项复用时旧请求不覆盖新图） */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	/**
	 * The context is ignored, and there is only this memory cache. xUtils's BitmapUtils also keeps
	 * a disk cache and shows configured loading and failure images.
	 */
	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri) {
		if (container == null || uri == null) return;
		PENDING.put(container, uri);
		Bitmap cached = CACHE.get(uri);
		if (cached != null) {
			show(container, cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		HttpUtils.POOL.execute(() -> {
			try (InputStream in = HttpUtils.open(uri).getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				HttpUtils.copy(in, out, 0, 0, null, null, false);
				byte[] data = out.toByteArray();
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bm == null) return;
				main.post(() -> {
					CACHE.put(uri, bm);
					if (uri.equals(PENDING.get(container))) show(container, bm);
				});
			} catch (Exception ignored) {
			}
		});
	}

	private static void show(View view, Bitmap bm) {
		if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bm);
		else view.setBackground(new BitmapDrawable(view.getResources(), bm));
	}
}
