/*
 * Provides the aspect half of MapViewer. It holds a fixed ViewerSetting with flag 1 and the
 * lay_map layout, and an AnnotationReader factory that MapViewer calls lazily from getAnnotation.
 * registerEventReceiver receives MapViewer's constructor join point and stores an event receiver
 * that calls updateMapRender on that instance when the real3d update event is raised. The single
 * aspect instance is created in a static block, and getInstance reports a creation failure through
 * NoAspectBoundException.
 */
package com.ellaza.android.viewer;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapViewerAspect {
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_map};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
    };
    public static MapViewerAspect instance = null;

    static {
        // A creation failure is caught and stored so that it is reported through getInstance
        // instead of breaking class loading.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Declared without an initializer, so the error stored by the earlier static block is kept.
     */
    private static Throwable initError;

    private static void createInstance() {
        instance = new MapViewerAspect();
    }

    public static MapViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.MapViewerAspect", initError);
        }

        return instance;
    }

    /**
     * Only the one name hash in the switch yields viewerSetting; every other annotation type gives
     * null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        switch (annotationType.getName().hashCode()) {
            case -1698572814: {
                return (T) MapViewerAspect.viewerSetting;
            }
            default:
                return null;
        }
    }

    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * The returned reader does not use the viewer; every lookup goes to the static findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.MapViewer")
    AnnotationReader createAnnotationProvider(final MapViewer viewer) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return MapViewerAspect.findAnnotation(annotationType);
            }
        };
    }

    /**
     * Each call stores one new receiver bound to the MapViewer taken from joinPoint.getThis; its
     * trigger lists only the real3d update event id, with no page mappings and a receive flag of
     * 0.
     */
    @After("initialization(com.ellaza.android.viewer.MapViewer.new(..))")
    public void registerEventReceiver(JoinPoint joinPoint) {
        Object realTarget = joinPoint.getThis();
        MapViewer obj = (MapViewer) realTarget;
        eventManager.storeMonitorEvent(new ViewerEventReceiver<MapViewer>(
                        (MapViewer) joinPoint.getThis()) {
                    @Override
                    protected void doInvoke(MapViewer target) {
                        // Re-syncs the map and Real3d render flags and the view offset when the
                        // event is delivered.
                        target.updateMapRender();
                    }
                }, new PageTrigger() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public PageMapping[] page() {
                        return new PageMapping[0];
                    }

                    @Override
                    public int receiveFlag() {
                        return 0;
                    }

                    @Override
                    public int[] value() {
                        return new int[]{R.id.event_navi_real3d_update};
                    }
                }

        );
    }
}
