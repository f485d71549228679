/*
 * Runnable that a LoadTask posts to its Handler so that BitmapLoader.deliverBitmap runs on that
 * Handler's thread, with the task's URL and callback and the bitmap it fetched.
 */
package com.ellaza.android.bitmap;

import android.graphics.Bitmap;

/**
 * 回调任务。
 * 把 bitmap 回调
 */
class DeliverTask implements Runnable {
    /** LoadTask 任务*/
    final LoadTask task;
    /** Bitmap */
    final Bitmap bitmap;

    DeliverTask(LoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        task.loader.deliverBitmap(task.url, bitmap, task.callback);
    }
}
