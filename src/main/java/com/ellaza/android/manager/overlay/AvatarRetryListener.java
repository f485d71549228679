/*
 * Second-stage callback that runs after a thumbnail load failed. A loaded original image is
 * applied. If that load also fails, the manager's avatarBitmap is applied instead, so the user
 * info still ends up with a head bitmap.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Bitmap;

import com.ellaza.android.bitmap.BitmapLoader;

class AvatarRetryListener implements BitmapLoader.ErrorCallback {
	
	final AvatarLoadListener loadListener;

	/**
	 * 构造实例
	 */
	AvatarRetryListener(AvatarLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	public void onLoadFailed(String url, Throwable error) {
		loadListener.manager.applyAvatar(loadListener.manager.avatarBitmap,
				loadListener.userInfo);
		
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url, boolean fromCache) {
		loadListener.manager.applyAvatar(bitmap, loadListener.userInfo);
	}
}
