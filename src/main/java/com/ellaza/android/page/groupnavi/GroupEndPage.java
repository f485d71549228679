/*
 * Group navigation end page, single-task, transparent and tagged 17 and 18. Backing out while
 * group navigation is active leaves the group and ends navigation-related state. This does not
 * happen when the back stack is heading to another GroupEndPage or to RouteBrowsePage. Its page
 * data adds a refresh flag to search data.
 */
package com.ellaza.android.page.groupnavi;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.viewer.groupnavi.GroupEndViewer;

import com.ellaza.android.page.search.SearchPageData;

/**
 * <P>
 * Description:导航到达详情<BR>
 */
@PageSetting(value = GroupEndViewer.class, flag = BasePage.FLAG_SINGLE_TASK, tags = { 17,
		18 }, through = true, transparent = true)
public class GroupEndPage extends MainContainerPage {
	
	@Override
	public void onBack() {
		super.onBack();
		if (NaviStatus.GROUP_NAVI.isActive()) {
			BasePage goTarget = BackStackManager.getInstance().getGoTarget();
			// A null go-target counts as leaving. For example, going back to RouteBrowsePage keeps
			// the group, while going to any other page class calls leaveGroup and then
			// quitNaviRelatedStatus.
			if (goTarget == null || (goTarget.getClass() != GroupEndPage.class && goTarget.getClass() != RouteBrowsePage.class)) {
				GroupUserController.getInstance().leaveGroup();
				NaviController.InstanceHolder.INSTANCE.quitNaviRelatedStatus();
			}
		}
	}
	
	@Override
	public GroupEndPageData getPageData() {
		// Casts the base data, so this page must be given a GroupEndPageData or this throws
		// ClassCastException.
		return (GroupEndPageData) super.getPageData();
	}
	
	public static class GroupEndPageData extends SearchPageData {
		// 是否需要刷新
		private boolean needRefresh;
		
		public boolean getNeedRefresh() {
			return needRefresh;
		}
		
		public void setNeedRefresh(boolean _needRefresh) {
			this.needRefresh = _needRefresh;
		}
		
		
		
	}
}
