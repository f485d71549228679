/*
 * Base page data for the user pages. Until this data calls change() or partChange(),
 * getChangeMetrics reports the metrics of the previous page's UserModePageData, so a chain of
 * unchanged user pages reports the change made on the nearest changed page.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.ChangeMetrics;
import com.ellaza.android.mapbarmap.core.page.PageData;

public class UserModePageData extends PageData{

	private static final String MODE_RETURN_KEY = "user_mode_return";
	
	/**
	 * 本页数据是否自己改变过，未改变时沿用上一页数据的变化度量
	 */
	private boolean changed = false;

	/**
	 * 返回上一页的用户模式页面数据，没有则返回 null
	 */
	public UserModePageData findPrevPageData() {
		BasePage prevPage = getPage().getPrev();
		if (prevPage == null) {
			return null;
		}
		PageData pageData = prevPage.getPageData();
		if (pageData instanceof UserModePageData) {
			return (UserModePageData) pageData;
		}
		return null;
	}
	
	@Override
	public void change() {
		changed = true;
		super.change();
	}
	
	@Override
	public ChangeMetrics getChangeMetrics() {
		if(changed) {
			return super.getChangeMetrics();
		} else {
			// Recursive: if page B is unchanged and A before it is unchanged too, the walk
			// continues to A's previous page. It stops at the first changed data or at a page
			// whose data is not UserModePageData.
			UserModePageData pageData = findPrevPageData();
			if(pageData == null) {
				return super.getChangeMetrics();
			}
			return pageData.getChangeMetrics();
		}
	}
	
	@Override
	public void partChange(int part) {
		// Partial changes also count, so after any partChange this data stops borrowing the
		// previous page's metrics.
		changed = true;
		super.partChange(part);
	}

}
