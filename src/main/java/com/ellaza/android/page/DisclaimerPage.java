/*
 * Disclaimer page shown in the main container and kept out of history. Its page data holds, under
 * one bundle key, a string saying where the page was opened from.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.viewer.DisclaimerViewer;

@PageSetting(value=DisclaimerViewer.class,
			toHistory = false)
public class DisclaimerPage extends MainContainerPage {

	@Override
	public DisclaimerPageData getPageData() {
		return (DisclaimerPageData) super.getPageData();
	}

	public static class DisclaimerPageData extends PageData {
		public static final String WHERE_DATA_FROM = "where_data_from";
		public static final String DATA_FROM_FIRST = "data_from_first";
		public static final String DATA_FROM_UPDATE = "data_from_update";

		/**
		 * Returns null, the Bundle default, when setWhereDataFrom was never called.
		 */
		public String getWhereDataFrom() {
			return getBundle().getString(WHERE_DATA_FROM);
		}

		public void setWhereDataFrom(String key) {
			getBundle().putString(WHERE_DATA_FROM, key);
		}
	}

}
