/*
 * Holds the injection metadata for MapActivityIconViewer in an AspectJ aspect with a single static
 * instance. Loading the class runs the static block, which constructs the instance and records any
 * throwable in initError for getInstance to report. The viewer caches the reader returned by
 * createAnnotationProvider. That reader answers each request through findAnnotation, which returns
 * the shared viewerSetting for its one known type and null otherwise. The setting declares flag 1
 * and two layouts named "layout_portrait" and "layout_landscape".
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MapActivityIconViewerAspect {
    /**
     * Written only by initInstance; null afterwards means construction failed during class
     * loading.
     */
    public static MapActivityIconViewerAspect instance = null;
    /**
     * Anonymous ViewerSetting standing in for a real annotation on the viewer; findAnnotation
     * returns this one object for every matching request.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return MapActivityIconSetting.class;
        }

        @Override
        public int flag() {
            // Flag 1 goes with the explicit layouts below; the overview icon aspect pairs flag 0
            // with layout classes instead.
            return 1;
        }

        @Override
        public int[] layoutIds() {
            // Empty, because layouts carries the configuration.
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            // Rebuilt on every call, so each caller gets its own array and Layout objects.
            return new Layout[]{new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return MapActivityIconPortraitLayout.class;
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
                    // The portrait entry uses FadeAnimationView, is cached and points to
                    // "layout_self".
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
                    return MapActivityIconLandscapeLayout.class;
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
                    // Matches the portrait entry's name; the landscape entry itself is a ViewStub
                    // with layoutId 0.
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
     * Resolved before the static block because static initialisers run in order; a failure here
     * escapes that block's catch and stops class loading.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    
    private static final EventManager eventManager = EventManager.getInstance();
    
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    /**
     * Failure captured by the static block, later passed as the cause of NoAspectBoundException.
     */
    private static Throwable initError;

    static {
        // Throwable is caught so the class still loads, leaving instance null and deferring the
        // error to getInstance.
        try {
            initInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void initInstance() {
        instance = new MapActivityIconViewerAspect();
    }

    /**
     * @return the bound aspect instance.
     */
    public static MapActivityIconViewerAspect getInstance() {
        // Raised only when the static block failed to create the aspect.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapActivityIconViewerAspect",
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
     * Compares the hash code of the requested class name with one constant. On a match it returns
     * viewerSetting, and anything else gives null. The unchecked cast depends on the caller
     * requesting the matching type.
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
     * @param viewer the {@code MapActivityIconViewer} object.
     * 
     * @return A new annotation proxy interface of the viewer.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapActivityIconViewer")
    AnnotationReader createAnnotationProvider(MapActivityIconViewer viewer) {
        // Returns a fresh reader with no state of its own; all lookups resolve to the same static
        // setting.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> c) {
                return findAnnotation(c);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface MapActivityIconSetting {
    }
    @interface MapActivityIconPortraitLayout {
    }
    @interface MapActivityIconLandscapeLayout {
    }
}
