/*
 * Map icon for navigation settings whose visibility follows track navigation. Each instance, while
 * being constructed, passes a join point for itself to MapNavigateSettingIconViewerAspect. The
 * aspect registers refreshVisibility for two navigation events. appear() also reruns
 * refreshVisibility in non-portrait orientation, and annotation lookups use a reader created on
 * first use from the same aspect.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

/**
 * 
 * 地图上的导航设置图标
 *
 */
@ViewerSetting(flag=1,layoutClasses = { ViewStub.class, FadeAnimationView.class })
public class MapNavigateSettingIconViewer extends BaseMapIconViewer{

	private AnnotationReader annotationProvider;

	{
		// An instance initializer runs after super() in every constructor. It reads the static
		// joinPoint, which the static block sets when the class loads, before any instance exists.
		MapNavigateSettingIconViewerAspect.aspectOf().registerEventReceiver(org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this));
	}
	/**
	 * 非AR导航中心页时，轨迹导航中隐藏导航设置按钮，否则显示。
	 */
	@PageTrigger({R.id.event_navi_track_change, R.id.event_navi_change_rode})
	public void refreshVisibility() {
		View contentView = getContentView();
		// Skipped when there is no content view or when on the AR navigation center page; in those
		// cases visibility stays as it was.
		if (contentView != null && !NaviController.NaviControllerHolder.INSTANCE.isArNaviCenterPage()) {
			contentView.setVisibility(NaviStatus.TRACK_NAVI.isActive() ? View.GONE
					: View.VISIBLE);
		}
	}
	
	// Empty override, so this viewer changes nothing here when the orientation changes.
	@Override
	protected void applyLayoutByOrientation() {
	}
	
    @Override
    public void appear() {
    	super.appear();
    	// In portrait, appear() relies only on the event triggers to set visibility.
    	if (isNotPortrait()) {
    		refreshVisibility();
    	}
    }
    
	@Override
	protected Drawable getIconDrawable() {
		isNotPortrait();
		return ContextCompat.getDrawable(
				getContext(), R.drawable.icon_map_setting);
	}

	@Override
	public int getViewId() {
		return R.id.id_map_icon_navigate_setting;
	}

	@Override
	public Annotation getAnnotation(Class c) {
		if (annotationProvider == null) {
            // Created on first lookup; aspectOf() throws if the aspect's instance could not be
            // built.
            annotationProvider = MapNavigateSettingIconViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(c);
	}
	
	
	/** AspectJ 自动生成代码 */

	private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;

	static {
		init();
	}

	private static void init() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("MapNavigateSettingIconViewer.java",
				MapNavigateSettingIconViewer.class);
		// Describes constructor initialization of this class; the instance initializer passes it
		// to makeJP for each new viewer.
		joinPoint = factory.makeSJP("initialization", factory
				.makeConstructorSig("1", "com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer", "",
						"", "") , 24);
	}
}
