/*
 * Map icon viewer that shows the close drawable and hides itself during track navigation when
 * real-3D is unavailable. Its constructor passes a join point to MapNavigateExitIconViewerAspect.
 * That aspect registers updateVisibility2 for three navigation events and supplies the reader used
 * for annotation lookups. The static block must build the static part before any constructor
 * passes it into makeJP.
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
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;

/**
 * <b>Description: </b> <br/>
 * 地图页导航退出iconViewer<br/>
 */
@ViewerSetting(
        flag = 1,
        layoutClasses = {
                ViewStub.class,
                FadeAnimationView.class
        }
)
public class MapNavigateExitIconViewer extends BaseMapIconViewer {
    // Set once by initStaticParts during class initialization. Every instance's join point shares
    // it.
    private static JoinPoint.StaticPart initializationStaticPart = null;
    private AnnotationReader annotationReader;

    static {
        initStaticParts();
    }

    public MapNavigateExitIconViewer() {
        // The join point carries this viewer as both this and target. The aspect reads getThis()
        // to bind its event receiver to this viewer.
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationStaticPart, this, this);
        MapNavigateExitIconViewerAspect.getInstance().registerMonitorEvents(joinPoint);
    }

    // 构造时织入切面所需的静态连接点
    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("MapNavigateExitIconViewer.java", MapNavigateExitIconViewer.class);
        initializationStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer", "", "", ""), 25);
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            // Created on the first lookup and reused afterwards.
            annotationReader = MapNavigateExitIconViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_navigate_exit;
    }

    @Override
    protected Drawable getIconDrawable() {
        isNotPortrait();
        return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_close);
    }

    @Override
    public void appear() {
        super.appear();
        // Visibility is recomputed on appear only when isNotPortrait() returns true. Otherwise the
        // view keeps its current visibility.
        if (isNotPortrait()) {
            updateVisibility2();
        }
    }

    @PageTrigger({
            R.id.event_navi_track_change,
            R.id.event_navi_real3d_update,
            R.id.event_navi_change_rode
    })
    public void updateVisibility2() {
        View view = getContentView();

        if (view == null) {
            return;
        }
        // On the AR navigation center page the method returns before changing visibility.
        if (NaviController.InstanceHolder.NaviControl.isArNaviCenterPage()) {
            return;
        }
        boolean trackNavi = NaviStatus.TRACK_NAVI.isActive();
        boolean real3dAvailable = Real3dController.getInstance().isAvailable();
        // 巡航中且实景不可用时隐藏
        boolean visibility = !(trackNavi && !real3dAvailable);

        // For example, active track navigation with real-3D unavailable gives GONE. Track
        // navigation with real-3D available, or no track navigation, gives VISIBLE.
        view.setVisibility(visibility == true ? View.VISIBLE : View.GONE);
    }
}
