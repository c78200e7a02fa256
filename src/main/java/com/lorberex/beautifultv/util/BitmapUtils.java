/*
 * Decodes drawable resources into bitmaps and keeps them in a process-wide map of soft references
 * keyed by resource id. Repeated requests reuse a bitmap until the garbage collector clears it
 * under memory pressure.
 */
package com.lorberex.beautifultv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载图片的工具类
 */
public class BitmapUtils {

    private final static int HARD_CACHE_CAPACITY = 10;
    /**
     * The map is static and concurrent, so all callers and threads share one cache. Soft values
     * let the VM reclaim bitmaps without removing their keys.
     */
    private static ConcurrentHashMap<String, SoftReference<Bitmap>> mImageCache;

    static {
        // HARD_CACHE_CAPACITY/2 is only the map's initial capacity (5), not a limit on the number
        // of entries.
        mImageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(HARD_CACHE_CAPACITY/2);
    }

    public static Bitmap loadBitmapImage(int imgId, int inSampleSize, Context ctx) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> reference = null;
        String mImgId = String.valueOf(imgId);
        if (mImageCache.containsKey(mImgId)) {
            reference = mImageCache.get(mImgId);
            // A key can remain after its bitmap was reclaimed. Then get() returns null, and the
            // resource is decoded again, replacing the entry.
            bitmap = reference.get();
            if (null != bitmap) {
                return bitmap;
            }
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inSampleSize 2, a 200x200 resource decodes to 100x100. ARGB_4444 uses two bytes per
        // pixel.
        opts.inSampleSize = inSampleSize;
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        try {
            bitmap = BitmapFactory.decodeResource(ctx.getResources(), imgId, opts);
            mImageCache.put(mImgId, new SoftReference<Bitmap>(bitmap));
        } catch (OutOfMemoryError e) {
            System.gc();
            bitmap = null;
        }
        return bitmap;
    }
}
