/*
 * First-stage callback for loading an avatar thumbnail. A loaded bitmap is applied to the user
 * info, and a failure starts a second load of the original image URL kept in url, handled by
 * AvatarRetryListener.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Bitmap;

import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.groupnavi.GroupNaviUserInfo;

class AvatarLoadListener implements BitmapLoader.ErrorCallback {
	
	final UserIconManager manager;
	final String url;
	final GroupNaviUserInfo userInfo;

	AvatarLoadListener(UserIconManager manager, String url,
			GroupNaviUserInfo info) {
		this.manager = manager;
		this.url = url;
		userInfo = info;
	}

	/**
	 * The url argument is the thumbnail that failed; this.url is the original avatar address, so
	 * the retry loads that one instead.
	 */
	@Override
	public void onLoadFailed(String url, Throwable error) {
		// 加载失败，开始加载原始图片
		BitmapLoader.getInstance().load(this.url,
				new AvatarRetryListener(this), GlobalUtil.getHandler());
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url, boolean fromCache) {
		manager.applyAvatar(bitmap, userInfo);

	}	
}
