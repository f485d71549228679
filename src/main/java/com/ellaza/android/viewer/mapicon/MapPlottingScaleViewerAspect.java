/*
 * Holds the injection metadata and event wiring for MapPlottingScaleViewer in a single AspectJ
 * aspect instance created when the class loads. Any failure during that creation is kept in
 * initError and reported by getInstance. findAnnotation returns the fixed viewerSetting for its
 * one known type, and the readers made by createAnnotationProvider route all lookups there.
 * onInitialization registers, for each constructed viewer, a receiver that calls refresh when the
 * zoom-change event arrives. The viewer's constructor calls onInitialization itself, passing a
 * join point built with Factory.makeJP, and the advice is also bound to the viewer's
 * initialization pointcut.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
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
public class MapPlottingScaleViewerAspect {
    /**
     * Assigned only during class loading; it stays null when construction fails, which getInstance
     * and isInitialized check.
     */
    public static MapPlottingScaleViewerAspect instance = null;
    /**
     * Shared anonymous ViewerSetting returned by findAnnotation in place of an annotation read
     * from the viewer class.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return MapPlottingScaleSetting.class;
        }

        @Override
        public int flag() {
            // Flag 1 with an explicit two-entry layout list, the same shape as the group message
            // and activity icon aspects.
            return 1;
        }

        @Override
        public int[] layoutIds() {
            // No layout ids or classes; the layouts array carries the configuration.
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            // Fresh array and Layout objects on every call.
            return new Layout[]{new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return MapPlottingScalePortraitLayout.class;
                }

                @Override
                public String name() {
                    return "layout_portrait";
                }

                @Override
                public int layoutId() {
                    return 0;
                }

                @Override
                public Class<? extends View> contentViewClass() {
                    // The portrait entry uses FadeAnimationView with layoutId 0, cached, and
                    // refers to "layout_self".
                    return FadeAnimationView.class;
                }

                @Override
                public boolean cacheLayout() {
                    return true;
                }

                @Override
                public String useView() {
                    return "layout_self";
                }

            }
            ,new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return MapPlottingScaleLandscapeLayout.class;
                }

                @Override
                public String name() {
                    return "layout_landscape";
                }

                @Override
                public int layoutId() {
                    return 0;
                }

                @Override
                public Class<? extends View> contentViewClass() {
                    return ViewStub.class;
                }

                @Override
                public boolean cacheLayout() {
                    return true;
                }

                @Override
                public String useView() {
                    // Same string as the portrait entry's name, linking this ViewStub-based
                    // landscape entry to it.
                    return "layout_portrait";
                }

            }
            };
        }

        @Override
        public int cacheData() {
            return 0;
        }

    };

    /**
     * Static fields initialise in order, so these run before the static block. A failure here is
     * not covered by its catch and aborts class loading.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    
    /**
     * Receives the zoom-change subscription in onInitialization.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    /**
     * Failure from initInstance, kept so getInstance can attach it as the cause.
     */
    private static Throwable initError;

    static {
        // Catching Throwable keeps class loading alive. The cost is that the error surfaces later,
        // at the viewer's constructor, because it calls getInstance.
        try {
            initInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void initInstance() {
        instance = new MapPlottingScaleViewerAspect();
    }

    /**
     * @return the bound aspect instance.
     */
    public static MapPlottingScaleViewerAspect getInstance() {
        // Because the viewer's constructor calls getInstance, a failed aspect makes every
        // construction of the viewer throw.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapPlottingScaleViewerAspect",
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
     * Matches on the hash code of the requested class name against one constant and returns
     * viewerSetting there. Every other type gets null, and the unchecked cast assumes the matching
     * type was requested.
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
     * @param viewer the {@code MapPlottingScaleViewer} object.
     * 
     * @return A new annotation proxy interface of the viewer.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer")
    AnnotationReader createAnnotationProvider(MapPlottingScaleViewer viewer) {
        // Each call gives a new stateless reader delegating to the static lookup, so all viewers
        // share one setting.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> c) {
                return findAnnotation(c);
            }
        };
    }
    
    
    /**
     * store MapPlottingScaleViewer event mapping.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer.new(..))")
    public void onInitialization(JoinPoint joinPoint) {
        // getThis yields the viewer that the constructor passed to Factory.makeJP as its this
        // argument.
        final MapPlottingScaleViewer viewer = (MapPlottingScaleViewer) joinPoint.getThis();
        // The stored receiver is bound to this viewer, so each constructed instance subscribes on
        // its own.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<MapPlottingScaleViewer>((MapPlottingScaleViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer viewer) {
                // Zoom changes therefore recompute the label and resize the view through refresh.
                viewer.refresh();
            }
        }, new com.valmetec.android.anno.PageTrigger() {        
            @Override
            public Class<? extends Annotation> annotationType() {
                return MapPlottingScaleEventAnnotation.class;
            }
            @Override
            public int receiveFlag() {
                return 0;
            }
            @Override
            public int[] value() {
                // Listens only for event_map_zoom_change, the same id as the viewer's PageTrigger
                // on refresh; receive flag 0 and no page mappings.
                return new int[]{R.id.event_map_zoom_change};
            }
            @Override
            public com.valmetec.android.anno.PageMapping[] page() {
                return new com.valmetec.android.anno.PageMapping[0];
            }
        });
    }

    // Marker types returned from annotationType().
    @interface MapPlottingScaleSetting {
    }
    @interface MapPlottingScalePortraitLayout {
    }
    @interface MapPlottingScaleLandscapeLayout {
    }
    @interface MapPlottingScaleEventAnnotation {
    }
}
