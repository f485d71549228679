/*
 * Static decode-once cache of bitmaps from local resources, keyed by resource id; removeBitmap
 * drops an entry so the next getBitmap decodes it again.
 */
package com.ellaza.android.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * Bitmap 本地资源文件缓存工具类
 */
public class ResourceBitmapCache {

    /** Bitmap 缓存 */
    public static SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    /**
     * 获取 Bitmap
     * @param resId 本地资源Id
     * @return Bitmap
     */
    public static Bitmap getBitmap(int resId) {
        Bitmap b = null;
        b = bitmapCache.get(resId, null);
        // If decodeResource returned null, that null is stored, and the next call sees a miss and
        // decodes again.
        if (b == null) {
            b = BitmapFactory.decodeResource(GlobalUtil.getResources(), resId);
            bitmapCache.put(resId, b);
        }
        return b;
    }

    /**
     * 删除 Bitmap
     * @param resId 本地资源Id
     */
    public static void removeBitmap(int resId) {
        bitmapCache.remove(resId);
    }
}
