/*
 * Route-browse page built on the search page base: its page data holds a navigation mode in the
 * bundle and a flag in a plain field, and both setters call change() so listeners see the update.
 * On back it always ends navigation-related state and, during group navigation, may also leave the
 * group. An OK result for request code 120000 opens the mileage detail page.
 */
package com.ellaza.android.page.routebrowse;

import android.app.Activity;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.routebrowse.RouteBrowseViewer;

@PageSetting(value = RouteBrowseViewer.class, through = true, transparent = true, tags = {17, 18}, flag = BasePage.FLAG_SINGLE_TASK)
public class RouteBrowsePage extends AbsSearchPage {
	public static class RouteBrowsePageData extends SearchPageData {

		private static final String AUTO_NAVI_MODE_KEY = "auto_navi_mode";
		
		public int getAutoNaviMode() {
			// Reads the int from the bundle, so a mode that was never set comes back as 0.
			return getBundle().getInt(AUTO_NAVI_MODE_KEY);
		}
		
		public boolean isAutoNaviFlag() {
			// Unlike the mode, this flag lives in a field rather than in the bundle.
			return autoNaviFlag;
		}

		public void setAutoNaviMode(int mode){
			getBundle().putInt(AUTO_NAVI_MODE_KEY, mode);
			change();
		}
		
		private boolean autoNaviFlag;
		
		public void setAutoNaviFlag(boolean flag){
			this.autoNaviFlag = flag;
			change();
		}

		/**
		 * Raises a change notification without altering any stored value.
		 */
		public void refresh() {
			change();
		}

	}

	@Override
	public void onBack() {
		super.onBack();
		// Runs on every back press, whether or not group navigation is active.
		NaviController.InstanceHolder.naviControl.quitNaviRelatedStatus();
		if (NaviStatus.GROUP_NAVI.isActive()) {
			boolean isHas = BackStackManager.getInstance().hasPageClass(GroupEndPage.class);
			BasePage page = BackStackManager.getInstance().getGoTarget();
			// The group is left only when no GroupEndPage is on the back stack and the go target
			// is either null or neither a GroupEndPage nor another RouteBrowsePage. The
			// comparisons test exact classes, so a subclass of either page counts as a different
			// page.
			if(!isHas && (page == null || page.getClass() != GroupEndPage.class && page.getClass() != RouteBrowsePage.class)){
				GroupUserController.getInstance().leaveGroup();
			}
		}
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == 120000){
			PageManager.go(new MileageDetailPage());
		}
	}

	@Override
	public RouteBrowsePageData getPageData() {
		return (RouteBrowsePageData)super.getPageData();
	}

	@Override
	public void preGo() {
		super.preGo();
	}
}
