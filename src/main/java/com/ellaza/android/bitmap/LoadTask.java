/*
 * One asynchronous fetch: BitmapLoader.loadAsync builds it and runs it on the loader's executor.
 * run calls fetchBitmap with the stored options, then delivers the result through deliverBitmap.
 * If a Handler was given, delivery happens on that Handler's thread through a DeliverTask;
 * otherwise it happens on the executor thread.
 */
package com.ellaza.android.bitmap;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * load 任务
 */
class LoadTask implements Runnable {
    /** MapImageLoader 加载器*/
    final BitmapLoader loader;
    /** URL*/
    final String url;
    /** 是否优先从缓存中读取图片*/
    final boolean forceNetwork;
    /** 是否缩放图片*/
    final boolean scaled;
    /** 缩放的长度*/
    final int width;
    /** 缩放的高度 */
    final int height;
    /** 是否把Bitmap缓存到内存*/
    final boolean cacheResult;
    /** Handler*/
    final Handler handler;
    /** 图片请求回调 */
    final BitmapLoader.BitmapCallback callback;

    LoadTask(BitmapLoader loader,
            String url, boolean forceNetwork, boolean scaled,
            int width, int height, boolean cacheResult, Handler handler, BitmapLoader.BitmapCallback callback) {
        this.loader = loader;
        this.url = url;
        this.forceNetwork = forceNetwork;
        this.scaled = scaled;
        this.width = width;
        this.height = height;
        this.cacheResult = cacheResult;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // forceNetwork is passed as fetchBitmap's useDiskOnly argument, so true means the
            // memory and disk caches are tried before the network.
            bitmap = loader.fetchBitmap(url, forceNetwork, scaled, width, height, cacheResult);
        } catch (Exception e) {
        }
        // Any exception leaves bitmap null, and deliverBitmap then reports the failure, but only
        // to an ErrorCallback.
        if (handler != null) {
            handler.post(new DeliverTask(this, bitmap));
        } else {
            loader.deliverBitmap(url, bitmap, callback);
        }
    }
}
