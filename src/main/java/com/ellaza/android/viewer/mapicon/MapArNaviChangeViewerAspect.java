/*
 * Holds the annotation data for MapArNaviChangeViewer in a single shared instance: a static block
 * builds the instance, getInstance hands it out, and createAnnotations wraps findAnnotation in an
 * AnnotationReader for the viewer. viewerSetting is a hand-built ViewerSetting whose values match
 * the viewer's own @ViewerSetting, with two BaseView layout classes and zeros or empty arrays
 * everywhere else.
 */
package com.ellaza.android.viewer.mapicon;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MapArNaviChangeViewerAspect {

    private @interface MapArNaviChangeViewerSetting {
    }

    /**
     * Set by the static block and left null if init() throws, which getInstance and isBound both
     * detect.
     */
    public static MapArNaviChangeViewerAspect instance = null;

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return MapArNaviChangeViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] { BaseView.class, BaseView.class };
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };

    /**
     * Keeps the failure from init() so getInstance can pass it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable err;

    static {
        try {
            init();
        } catch (Throwable t) {
            err = t;
        }
    }

    private static void init() {
        instance = new MapArNaviChangeViewerAspect();
    }

    public MapArNaviChangeViewerAspect() {
        super();
    }

    public static MapArNaviChangeViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                            "com.ellaza.android.viewer.mapicon.MapArNaviChangeViewerAspect", err);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> aClass) {
        // Only the hash code of the requested class name is compared; one constant maps to
        // viewerSetting and every other class yields null.
        switch (aClass.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
        }
        return null;
    }

    public static boolean isBound() {
        return instance != null;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapArNaviChangeViewer")
    com.valmetec.android.anno.AnnotationReader createAnnotations(MapArNaviChangeViewer target) {
        // The reader holds no state of its own and sends each lookup to the static findAnnotation,
        // so every reader returns the same shared viewerSetting.
        return new com.valmetec.android.anno.AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> aClass) {
                return findAnnotation(aClass);
            }
        };
    }

}
