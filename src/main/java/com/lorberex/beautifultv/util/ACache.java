/*
 * Stores string values as files in an "ACache" folder under the app cache directory. Each file is
 * named by the MD5 hex digest of its key, so any key becomes a fixed 32-character name. put and
 * getAsString are synchronized only on one instance, and get returns a new instance on every call.
 */
package com.lorberex.beautifultv.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import android.content.Context;

/**
 * 磁盘字符串缓存：cacheDir/ACache 下每个 key 一个文件（文件名为 key 的 MD5）。
 */
public class ACache {

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
	}

	/**
	 * Creates the folder if needed.
	 */
	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	public synchronized void put(String key, String value) {
		// A null value is ignored, and the earlier value for the key stays in place.
		if (value == null) {
			return;
		}
		// Created again because the folder may have been removed since get (ClearCache deletes
		// everything in the cache directory).
		mDir.mkdirs();
		try {
			// Opening without append overwrites any earlier value for the key.
			FileOutputStream out = new FileOutputStream(new File(mDir, MD5.encrypt(key)));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存时返回 null */
	public synchronized String getAsString(String key) {
		File file = new File(mDir, MD5.encrypt(key));
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the file length. The loop reads until the buffer is
				// full or the stream ends, and only the bytes actually read are decoded.
				byte[] bytes = new byte[(int) file.length()];
				int off = 0;
				while (off < bytes.length) {
					int n = in.read(bytes, off, bytes.length - off);
					if (n < 0) {
						break;
					}
					off += n;
				}
				return new String(bytes, 0, off, "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Read errors return null, the same as a missing entry.
			return null;
		}
	}
}
