package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;

/**
 * Opens a new route browse page. It sets the auto-navi flag only when withRouteData is true,
 * and always returns true.
 */
class RouteBrowseDataOperation implements AConfig.Operation {
    final GroupUserController controller;
    final boolean withRouteData;

    RouteBrowseDataOperation(GroupUserController controller, boolean withRouteData) {
        this.controller = controller;
        this.withRouteData = withRouteData;
    }

    @Override
    public boolean handleOperation() {
        RouteBrowsePage page = new RouteBrowsePage();
        if (withRouteData) {
            page.getPageData().setAutoNaviFlag(true);
        }
        PageManager.go(page);
        return true;
    }
}
