/*
 * Provides AspectJ-based wiring for MapOverViewIconViewer: one aspect instance built in the static
 * block, a fixed ViewerSetting returned by findAnnotation through readers from
 * createAnnotationProvider, and an after-initialization advice. That advice runs each time a
 * MapOverViewIconViewer constructor completes. It registers with the event manager a receiver that
 * calls refreshVisibility on that viewer when the track-change event id is delivered. Unlike the
 * sibling aspects, the setting uses flag 0, lists two BaseView layout classes and declares no
 * layouts.
 */
package com.ellaza.android.viewer.mapicon;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MapOverViewIconViewerAspect {
    public static MapOverViewIconViewerAspect instance = null;
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return MapOverViewIconSetting.class;
        }

        @Override
        public int flag() {
            // Flag 0 here, while the other icon aspects use 1 together with layouts.
            return 0;
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            // Two entries, both BaseView; with no layouts declared, these classes carry the layout
            // description.
            return new Class[]{BaseView.class, BaseView.class, };
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

    };

    private static final BasicManager basicManager = BasicManager.getInstance();
    
    /**
     * Used by onInitialization to store the event subscription.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    private static Throwable initError;

    static {
        // A construction failure is kept in initError instead of failing class loading;
        // getInstance reports it.
        try {
            initInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void initInstance() {
        instance = new MapOverViewIconViewerAspect();
    }

    /**
     * @return the bound aspect instance.
     */
    public static MapOverViewIconViewerAspect getInstance() {
        if (instance == null) {
            // Reached only when the static block could not create the instance; initError is
            // attached as the cause.
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapOverViewIconViewerAspect",
                    initError);
        }
        return instance;
    }

    /**
     * @return whether the aspect instance is loaded.
     */
    public static boolean isInitialized() {
        return instance != null;
    }
    
    
    /**
     * Switches on the requested class name's hash code; only the listed constant returns
     * viewerSetting, and all other types return null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> c) {
        T a = null;
        switch (c.getName().hashCode()) {
            case -1698572814:
                // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
                a = (T) viewerSetting;
                break;
        }
        return a;
    }

    /**
     * generate annotation proxy interface of viewer during inject control object.
     * @param viewer the {@code MapOverViewIconViewer} object.
     * 
     * @return A new annotation proxy interface of the viewer.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapOverViewIconViewer")
    AnnotationReader createAnnotationProvider(MapOverViewIconViewer viewer) {
        // Stateless reader made fresh per call; it delegates to the static lookup, so every viewer
        // shares one setting.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> c) {
                return findAnnotation(c);
            }
        };
    }
    
    
    /**
     * store MapOverViewIconViewer event mapping.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon.MapOverViewIconViewer.new(..))")
    public void onInitialization(JoinPoint joinPoint) {
        // The initialization pointcut fires after each constructor of the viewer finishes, so
        // every new instance registers its own receiver.
        final MapOverViewIconViewer viewer = (MapOverViewIconViewer) joinPoint.getThis();
        // The receiver is bound to the constructed viewer, and on each delivered event it calls
        // that viewer's refreshVisibility.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<MapOverViewIconViewer>((MapOverViewIconViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(com.ellaza.android.viewer.mapicon.MapOverViewIconViewer viewer) {
                viewer.refreshVisibility();
            }
        }, new com.valmetec.android.anno.PageTrigger() {        
            @Override
            public Class<? extends Annotation> annotationType() {
                return MapOverViewIconEventAnnotation.class;
            }
            @Override
            public int receiveFlag() {
                return 0;
            }
            @Override
            public int[] value() {
                // The subscription covers only event_navi_track_change, with receive flag 0 and no
                // page mappings.
                return new int[]{R.id.event_navi_track_change};
            }
            @Override
            public com.valmetec.android.anno.PageMapping[] page() {
                return new com.valmetec.android.anno.PageMapping[0];
            }
        });
    }

    // Marker types returned from annotationType().
    @interface MapOverViewIconSetting {
    }
    @interface MapOverViewIconEventAnnotation {
    }
}
