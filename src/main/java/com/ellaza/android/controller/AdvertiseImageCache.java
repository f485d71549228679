/*
 * Holds one decoded advertisement bitmap that getBitmap, hasBitmap and isBright share until
 * recycleBitmap frees it and clears the field. isBright judges brightness from that bitmap, while
 * isSupportedFileType looks only at the extension of the bean's file name.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.manager.advertise.AdvertiseManager;

import java.util.ArrayList;
import java.util.Arrays;

public class AdvertiseImageCache {

    public static final String TYPE_FIRST = "1";
    public static final String TYPE_SECOND = "2";

    private final ArrayList<String> extensions = new ArrayList<String>();
    private Bitmap bitmap;
    /**
     * Reused by every isBright call; colorToHSV writes hue, saturation and value into indexes 0, 1
     * and 2.
     */
    private float[] hsvBuffer = new float[3];
    private static final String[] SUPPORTED_EXTENSIONS = {"png", "jpg", "jpeg", "mp4", "mov", "avi"};

    public static final class InstanceHolder {
        public static final AdvertiseImageCache instance = new AdvertiseImageCache();
    }

    private AdvertiseImageCache() {
        extensions.addAll(Arrays.asList(SUPPORTED_EXTENSIONS));
    }

    public static AdvertiseImageCache getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Once a bitmap is decoded it is returned for every bean, whatever that bean's path is; a null
     * decode is tried again on the next call.
     */
    public Bitmap getBitmap(AdvertiseBean bean) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(AdvertiseManager.getAdFilePath(bean));
        }
        return bitmap;
    }

    /**
     * Samples only pixel (0, 0), and an HSV value above 0.5 counts as bright. For example,
     * 0x808080 has value 128/255 ≈ 0.502 and is bright, while 0x7F7F7F at ≈ 0.498 is not.
     */
    public boolean isBright(AdvertiseBean bean) {
        bitmap = getBitmap(bean);
        if (bitmap != null) {
            int pixel = bitmap.getPixel(0, 0);
            Color.colorToHSV(pixel, hsvBuffer);
            if (hsvBuffer[2] > 0.5) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBitmap(AdvertiseBean bean) {
        bitmap = getBitmap(bean);
        return bitmap != null;
    }

    /**
     * 所支持的文件类型
     */
    public boolean isSupportedFileType(AdvertiseBean advertiseBean) {
        String adverFileName = advertiseBean.getAdverFileName();
        if (!TextUtils.isEmpty(adverFileName)) {
            // With no dot, lastIndexOf gives -1 and the whole name becomes the extension.
            // "Clip.MP4" yields "mp4" and passes, while "name." yields "" and fails.
            int index = adverFileName.lastIndexOf(".");
            String extension = adverFileName.substring(index + 1);
            if (TextUtils.isEmpty(extension)) {
                return false;
            }
            return extensions.contains(extension.toLowerCase());
        } else {
            return false;
        }
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
