/*
 * An AspectJ aspect holding the static viewer configuration for MapGroupUserFullViewIconViewer,
 * plus a factory for its annotation reader. The viewer calls createAnnotationProvider from its own
 * getAnnotation. The reader answers through findAnnotation, which hands out the shared
 * viewerSetting. The single aspect instance is created by the static initializer, and any failure
 * is kept and reported as the cause when getInstance is called.
 */
package com.ellaza.android.viewer.groupnavi;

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
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapGroupUserFullViewIconViewerAspect {
    private static final BasicManager basicManager = BasicManager
            .getInstance();
    private static final EventManager eventManager = EventManager
            .getInstance();
    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    /**
     * Set once by the static block; stays null if construction threw.
     */
    public static MapGroupUserFullViewIconViewerAspect instance;
    /**
     * The failure from createInstance, passed to NoAspectBoundException as its cause.
     */
    private static Throwable initError;

    static {
        // Catching every Throwable keeps class initialization from failing; the problem is
        // reported only when getInstance is called.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    /**
     * Returns the shared aspect or throws NoAspectBoundException when it was never created.
     */
    public static MapGroupUserFullViewIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.groupnavi.MapGroupUserFullViewIconViewerAspect",
                    initError);
        }
        return instance;
    }

    /**
     * Lets callers test for the instance without an exception.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapGroupUserFullViewIconViewerAspect();
    }

    /**
     * Matches only the hash of the requested annotation class name against a single fixed value; a
     * match returns viewerSetting, and any other type gets null.
     */
    public static <T extends Annotation> T findAnnotation(
            Class<T> annotationClass) {
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                return (T) MapGroupUserFullViewIconViewerAspect.viewerSetting;
        }
        return null;
    }

    /**
     * Uses flag 1, cacheData 0 and no layout ids; its layouts are described entirely by the two
     * Layout entries.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public int cacheData() {
            return 0;
        }

        // Builds new Layout objects on every call instead of returning a shared array.
        @Override
        public Layout[] layouts() {
            // The portrait entry is named layout_portrait, uses FadeAnimationView as its content
            // view and layoutId 0, is cached, and points useView at layout_self.
            Layout portraitLayout = new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return getClass();
                }

                @Override
                public String name() {
                    return "layout_portrait";
                }

                @Override
                public Class<? extends View> contentViewClass() {
                    return FadeAnimationView.class;
                }

                @Override
                public int layoutId() {
                    return 0;
                }

                @Override
                public boolean cacheLayout() {
                    return true;
                }

                @Override
                public String useView() {
                    return "layout_self";
                }
            };
            // The landscape entry uses a ViewStub as its content view, and its useView names
            // layout_portrait, the same string the portrait entry returns from name().
            Layout landscapeLayout = new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return getClass();
                }

                @Override
                public String name() {
                    return "layout_landscape";
                }

                @Override
                public Class<? extends View> contentViewClass() {
                    return ViewStub.class;
                }

                @Override
                public int layoutId() {
                    return 0;
                }

                @Override
                public boolean cacheLayout() {
                    return true;
                }

                @Override
                public String useView() {
                    return "layout_portrait";
                }
            };
            // Order is portrait first, landscape second.
            return new Layout[]{portraitLayout, landscapeLayout};
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }
    };

    /**
     * The reader ignores the viewer argument and delegates to the static findAnnotation, so every
     * viewer instance gets the same answers.
     */
    @DeclareMixin("com.ellaza.android.viewer.groupnavi.MapGroupUserFullViewIconViewer")
    AnnotationReader createAnnotationProvider(
            MapGroupUserFullViewIconViewer viewer) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return MapGroupUserFullViewIconViewerAspect.findAnnotation(annotationClass);
            }
        };
    }
}
