/*
 * Runnable that opens the controller's navi page through PageManager.goForNavi, then sets the map
 * view's refresh and visibility from one hidden flag.
 */
package com.ellaza.android.controller;

import android.view.View;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;

class GoForNaviTask implements Runnable {
final NaviStatusController naviController;
final boolean hidden;
GoForNaviTask(NaviStatusController naviController,boolean hidden) {
this.naviController = naviController;
this.hidden = hidden;
}
@Override
public void run() {
PageManager.goForNavi(naviController.getNaviPage());
// With hidden true, refresh is disabled and the view is INVISIBLE; with false, refresh is enabled
// and it is VISIBLE.
MapManager.getInstance().getViewListener().enableRefresh(!hidden);
MapManager.getInstance().getViewListener().setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
}
}
