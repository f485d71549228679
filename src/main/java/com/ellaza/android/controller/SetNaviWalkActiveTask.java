/*
 * Runnable that writes the constructor's active flag into NAVI_WALK when run; the flag is final,
 * so each task sets one fixed value.
 */
package com.ellaza.android.controller;

class SetNaviWalkActiveTask implements Runnable {
    final NaviStatusController naviController;
    final boolean active;

    SetNaviWalkActiveTask(NaviStatusController naviController, boolean active) {
        this.naviController = naviController;
        this.active = active;
    }

    @Override
    public void run() {
        NaviStatus.NAVI_WALK.setActive(active);
    }
}
