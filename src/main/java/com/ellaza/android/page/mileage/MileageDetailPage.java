/*
 * Shows mileage details in portrait on phones through MileageDetailViewer and keeps a MileageInfo
 * in its page data bundle. When a page result arrives with request code 10 and RESULT_OK, the
 * stored MileageInfo is passed to the viewer's obtainCredits and then cleared.
 */
package com.ellaza.android.page.mileage;

import android.app.Activity;
import android.content.res.Configuration;

import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.mileage.MileageDetailViewer;

@PageSetting(orientation = Configuration.ORIENTATION_PORTRAIT, value = MileageDetailViewer.class)
@SceneSetting(supportScenes = Scene.PHONE)
public class MileageDetailPage extends MainContainerPage {

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, " -->> " + ",  ---> = " + "MileageDetailPage中的onPageResult执行！！");
			}
			MileageInfo mileageInfo = getPageData().getMileageInfo();
			// A missing entry, or one already cleared by an earlier result, only logs and returns
			// without touching the viewer.
			if (mileageInfo == null) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, " -->> ");
					LogUtil.printConsole(" -->> ");
				}
				return;
			}
			((MileageDetailViewer) getViewer()).obtainCredits(mileageInfo);
			// Clearing stores null under the key, so a repeated result finds nothing and skips
			// obtainCredits.
			getPageData().setMileageInfo(null);
		}

	}
	
	/**
	 * Keeps the MileageInfo as a Serializable under MILEAGE_INFO_KEY; getMileageInfo returns null
	 * when nothing was stored.
	 */
	public static class MileageDetailData extends PageData {
		public final static String MILEAGE_INFO_KEY = "mileage_info";

		public MileageInfo getMileageInfo() {
			return (MileageInfo) getBundle().getSerializable(MILEAGE_INFO_KEY);
		}

		public void setMileageInfo(MileageInfo mileageInfo) {
			getBundle().putSerializable(MILEAGE_INFO_KEY, mileageInfo);
		}
	}

	/**
	 * The cast fails with ClassCastException if the page was given page data of another type.
	 */
	@Override
	public MileageDetailData getPageData() {
		return (MileageDetailData) super.getPageData();
	}
}
