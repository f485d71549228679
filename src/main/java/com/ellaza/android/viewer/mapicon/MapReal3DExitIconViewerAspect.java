/*
 * Supplies MapReal3DExitIconViewer with its annotation data and event wiring through a single
 * instance built in a static block. viewerSetting matches the viewer's @ViewerSetting, with flag 1
 * and the ViewStub and FadeAnimationView layout classes, and findAnnotation hands it to the reader
 * made by createAnnotations. onInitialization is called from the viewer's constructor with its
 * join point. It stores a monitor event that calls updateVisibility5 on that viewer for
 * R.id.event_navi_real3d_update and R.id.event_navi_track_change.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MapReal3DExitIconViewerAspect {
    
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    private @interface MapReal3DExitIconViewerSetting {
    }
    
    private @interface MapReal3DExitEventSetting {
    }

    /**
     * Null when init() threw; getInstance then raises NoAspectBoundException with err as the
     * cause.
     */
    public static MapReal3DExitIconViewerAspect instance = null;

    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return MapReal3DExitIconViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] { ViewStub.class, FadeAnimationView.class };
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };

    private static Throwable err;
    static {
        try {
            // Catching Throwable keeps class initialization from failing; the error is kept in err
            // for getInstance to report.
            init();
        } catch (Throwable t) {
            err = t;
        }
    }

    private static void init() {
        instance = new MapReal3DExitIconViewerAspect();
    }

    public MapReal3DExitIconViewerAspect() {
        super();
    }

    public static MapReal3DExitIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                            "com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewerAspect", err);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> aClass) {
        // Only the class name's hash code is checked: one constant returns viewerSetting, and any
        // other class gets null.
        switch (aClass.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
        }
        return null;
    }

    public static boolean isBound() {
        return instance != null;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewer")
    com.valmetec.android.anno.AnnotationReader createAnnotations(MapReal3DExitIconViewer target) {
        return new com.valmetec.android.anno.AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> aClass) {
                return findAnnotation(aClass);
            }
        };
    }

    /**
     * Bound by its pointcut to the viewer's constructors, and also called directly from that
     * constructor's finally block with the join point it built.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewer.new(..))")
    public void onInitialization(final JoinPoint joinPoint) {
        // getThis() is the viewer under construction; the cast throws ClassCastException for any
        // other object.
        MapReal3DExitIconViewer target = (MapReal3DExitIconViewer) joinPoint.getThis();
        // The receiver is built around this one viewer, so each constructed viewer stores its own
        // monitor event.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<MapReal3DExitIconViewer>(
                        (MapReal3DExitIconViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(MapReal3DExitIconViewer handler) {
                handler.updateVisibility5();
            }

        }, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return MapReal3DExitEventSetting.class;
            }

            @Override
            public int[] value() {
                // These are the same two ids as the @PageTrigger on updateVisibility5, the method
                // this receiver calls.
                return new int[] { R.id.event_navi_real3d_update, R.id.event_navi_track_change };
            }

            @Override
            public PageMapping[] page() {
                // No page mapping is listed, unlike the electronic-eye trigger, which lists
                // PageProcess.START.
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 0;
            }
        });
    }

}
