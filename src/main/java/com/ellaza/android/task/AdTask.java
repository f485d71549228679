/*
 * Launch step that shows the ad page when the screen is portrait and the active ad's file exists
 * on disk. An ad of type "1" also needs a cached bitmap, and without one the step is skipped. When
 * no ad is shown, it schedules an ad refresh and finishes so the launch chain continues.
 */
package com.ellaza.android.task;

import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.controller.AdvertiseImageCache;
import com.ellaza.android.manager.advertise.AdvertiseManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.ad.NaviAdPage;

import java.io.File;

/** 
 * <p>
 * 类摘要: 广告任务
 */
public class AdTask extends TaskNode {
	
	@Override
	public void doWork() {
		// 横屏时不显示
		boolean landscape = LayoutUtils.isNotPortrait();
		boolean showAd = false;
		if (!landscape) {
			AdvertiseBean ad = AdvertiseManager.getActiveAd();
			if (ad != null) {
				if (ad.getAdverType().equals("1")
						&& !AdvertiseImageCache.getInstance().hasBitmap(ad)) {
					showAdOrNext(false);
					return;
				}
				String filePath = AdvertiseManager.getAdFilePath(ad);
				File file = new File(filePath);
				// Whether the ad is shown depends only on the ad file existing at its computed
				// path.
				showAd = file.exists();
			}
			
		}
		showAdOrNext(showAd);
	}
	/**
	 * 显示广告或继续下一步.
	 * @param showAd 是否显示广告.
	 */
	private void showAdOrNext(boolean showAd) {
		if (showAd) {
			// finish is not called on this branch.
			PageManager.go(new NaviAdPage());
		} else {
			//准备数据
			AdvertiseManager.getInstance().scheduleRefresh();
			finish(); // 直接返回
		}
	}
}
