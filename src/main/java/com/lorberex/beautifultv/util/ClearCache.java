/*
 * Deletes everything inside the app's internal and external cache directories, then inside each
 * extra path given. The directories themselves remain, and only their contents are removed.
 */
package com.lorberex.beautifultv.util;

import java.io.File;

import android.content.Context;

/**
 * 清除缓存：内部与外部缓存目录的内容，以及传入的路径（可为 null）。
 */
public class ClearCache {

	public static void cleanApplicationData(Context context, String... filepaths) {
		deleteContents(context.getCacheDir());
		// The external cache directory can be null; deleteContents returns immediately for null.
		deleteContents(context.getExternalCacheDir());
		if (filepaths != null) {
			for (String path : filepaths) {
				if (path != null) {
					deleteContents(new File(path));
				}
			}
		}
	}

	/**
	 * Works depth-first: a folder's children are removed before the folder, because a folder that
	 * still has files cannot be deleted. For a plain file, listFiles returns null and nothing
	 * happens. Failed deletes are ignored.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteContents(file);
			file.delete();
		}
	}
}
