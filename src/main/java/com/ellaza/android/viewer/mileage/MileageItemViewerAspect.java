/*
 * Gives MileageItemViewer its annotation data at runtime. createAnnotationProxy returns a reader
 * that answers from findAnnotation, and findAnnotation hands back a fixed ViewerSetting matching
 * the viewer's own @ViewerSetting values. The static initialiser creates one aspect instance.
 * aspectOf() returns it, or throws NoAspectBoundException with the error that prevented its
 * creation.
 */
package com.ellaza.android.viewer.mileage;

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
public class MileageItemViewerAspect {
    /**
     * The returned reader ignores _this, so every viewer gets the same static answers.
     */
    @DeclareMixin("com.ellaza.android.viewer.mileage.MileageItemViewer")
    AnnotationReader createAnnotationProxy(final MileageItemViewer _this) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    /**
     * Hand-built ViewerSetting whose layoutClasses match the annotation on MileageItemViewer. Its
     * other members return zero or empty arrays, and annotationType reports the local marker type.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return MileageItemViewerSetting.class;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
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
        public int cacheData() {
            return 0;
        }
    };
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    @SuppressWarnings({ "unchecked" })
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        switch (annotationType.getName().hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;
    }

    private static Throwable initError;
    public static MileageItemViewerAspect instance = null;

    static {
        // A failure here is stored in initError instead of being thrown, so class loading still
        // succeeds and aspectOf() can report the cause later.
        try {
            createInstance();
        } catch (Throwable w) {
            initError = w;
        }
    }

    private static void createInstance() {
        instance = new MileageItemViewerAspect();
    }

    public static MileageItemViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mileage.MileageItemViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Lets callers test for the instance without catching NoAspectBoundException.
     */
    public static boolean isBound() {
        return instance != null;
    }

    // Marker types returned from annotationType().
    @interface MileageItemViewerSetting {
    }
}
