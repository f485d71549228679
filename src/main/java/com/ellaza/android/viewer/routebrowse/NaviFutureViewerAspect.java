/*
 * Provides a single AspectJ aspect instance that gives NaviFutureViewer its annotation lookups
 * through a declared mixin. The static initializer creates the instance and keeps any failure,
 * which getInstance later wraps in NoAspectBoundException. Lookups go to findAnnotation, which can
 * return only a hand-built ViewerSetting constant or null.
 */
package com.ellaza.android.viewer.routebrowse;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviFutureViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static NaviFutureViewerAspect instance = null;
    /**
     * Holds whatever the static initializer caught, so getInstance can report why no instance
     * exists.
     */
    private static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void createInstance() {
        instance = new NaviFutureViewerAspect();
    }

    public static NaviFutureViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.NaviFutureViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Compares the hash code of the requested type's name with a fixed constant; any other name
     * yields null, and a match returns viewerAnnotation cast to the requested type.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        if (annotationType.getName().hashCode() != -1698572814) {
            return null;
        }
        return (T) viewerAnnotation;
    }

    /**
     * The returned reader ignores target, so every viewer gets the same answers from
     * findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.routebrowse.NaviFutureViewer")
    AnnotationReader newAnnotationMixin(final NaviFutureViewer target) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    public static final ViewerSetting viewerAnnotation = new ViewerSetting() {
        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{BaseView.class, BaseView.class};
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }
    };

    public static boolean isBound() {
        return instance != null;
    }
}
