/*
 * Runnable that sends one analytics event in the navi category with its own fixed label; it reads
 * no controller state.
 */
package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

class SendNaviPortraitEventTask implements Runnable {
final NaviStatusController naviController;
SendNaviPortraitEventTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
// 记录导航的模式以便进行统计
UMengAnalysis.sendEvent("navi",
"\u5f00\u59cb\u5bfc\u822a\u7684\u5c4f\u5e55\u6a21\u5f0f\uff1a\u5bfc\u822a\u7ad6\u5c4f");
}
}
