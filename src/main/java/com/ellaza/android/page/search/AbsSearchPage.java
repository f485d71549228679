/*
 * Base for search pages. When a destination-picking page opened with request code 2 returns OK, it
 * copies the chosen POI and its purpose into this page's own data, returns that data as its own OK
 * result and calls skip(). A cancelled pick only logs.
 */
package com.ellaza.android.page.search;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;

public abstract class AbsSearchPage extends MainContainerPage {
	/**
	 * 默认跳转到地址面板的Page时使用的request code
	 */
	public static final int REQUEST_POI_FROM_SEARCH_CENTER = 2;

	@Override
	public void onPageResult(int requestCode, int resultCode, final PageData data) {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> onPageResult被调用，class = " + getClass());
		}

		if (requestCode == REQUEST_POI_FROM_SEARCH_CENTER && resultCode == Activity.RESULT_OK) {
			// 用户选择完目的地之后
			SearchPageData myData = getPageData();
			// Unchecked cast: the returning page must supply a SearchPageData or a
			// ClassCastException is thrown.
			SearchPageData _data = ((SearchPageData) data);
			myData.setPoiReturn(_data.getPoiReturn()); // 设置目的地返回值
			myData.setSpecifyPoiPurpose(_data.getSpecifyPoiPurpose()); // 目的地类型
			setResult(Activity.RESULT_OK, myData);
			skip();

		} else if (requestCode == REQUEST_POI_FROM_SEARCH_CENTER && resultCode == Activity.RESULT_CANCELED) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 传递poi被取消");
			}
		}

	}

	/**
	 * 本Page对应的多态类为 {@link SearchPageData} 。
	 */
	@Override
	public SearchPageData getPageData() {
		return (SearchPageData) super.getPageData();
	}

}
