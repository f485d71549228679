/*
 * Map icon for the route overview, shown only during ordinary navigation while the navigation
 * small map is off. Its constructor passes a join point for itself to
 * MapOverViewIconViewerAspect.onInitialization, and annotation lookups use a reader created on
 * first use from the same aspect. refreshVisibility runs on the track-change event and again from
 * appear() when the layout has changed. A click highlights the route through MapController before
 * the base click handling runs.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SmallMapController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

/**
 * 地图上的全览图标
 * 
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class MapOverViewIconViewer extends BaseMapIconViewer {

	private AnnotationReader annotationProvider;

	public MapOverViewIconViewer() {
		// Reads the static joinPoint, which the static block sets before any constructor can run.
		MapOverViewIconViewerAspect.getInstance().onInitialization(
				org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this));
	}

	/**
	 * 非轨迹导航的导航中且未开启导航小地图时显示，否则隐藏
	 */
	@PageTrigger(R.id.event_navi_track_change)
	public void refreshVisibility() {
		// Worked cases: track navigation gives show=false; navigating without track and with the
		// small map off gives true; the same navigation with the small map on gives false.
		boolean isTrack = NaviStatus.TRACK_NAVI.isActive();
		boolean isNavi = !isTrack && NaviStatus.NAVIGATING.isActive();
		boolean isEnable = SmallMapController.SmallMapHolder.INSTANCE.isNaviSmallMapEnable();
		boolean show = isNavi && !isEnable;
		// A lazy viewer is built with use() only when it must be shown, so hidden states never
		// force creation here.
		if (isLazy() && show) {
			use();
		}
		// Read after use(), so a content view created just above also gets its visibility set.
		View contentView = getContentView();
		if (contentView != null) {
			contentView.setVisibility(! show ? View.GONE
						: View.VISIBLE);
		}
	}

	@Override
	protected Drawable getIconDrawable() {
		isNotPortrait();
		return ContextCompat.getDrawable(
				getContext(), R.drawable.icon_map_overview);
	}

	@Override
	public int getViewId() {
		return R.id.id_map_icon_overview;
	}

	@Override
	public void onClick(View v) {
		MapController.InstanceHolder.INSTANCE.highlightRoute();
		super.onClick(v);
	}
	
    @Override
    public void appear() {
    	super.appear();
    	// Reruns only when isLayoutChange() reports a change.
    	if (isLayoutChange()) {
    		refreshVisibility();
    	}
    }

	@Override
	public Annotation getAnnotation(Class c) {
		if (annotationProvider == null) {
			// Uses getInstance() rather than aspectOf(); the reader is built once and kept in
			// annotationProvider.
			annotationProvider = MapOverViewIconViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(c);
	}

	/** AspectJ 自动生成代码 */

	private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;

	static {
		init();
	}

	private static void init() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("MapOverViewIconViewer.java",
				MapOverViewIconViewer.class);
		// Static part for constructor initialization, used by the constructor when it builds each
		// instance's join point.
		joinPoint = factory.makeSJP(
				"initialization",
				factory.makeConstructorSig("1",
						"com.ellaza.android.viewer.mapicon.MapOverViewIconViewer",
						"", "", ""), 24);
	}
}
