/*
 * Page for the navigation center that answers page-setting lookups through a reader built by
 * NaviCenterPageAspect and reacts to the navigation state on back. On the first lookup,
 * getAnnotation creates the reader once and reuses it for every later call. When back is pressed
 * during simulated, non-AR navigation, navigation is force-exited. Back is then disabled only
 * while real, non-AR navigation is in progress; in every other state it is enabled.
 */
package com.ellaza.android.page.navi;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.navicenter.NaviCenterViewer;

import java.lang.annotation.Annotation;

/**
 * 导航中心页面，返回时根据导航状态决定是否退出模拟导航以及是否允许返回。
 */
@PageSetting( //
		value = NaviCenterViewer.class, //
		flag = BasePage.FLAG_SINGLE_TASK, //
		tags = { 17, 18 }, through = true, transparent = true //
)
public class NaviCenterPage extends MainContainerPage implements AnnotationReader {
	// Stays null until the first getAnnotation call and is then reused for the page's lifetime.
	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationReader == null) {
			// getInstance() throws NoAspectBoundException here if the aspect's static setup
			// failed, so the first lookup is where that failure shows.
			annotationReader = NaviCenterPageAspect.getInstance().createMixin(this);
		}
		return annotationReader.getAnnotation(cls);
	}

	@Override
	public void onBack() {
		super.onBack();
		Log.d(LogTag.GROUP_NAVI, "NaviCenterPage --> onBack");
		
		// AR simulation is left running; only plain simulation is ended from this page.
		if(NaviStatus.SIMULATING.isActive()  
				&& (!NaviStatus.AR_NAVI.isActive()) ){
			if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
				Log.i(LogTag.PAGE_STACK, "现在是 NaviCenterViewer 调用 exitOrFinishSafe 方法");
			}
			NaviStatusController.InstanceHolder.instance.exitNaviWithConfig(ExitNaviConfig.getForceExitConfigInstance(true));
		}
		//当前仅限于真导航
		if (NaviStatus.REAL_NAVI.isActive() 
				&& NaviStatus.NAVIGATING.isActive()  
				&& (!NaviStatus.AR_NAVI.isActive()) ) {
			// Real navigation is checked after any forced exit above, so a simulated session never
			// leaves back disabled.
			setBackable(false);

		} else {
			setBackable(true);
		}
	}
}
