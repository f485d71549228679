package com.ellaza.android.controller;

class SetTrackNaviActiveTask implements Runnable {
final NaviController naviController;
SetTrackNaviActiveTask(NaviController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
// Only sets the flag; StopTrackNaviTask, its counterpart, also adjusts annotations.
NaviStatus.TRACK_NAVI.setActive(true);
}
}
