/*
 * Bitmap loader callback that stores a round-scaled head image on the shared PhotoController,
 * shows it in an optional ImageView, and announces the update through EventManager.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.mapbarmap.core.EventManager;

class HeadLoadListener implements BitmapLoader.BitmapCallback {
    final PhotoController photoController;

    final String url;

    final ImageView imageView;

    HeadLoadListener(PhotoController photoController2, String url2, ImageView imageView2) {
        photoController = photoController2;
        this.url = url2;
        this.imageView = imageView2;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String imageUri, boolean fromCache) {
        // Callbacks for any other URI are ignored, so headBitmap only changes for the requested
        // url, which must be non-null here.
        if (url.equals(imageUri) == false) {
            return;
        }
        photoController.headBitmap = photoController.scaleBitmap(bitmap);
        if (imageView != null) {
            if (photoController.headBitmap != null) {
                imageView.setImageBitmap(photoController.headBitmap);
            }
        }
        // This is sent even when scaling gave null, so listeners run after every matching load.
        EventManager.getInstance().sendToCycle(R.id.event_user_icon_update_ok);
    }
}
