/*
 * Runnable that applies one hidden flag to the map view listener: true disables refresh and makes
 * the view INVISIBLE, false enables refresh and makes it VISIBLE.
 */
package com.ellaza.android.controller;

import android.view.View;

import com.ellaza.android.intermediate.map.MapManager;

class RefreshMapVisibilityTask implements Runnable {
final NaviStatusController naviController;
final boolean hidden;
RefreshMapVisibilityTask(NaviStatusController naviController,boolean hidden) {
this.naviController = naviController;
this.hidden = hidden;
}
@Override
public void run() {
MapManager.getInstance().getViewListener().enableRefresh(!hidden);
MapManager.getInstance().getViewListener().setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
}
}
