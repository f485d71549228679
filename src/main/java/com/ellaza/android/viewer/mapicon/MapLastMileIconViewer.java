/*
 * A map icon that, when clicked, sends the current route's end point through
 * Send2CarAndLastMileController. In landscape, its visibility follows whether untracked navigation
 * is active. The static initializer builds a join-point descriptor for the constructor, and each
 * constructor passes a join point for itself to MapLastMileIconViewerAspect, which registers the
 * receiver that calls updateVisibility6. Annotation lookups go through a reader the aspect creates
 * on first use.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceUtil;

import java.lang.annotation.Annotation;

public class MapLastMileIconViewer extends BaseMapIconViewer {
    /**
     * Describes this class's constructor initialization. It is set by initJoinPoints in the static
     * block, before any constructor runs.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;
    private AnnotationReader annotationProvider;

    static {
        initJoinPoints();
    }

    public MapLastMileIconViewer() {
        org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this);
        MapLastMileIconViewerAspect.aspectOf().storeViewerEvents(jp);
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory =
                new org.aspectj.runtime.reflect.Factory("MapLastMileIconViewer.java", MapLastMileIconViewer.class);
        ajc$tjp_0 = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.mapicon.MapLastMileIconViewer", "", "", ""), 19);
    }


    @PageTrigger(value = R.id.event_navi_unTrack_change)
    public void updateVisibility6() {
        // Only landscape is handled; in portrait the view keeps whatever visibility it already
        // has.
        boolean isLandScape = DeviceUtil.isLandscape();
        if(isLandScape) {
            View contentView = getContentView();
            if(contentView != null) {
                contentView.setVisibility(NaviStatus.UNTRACK_NAVI.isActive() ? View.VISIBLE : View
                        .GONE);
            }
        }
    }

    @Override
    public void appear() {
        super.appear();
    }


    @Override
    public Annotation getAnnotation(Class annotationType) {
        // Built on first use and then reused. aspectOf throws NoAspectBoundException if the aspect
        // could not be created.
        if (this.annotationProvider == null) {
            this.annotationProvider = MapLastMileIconViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return this.annotationProvider.getAnnotation(annotationType);
    }

    @Override
    protected Drawable getIconDrawable() {
        boolean navi = isNotPortrait();
        return ContextCompat.getDrawable(getContext(), R.drawable.icon_last_mile);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Reads the end point of NaviManager's current route and sends it together with this
        // viewer's page.
        Poi poi = NaviManager.getInstance().getCurrentRoute().getEndPoi();
        Send2CarAndLastMileController.getInstance().pushMessageToMapBarAppManually(getPage(), poi);
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_last_mile;
    }

}
