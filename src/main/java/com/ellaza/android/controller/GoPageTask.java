/*
 * Runnable that asks PageManager.go to open the page returned by getNaviPage at run time, not at
 * construction.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.PageManager;

class GoPageTask implements Runnable {
final NaviStatusController naviController;
GoPageTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
PageManager.go(naviController.getNaviPage());
}
}
