/*
 * Phone-only walking variant of the route segment browse page, fixed to portrait and shown with
 * RouteSegmentBrowseViewer. Settings are read through a reader from
 * RouteSegmentBrowseForWalkPageAspect, created on first lookup, which serves both the page setting
 * and the scene setting. The page data is typed as RouteSegmentData, which holds the selected
 * segment position.
 */
package com.ellaza.android.page.route;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer;

import java.lang.annotation.Annotation;

/**
 * funcation:步行路段浏览页面<br>
 */
@PageSetting(//
		value = RouteSegmentBrowseViewer.class,//
		flag = BasePage.FLAG_SINGLE_TASK, //
		transparent = true, //
		through = true, //
		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//
)
@SceneSetting(//
		supportScenes = Scene.PHONE//
)
public class RouteSegmentBrowseForWalkPage extends MainContainerPage implements AnnotationReader {
	/**
	 * Created by the first getAnnotation call and reused after that.
	 */
	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationReader == null) {
			// Throws NoAspectBoundException if the aspect failed to initialise.
			annotationReader = RouteSegmentBrowseForWalkPageAspect.getInstance().createMixin(this);
		}
		return annotationReader.getAnnotation(cls);
	}

	/**
	 * 获取页面命令行参数.<br>
	 * 
	 * @return 页面命令行参数.
	 */
	@Override
	public RouteSegmentData getPageData() {
		// The cast fails if the page was opened with data that is not a RouteSegmentData.
		return (RouteSegmentData) super.getPageData();
	}

}
