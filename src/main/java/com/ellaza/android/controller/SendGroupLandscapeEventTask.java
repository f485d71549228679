/*
 * Runnable that records one analytics event under the Group_navi category; the second string is
 * the event label and is sent unchanged.
 */
package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

class SendGroupLandscapeEventTask implements Runnable {
final NaviStatusController naviController;
SendGroupLandscapeEventTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
// 记录群组导航的模式以便进行统计
UMengAnalysis.sendEvent(
"Group_navi",
"\u5f00\u59cb\u7fa4\u7ec4\u5bfc\u822a\u7684\u5c4f\u5e55\u6a21\u5f0f\uff1a\u5bfc\u822a\u6a2a\u5c4f");
}
}
